package com.dradanex.mrkt.pregnancytracker;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.messaging.FirebaseMessaging;

import d.d.a.b.m.e_2;
import d.d.a.b.m.j_2;

/**
 * onCreate runs once per process, before any activity or service of the app starts.
 */
public class MotherCare extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialization is skipped if the SDK is already initialized in this process.
        if (!AudienceNetworkAds.isInitialized(this)) AudienceNetworkAds.initialize(this);

        FirebaseMessaging.a().f.s(new d.d.c.z.j_2("mothercare")).c(new e_2<Void>() {
            @Override
            public void a(j_2<Void> task) {
                // result is ignored
            }
        });
    }
}
