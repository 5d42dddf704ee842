/*
 * Shows a web page for one pregnancy week in an embedded WebView, with the week number as the
 * title and the page type as the subtitle, both taken from the launching Intent. A pull-to-refresh
 * spinner runs from the start until a page finishes loading, and pulling down reloads the page.
 * Links to http or https addresses open in an outside app instead of the WebView. A banner ad
 * loads on start, and an interstitial may show on leaving.
 */
package com.dradanex.mrkt.pregnancytracker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

public class PostActivity extends AppCompatActivity {
    public LollipopFixedWebView webView;
    public SwipeRefreshLayout swipeRefresh;

    public AdView bannerAd;
    public InterstitialAd interstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setupAds();


        // The caller supplies "wk" (default 1), "url" and "type"; "type" has no fallback, so a
        // launch without it fails at toUpperCase.
        int week = getIntent().getIntExtra("wk", 1);
        String url = getIntent().getStringExtra("url");
        String type = getIntent().getStringExtra("type");


        getSupportActionBar().setTitle("During Week " + week);
        getSupportActionBar().setSubtitle(type.toUpperCase());


        webView = findViewById(R.id.web);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        swipeRefresh = findViewById(R.id.swiperefresh);
        // The spinner is switched on by hand for the first load, and onPageFinished switches it
        // off.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading web links itself and hands them to
                // ACTION_VIEW; any other scheme, or a null url, returns false and stays in the
                // WebView.
                if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * The interstitial loads now so that onBackPressed can show it if it is ready.
     */
    public final void setupAds(){
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        //IntL
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FB_INTER));


        //Banner
        bannerAd = new AdView(this, getResources().getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);

        //Interstitial
        interstitialAd.loadAd();

        //Banner
        adContainer.addView(bannerAd);

        bannerAd.loadAd();

        adContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBackPressed() {
        // The ad shows only when it is loaded and not invalidated, and the activity closes either
        // way.
        if(interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) interstitialAd.show();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if(interstitialAd != null){
            interstitialAd.destroy();
        }
        super.onDestroy();
    }


}
