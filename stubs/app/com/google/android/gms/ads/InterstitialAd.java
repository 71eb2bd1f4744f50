// Stand-in for com.google.android.gms.ads.InterstitialAd (play-services-ads, not served): shows no ad.
// loadAd marks the ad loaded and calls onAdLoaded; show() calls onAdOpened and onAdClosed and leaves it
// unloaded, so the caller's listener paths run; the ads shown are counted for tests.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener = new AdListener() {
    };
    private boolean loaded;
    /** For tests only: how many ads were shown. */
    public static int shown;

    public InterstitialAd(Context context) {
    }

    public void setImmersiveMode(boolean immersive) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        // Never true here, since loadAd finishes before it returns.
        return false;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        shown++;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
