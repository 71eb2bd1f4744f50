// Stand-in for the Google Mobile Ads banner view com.google.android.gms.ads.AdView (play-services-ads,
// not served): an empty View in the game layout; loadAd shows no ad and only marks it loaded, for tests.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** For tests only: whether an ad was asked for. */
    public boolean loaded;

    public void loadAd(AdRequest request) {
        loaded = true;
    }
}
