/*
 * Wraps the Google Mobile Ads SDK. It starts the SDK when constructed, loads and shows
 * interstitials, loads banners, and starts app-open ad fetching. SDK start-up and interstitial
 * loads are reported through the GoogleAdsHelperApiCallback set with setCallback. Every show call
 * queues the next interstitial load.
 */
package com.calrotor.utilities;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.calrotor.hairclipper.AppOpenManager;
import com.calrotor.hairclipper.R;

public class GoogleAdsHelper implements AppOpenManager.AdsOpenCallback{

    private InterstitialAd interstitialAd;
    Context mContext;
    Activity mActivity;
    public GoogleAdsHelperApiCallback googleAdsHelperApiCallback;

    public void setCallback(GoogleAdsHelperApiCallback googleAdsHelperApiCallback){
        this.googleAdsHelperApiCallback = googleAdsHelperApiCallback;
    }

    public GoogleAdsHelper(Context context, Activity activity){
        mContext = context;
        mActivity = activity;

        initializeAds();
    }

    public void initializeAds(){
        // The lambda runs when SDK start-up completes, and it calls the callback, which needs
        // setCallback to have been called by then.
        MobileAds.initialize(mContext, initializationStatus -> {
            googleAdsHelperApiCallback.onGoogleAdsInitialized(true);
            DebugLogger.logMessage("Google ads initialized successfully");
        });
    }

    public void requestAppOpenAds(){
        // The activity is cast, so it must implement AppOpenManager.AdsOpenCallback. This helper's
        // own onAppOpenAdsDismissed is not the one passed here.
        AppOpenManager appOpenManager = new AppOpenManager((AppOpenManager.AdsOpenCallback) mActivity);
        appOpenManager.fetchAd();
    }

    @Override
    public void onAppOpenAdsDismissed(){
        DebugLogger.logMessage("App open ads dismissed");
    }

    public void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from the main_page_interstitials string resource.
        InterstitialAd.load(mContext, mContext.getString(R.string.main_page_interstitials), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
                googleAdsHelperApiCallback.onInterstitialAdsLoaded(true);
                DebugLogger.logMessage("Google ads InterstitialAd onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure is only logged. The callback is not told, and interstitialAd keeps its
                // earlier value.
                DebugLogger.logMessage("Interstitial ad load error " + loadAdError.getMessage());
            }
        });
    }

    public void showInterstitialAd(){
        // If no ad has loaded yet, nothing is shown, but a load is still started below.
        if(interstitialAd != null) {
            interstitialAd.show(mActivity);
        }

        //always keep a reserved ad ready for display
        loadInterstitialAd();
    }

    public void loadBannerAd(Context context, AdView adView){
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Implemented by the screen that owns this helper, to learn when the SDK is ready and when an
     * interstitial can be shown.
     */
    public interface GoogleAdsHelperApiCallback{
        void onGoogleAdsInitialized(boolean success);
        void onInterstitialAdsLoaded(boolean success);
    }
}
