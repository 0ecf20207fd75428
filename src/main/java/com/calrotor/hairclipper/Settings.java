/*
 * Lets the user choose when the prank plays (immediately or after 2, 5, 10 or 30 minutes) and a
 * caller name, both kept in the "Haircut prank" SharedPreferences under prank_time_config and
 * prank_caller_name. onCreate restores the saved choice into the radio group, replacing an empty
 * or unknown value with "Start immediately", and restores the name. The save button writes both
 * values back, shows snackbar confirmations and asks RatingHelper to launch the review dialog. The
 * stored time value is the selected button's label text, so the switch cases must match those
 * labels exactly.
 */
package com.calrotor.hairclipper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.calrotor.utilities.DebugLogger;
import com.calrotor.utilities.NotificationHelper;
import com.calrotor.utilities.RatingHelper;

import java.util.Objects;

public class Settings extends AppCompatActivity {

    private RadioGroup radioTimeConfigGroup;
    private RadioButton timeButton;
    Button save_config;
    private SharedPreferences sharedpreferences;
    EditText prank_caller_name;
    AdView googleAdView;
    boolean isFirstTime = true;
    private InterstitialAd interstitialAd;
    RatingHelper ratingHelper;
    FirebaseRemoteConfigRepository remoteConfigRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        sharedpreferences = getSharedPreferences("Haircut prank",
                Context.MODE_PRIVATE);
        radioTimeConfigGroup = findViewById(R.id.radioGroup);
        prank_caller_name = findViewById(R.id.prank_caller_name);
        save_config = findViewById(R.id.save_button);
        googleAdView = findViewById(R.id.googleAdView);

        remoteConfigRepository = new FirebaseRemoteConfigRepository();
        remoteConfigRepository.init(this);
        ratingHelper = new RatingHelper(this, this);

        // Returns "" when nothing has been saved yet, which falls to the default branch below.
        String currentTimeConfig = sharedpreferences.getString("prank_time_config","");

        if (currentTimeConfig == null){
            timeButton = findViewById(R.id.radio_immediately);
            timeButton.setChecked(true);
        }

        // Cases match the radio button labels, because savePreference stores the checked button's
        // text.
        switch (Objects.requireNonNull(currentTimeConfig)) {
            case "Start immediately":
                timeButton = findViewById(R.id.radio_immediately);
                timeButton.setChecked(true);
                break;

            case "In 2 minutes":
                timeButton = findViewById(R.id.radio_2min);
                timeButton.setChecked(true);
                break;
            case "In 5 minutes":
                timeButton = findViewById(R.id.radio_5min);
                timeButton.setChecked(true);
                break;
            case "In 10 minutes":
                timeButton = findViewById(R.id.radio_10min);
                timeButton.setChecked(true);
                break;
            case "In 30 minutes":
                timeButton = findViewById(R.id.radio_30min);
                timeButton.setChecked(true);
                break;

            // An empty or unrecognized value selects "Start immediately" and writes it back, so
            // the stored value matches the checked button.
            default:
                timeButton = findViewById(R.id.radio_immediately);
                timeButton.setChecked(true);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("prank_time_config", "Start immediately");
                editor.apply();
                break;
        }

        // Each save reads the group's current selection when the button is clicked.
        save_config.setOnClickListener(view -> savePreference());
        prank_caller_name.setText(sharedpreferences.getString("prank_caller_name",""));

        // The initialization callback here only logs.
        MobileAds.initialize(this, initializationStatus -> {
            DebugLogger.logMessage("Google ads initialized successfully");
        });

    }



    /**
     * Builds a default ad request and loads it into the given AdView.
     */
    public void loadBannerAd(Context context, AdView adView){
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }


    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Uses the same main_page_interstitials ad unit string resource as the prank list screen.
        InterstitialAd.load(this,getString(R.string.main_page_interstitials), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Settings.this.interstitialAd = interstitialAd;
                        // isFirstTime is cleared before showing, so the reload started by
                        // showInterstitialAd does not show a second ad.
                        if(isFirstTime) {
                            isFirstTime = false;
                            showInterstitialAd();
                        }
                        // The interstitialAd reference will be null until
                        // an ad is loaded.

                        DebugLogger.logMessage("Google ads InterstitialAd onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        DebugLogger.logMessage("Interstitial ad load error " + loadAdError.getMessage());
                    }
                });
    }
    // show the interstitial ad
    public void showInterstitialAd() {
        // show the interstitial ad
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }

        // A new load is requested after every show attempt, even when there was no ad to show.
        loadInterstitialAd();

    }
    private void savePreference(){

        // onCreate checks one button on every path, so the group has a selection to read here.
        timeButton = findViewById(radioTimeConfigGroup.getCheckedRadioButtonId());
        String timeConfig = timeButton.getText().toString();
        NotificationHelper.showSnackbarMessage(getString(R.string.settings_saved),save_config);
        if (timeConfig.equals("Start immediately")){
            NotificationHelper.showSnackbarMessage(getString(R.string.prank_will_play),save_config);
        }
        else {
            // For example "In 5 minutes" gives prank_sound_will_play, then " In 5 minutes ", then
            // after_start.
            NotificationHelper.showSnackbarMessage(getString(R.string.prank_sound_will_play) + " " + timeConfig + " "+getString(R.string.after_start),save_config);
        }


        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("prank_time_config", timeConfig);
        editor.putString("prank_caller_name", prank_caller_name.getText().toString());
        // apply saves in the background without waiting for the write to finish.
        editor.apply();



        // The review dialog is requested after every save.
        ratingHelper.launchReviewDialog();

    }

    public void goBack(View view){
        super.onBackPressed();
    }
}
