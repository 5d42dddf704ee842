/*
 * Shows one article, in a WebView with JavaScript on and the title in the toolbar. The page comes
 * from the intent's url, or from a Firestore read when no url is given. Ads are set up before any
 * page loads. The back key and the toolbar's up arrow share one path: a ready interstitial is
 * shown, then the activity closes. Both ads are released when the activity is destroyed.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import app.model.Article;

/**
 * Shows one article page. Every article list opens it with the extras "id", "collection", "url",
 * "deeplink" and "title": the title goes into the toolbar and the url is loaded in the WebView.
 * An ARTICLE push gives only "id": the title and url are then read from {collection}/{id}.
 */
public class ArticleActivity extends AppCompatActivity {
    public LollipopFixedWebView webView;

    public AdView bannerAd;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // For a push that only gives an id, the title is null here and is set later from the
        // Firestore document.
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow goes through onBackPressed, so it gets the same interstitial check
                // as the back key.
                onBackPressed();
            }
        });

        setupAds();

        webView = findViewById(R.id.web);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the article open in this WebView too.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With a url in the intent, Firestore is never read and the title is the one from the
        // extra.
        if (url != null) {
            webView.loadUrl(url);
            return;
        }
        String collection = getIntent().getStringExtra("collection");
        // A missing "collection" extra falls back to the "articles" collection.
        FirebaseFirestore.getInstance().collection(collection == null ? "articles" : collection)
                .document(getIntent().getStringExtra("id")).get()
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // A missing document leaves the page blank.
                        if (documentSnapshot.exists()) {
                            Article article = documentSnapshot.toObject(Article.class);
                            getSupportActionBar().setTitle(article.getTitle());
                            webView.loadUrl(article.getUrl());
                        }
                    }
                });
    }

    public final void setupAds() {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // The interstitial starts loading here, so it can be ready by the time the user goes back.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FB_INTER));
        bannerAd = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
        interstitialAd.loadAd();
        // The banner is added to its container before it loads, and the container is then made
        // visible.
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The activity closes whether or not the ad was shown.
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) interstitialAd.show();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Null checks guard the case where onCreate stopped before setupAds created the ads.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
