/*
 * Keeps one interstitial ad for the whole process, built against the application context, and
 * loads or shows it based on Google Play services and the ad preference in PreferenceManager.
 * getInstance must run before initAds. initAds creates the ad and its listener and starts the
 * first load. showAd then shows a loaded ad, or starts a load when none is in flight. Every load
 * goes through loadAd, which skips the request while an ad is loaded or loading, and the listener
 * preloads the next ad each time one is closed.
 */
package utils;

import android.content.Context;

import com.welritia.ludo.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class AdManager {

    // Single Instance Of the AD Manager.
    private static AdManager instance;
    /**
     * Static and set by the constructor, so it holds the application context of the first caller,
     * not an activity.
     */
    private static Context appContext;
    // interstitial ad
    private static InterstitialAd interstitialAd;

    // Private Constructor
    private AdManager(Context context) {
        // Taking the application context keeps the singleton from holding on to whichever activity
        // created it.
        appContext = context.getApplicationContext();
    }

    /**
     * get instance of Admanager
     *
     * @param context {@link Context}
     * @return {@link AdManager}
     */
    public static AdManager getInstance(Context context) {
        Logger.log("ADS_MANAGER", "getInstance: ");
        // Once the instance exists, later calls ignore their context argument.
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * initialize ads
     */
    public void initAds() {

        Logger.log("ADS_MANAGER", "initAds: ");

        // Without Play services the ad is never created, so later loadAd and showAd calls find it
        // null and do nothing.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) != ConnectionResult.SUCCESS) {
            return;
        }

        // Repeated initAds calls reuse the existing ad and listener and only retry the load below.
        if (interstitialAd == null) {

            interstitialAd = new InterstitialAd(appContext);

            interstitialAd.setImmersiveMode(true);

            interstitialAd.setAdUnitId(appContext.getResources().getString(R.string.interstitial_ads_id));

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    Logger.log("ADS_MANAGER", "onAdClosed: ");
                    super.onAdClosed();

                    //@========= PRE-LOAD NEW AD ON ADCLOSED ===========//
                    if (interstitialAd != null && !interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                        // This reload does not check the ad preference, so the next showAd
                        // normally finds an ad ready.
                        loadAd();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Logger.log("ADS_MANAGER", "FAILED TO LOAD AD: " + i);
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    Logger.log("ADS_MANAGER", "onAdLeftApplication: ");
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    Logger.log("ADS_MANAGER", "onAdOpened: ");
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    Logger.log("ADS_MANAGER", "onAdLoaded: ");
                    super.onAdLoaded();
                }
            });
        }

        //@========= LOAD ADS IF ADS ARE ENABLED ===========//

        if (PreferenceManager.isShowAds()) {
            loadAd();
        }
    }

    /**
     * load new ad
     */
    private void loadAd() {

        // Allows at most one request in flight and leaves an already loaded ad in place.
        if (interstitialAd != null && !interstitialAd.isLoaded() && !interstitialAd.isLoading()) {

            Logger.log("ADS_MANAGER", "LOADING ADS");

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        } else {
            Logger.log("ADS_MANAGER", "NOT LOADING ADS");
        }
    }

    /**
     * show ads
     */
    public void showAd() {

        Logger.log("ADS_MANAGER", "showAd: " + PreferenceManager.isShowAds());

        // With ads turned off in preferences, nothing is shown and nothing is loaded from here.
        if (!PreferenceManager.isShowAds()) {
            return;
        }

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (interstitialAd != null && !interstitialAd.isLoading()) { // NOT LOADED, SO LOAD NOW

            // No ready ad means this call only starts a load and does not wait, so the ad can
            // appear on a later showAd.
            Logger.log("ADS_MANAGER", "NOT LOADING ADS NEITHER LOADED, LOAD NOW");

            loadAd();
        }
    }
}
