/*
 * Shows the tip for the day passed in the "day" extra by reading the "text" field of that day's
 * document in the Firestore "daily" collection and rendering it as HTML under a "Day N" title.
 * Banner and interstitial ads are created and loaded in onCreate before the read. The interstitial
 * is shown on Back when it is ready, and both ads are destroyed in onDestroy.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class DailyTipsActivity extends AppCompatActivity {

    public FirebaseFirestore firestore;
    /**
     * Defaults to 1 and is replaced in onCreate by the intent extra, which also falls back to 1
     * when it is absent.
     */
    public int day = 1;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public TextView titleView, textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_tips);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toolbar's up arrow goes through onBackPressed, so it gets the same interstitial
        // handling as the system Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before any Back press, because onBackPressed reads interstitialAd without a
        // null check.
        setupAds();

        firestore = FirebaseFirestore.getInstance();
        day = getIntent().getIntExtra("day",1);

        titleView = findViewById(R.id.dTitle);
        textView =  findViewById(R.id.dText);

        // The document id is the day number as a string: day 12 reads daily/12.
        firestore.collection("daily").document(String.valueOf(day)).get().addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                // If the document is missing or the read fails, both views keep their layout
                // defaults.
                if(documentSnapshot.exists()){
                    titleView.setText("Day "+day);
                    textView.setText(Html.fromHtml(documentSnapshot.get("text").toString()));
                }

            }
        });
    }

    /**
     * The interstitial is only loaded here; it is shown later in onBackPressed, and only once
     * loading has finished.
     */
    public final void setupAds() {
        LinearLayout adContainer = this.findViewById(R.id.banner_container);
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FB_INTER));
        bannerAd = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
        interstitialAd.loadAd();
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // If the ad has not loaded yet or has been invalidated, Back closes the screen without
        // showing it.
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
