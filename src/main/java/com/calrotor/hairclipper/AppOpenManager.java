package com.calrotor.hairclipper;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.calrotor.utilities.DebugLogger;

/**
 * Loads an app open ad and shows it at once. Its dismissal, and also a failure to load or show it,
 * reaches the callback, so the caller always moves on.
 */
public class AppOpenManager {
    private final AdsOpenCallback adsOpenCallback;

    /**
     * The callback is the activity that the ad is shown on.
     */
    public AppOpenManager(AdsOpenCallback adsOpenCallback) {
        this.adsOpenCallback = adsOpenCallback;
    }

    public void fetchAd() {
        Activity activity = (Activity) adsOpenCallback;
        AdRequest adRequest = new AdRequest.Builder().build();

        AppOpenAd.load(activity, activity.getString(R.string.app_open_ads), adRequest, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        adsOpenCallback.onAppOpenAdsDismissed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        DebugLogger.logMessage("App open ad show error " + adError.getMessage());
                        adsOpenCallback.onAppOpenAdsDismissed();
                    }
                });
                appOpenAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                DebugLogger.logMessage("App open ad load error " + loadAdError.getMessage());
                adsOpenCallback.onAppOpenAdsDismissed();
            }
        });
    }

    public interface AdsOpenCallback {
        void onAppOpenAdsDismissed();
    }
}
