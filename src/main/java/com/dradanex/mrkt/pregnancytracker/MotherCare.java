/*
 * Runs once per process before any activity or service starts: it makes sure Firebase is
 * initialized, initializes the Audience Network ads SDK only when it is not yet initialized, and
 * subscribes this install to the "mothercare" messaging topic.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class MotherCare extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Makes sure the default FirebaseApp exists where no init provider created it.
        FirebaseApp.initializeApp(this);

        if (!AudienceNetworkAds.isInitialized(this)) AudienceNetworkAds.initialize(this);

        FirebaseMessaging.getInstance().subscribeToTopic("mothercare").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // result is ignored
            }
        });
    }
}
