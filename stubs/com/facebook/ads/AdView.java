// Stand-in for Facebook Audience Network's banner AdView: an empty full-width view of the banner height; shows no ads.
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        int height = Math.round(adSize.heightDp * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setMinimumHeight(height);
    }

    /** Loads nothing: there is no ad network here. */
    public void loadAd() {
    }

    public void destroy() {
        removeAllViews();
    }
}
