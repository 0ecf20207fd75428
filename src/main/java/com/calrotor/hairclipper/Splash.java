/*
 * Splash screen that pulses the app name while ads start up. Once MobileAds finishes initializing,
 * it creates an AppOpenManager with this activity as callback and fetches an app-open ad. The only
 * route to MainActivity is onAppOpenAdsDismissed, so the splash stays until AppOpenManager reports
 * that the ad was dismissed.
 */
package com.calrotor.hairclipper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.MobileAds;
import com.calrotor.utilities.DebugLogger;
import com.calrotor.utilities.GoogleAdsHelper;

public class Splash extends AppCompatActivity implements AppOpenManager.AdsOpenCallback {
    TextView clipper_name;
    GoogleAdsHelper googleAdsHelper;
    FirebaseRemoteConfigRepository remoteConfigRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        clipper_name = findViewById(R.id.clipper_name);

        remoteConfigRepository = new FirebaseRemoteConfigRepository();
        remoteConfigRepository.init(this);

        MobileAds.initialize(this, initializationStatus -> {
            // This activity is passed as the AdsOpenCallback, so dismissal of the ad comes back to
            // onAppOpenAdsDismissed.
            new AppOpenManager(Splash.this).fetchAd();
            DebugLogger.logMessage("Google ads initialized successfully");
        });
        DebugLogger.logMessage("Attempting to show App open ads");

        ViewAnimator.animate(clipper_name)
                .pulse()
                .start();

    }

    @Override
    public void onAppOpenAdsDismissed() {
        // Leaving the splash is tied to this callback, the only caller of goToApp.
        goToApp();
    }

    private void goToApp(){
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            // Replaces the default activity animation with a fade out of the splash and into the
            // main screen.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return to it.
            finish();
    }

}
