// Stand-in for Facebook Audience Network's InterstitialAd: never loads, so it is never shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    /** Loads nothing: there is no ad network here. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** True once destroyed. */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    /** Shows nothing, since no ad is ever loaded; returns false. */
    public boolean show() {
        return false;
    }

    public void destroy() {
        destroyed = true;
    }
}
