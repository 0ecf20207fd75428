/*
 * Runs the prank screen: a tappable device image cycles through numbered prank modes with back and
 * forward arrows, and each tap either starts or stops the active prank. Starting reads the stored
 * timing preference and then plays audio, vibration and a full-screen dialog either at once or
 * after a CountDownTimer delay. Stopping undoes all three and resets the label and image. The mode
 * number, isClipperOn, and the shared countDownTimer and dialog fields tie these paths together.
 * Interstitial and banner ads, a rating prompt gated by remote config, and a share flow run
 * alongside, with Once counters tracking ad taps and completed ratings.
 */
package com.calrotor.hairclipper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.robertsimoes.shareable.Shareable;
import com.calrotor.utilities.AudioPlayerHelper;
import com.calrotor.utilities.DebugLogger;
import com.calrotor.utilities.NotificationHelper;
import com.calrotor.utilities.RatingHelper;

import jonathanfinerty.once.Amount;
import jonathanfinerty.once.Once;

public class MainActivity extends AppCompatActivity {
    private ImageView clipper;
    ImageView settings_button, prank_list_button;
    TextView clipper_name;
    /**
     * Holds the pending delayed start; schedulePrankPlay replaces it, and switching modes,
     * stopping or destroying the activity cancels it.
     */
    CountDownTimer countDownTimer;
    private SharedPreferences sharedpreferences;
    /**
     * Set true by the first tick of a delayed start; stopClipper cancels the timer only while this
     * is true.
     */
    boolean isCountDownOn = false;
    /**
     * True until the first interstitial loads, so that first ad is shown as soon as it arrives.
     */
    boolean isFirstTime;
    private  Uri uriUrl;
    AudioPlayerHelper audioPlayerHelper;
    private ImageView back, forward;
    /**
     * Decides whether the next clipper tap takes the start path or the stop path.
     */
    private boolean isClipperOn;
    String activePrankName;
    String prankTimeConfig;
    /**
     * Current mode, kept within 1..prankElements by the arrow handlers; 1 is the mode shown at
     * launch.
     */
    int activePrankMode = 1;
    /**
     * Repeat count handed to Rumble.playPattern in startRumble.
     */
    private final int numberOfTimes = 700;
    private Intent launchBrowser;
    FirebaseRemoteConfigRepository remoteConfigRepository;
    AdView googleAdView;
    private InterstitialAd interstitialAd;
    LinearLayout adsPanelLayout;
    /**
     * The dialog field is reused by the call, broken-screen and rate pages, so opening one
     * replaces the reference to the previous one.
     */
    private Dialog dialog, legacyRatingDialog;
    /**
     * Upper bound for mode cycling; initApp replaces the default of 6 with the remote config
     * count.
     */
    private int prankElements = 6;
    RatingHelper ratingHelper;

    public MainActivity() {
        isFirstTime = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Views must be bound before initApp, which hides the ads panel and anchors a snackbar on
        // the clipper view.
        initComponents();
        initApp();
        setupOnClickListeners();
    }

    private void setupOnClickListeners() {
        clipper.setOnClickListener(view -> {
            // Each tap increments the ad counter; once it exceeds the remote adLoadCount, an
            // interstitial is shown and the counter cleared. With a count of 3, taps one to three
            // show nothing and the fourth shows an ad.
            Once.markDone("ONCE_KEY_AD_LOAD");
            DebugLogger.logMessage("Marking done for clipper start");

            if (Once.beenDone("ONCE_KEY_AD_LOAD", Amount.moreThan((int) remoteConfigRepository.adLoadCount()))) {
                showInterstitialAd();
                DebugLogger.logMessage("Attempting to show interstitial ads and resetting ad load count");
                Once.clearDone("ONCE_KEY_AD_LOAD"); // Reset the counter
            }

            // Mode 2 never sets isClipperOn, so every tap in that mode takes the start path.
            if (!isClipperOn) {
                startClipper();
            } else {
                stopClipper();
            }
        });

        settings_button.setOnClickListener(view -> {
            startActivity(new Intent(MainActivity.this, Settings.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        back.setOnClickListener(view -> {
            // Wraps below 1 to the last mode: with 6 modes, back from 1 goes to 6, and the wobble
            // marks the wrap.
            activePrankMode--;

            if (activePrankMode == 0) {
                activePrankMode = prankElements;
                ViewAnimator.animate(back).wobble().duration(300).start();
            }
            ViewAnimator.animate(back).pulse().start();

            // switchPrankImage halts any running prank before the audio helper is told the new
            // mode.
            switchPrankImage(activePrankMode);
            audioPlayerHelper.changeActivePrankMode(activePrankMode);
        });

        forward.setOnClickListener(view -> {
            // Wraps past the last mode to 1: with 6 modes, forward from 6 goes to 1.
            activePrankMode++;

            if (activePrankMode == prankElements + 1) {
                activePrankMode = 1;
                ViewAnimator.animate(forward).wobble().duration(300).start();
            }
            ViewAnimator.animate(forward).pulse().start();

            switchPrankImage(activePrankMode);
            audioPlayerHelper.changeActivePrankMode(activePrankMode);
        });
    }

    private void initComponents() {
        clipper = findViewById(R.id.clipperSwitch);
        clipper_name = findViewById(R.id.clipper_name);
        settings_button = findViewById(R.id.settings_button);
        prank_list_button = findViewById(R.id.prank_list_button);
        googleAdView = findViewById(R.id.googleAdView);
        adsPanelLayout = findViewById(R.id.ads_panel);
        back = findViewById(R.id.back);
        forward = findViewById(R.id.forward);
    }

    /**
     * Switching always leaves the prank off and drops a pending delay, so the next clipper tap
     * starts the new mode.
     */
    private void switchPrankImage(long activePrankMode) {
        isClipperOn = false;
        if (countDownTimer != null) countDownTimer.cancel();
        Rumble.stop();
        ViewAnimator.animate(clipper).pulse().duration(500).start();
        ViewAnimator.animate(clipper_name).slideBottomIn().duration(300).start();

        // Each mode sets its label, its idle image and activePrankName, which stopClipper and the
        // countdown text reuse later.
        if (activePrankMode == 1) {
            clipper_name.setText(R.string.gold_clipper);
            activePrankName = getString(R.string.gold_clipper);
            clipper.setImageResource(R.drawable.clipper_off);
        } else if (activePrankMode == 2) {
            clipper_name.setText(R.string.broken_screen);
            activePrankName = getString(R.string.broken_screen);
            clipper.setImageResource(R.drawable.broken_screen_option);
        } else if (activePrankMode == 3) {
            clipper_name.setText(R.string.old_school_clipper);
            activePrankName = getString(R.string.old_school_clipper);
            clipper.setImageResource(R.drawable.clipper3_off);
        } else if (activePrankMode == 4) {
            clipper_name.setText(R.string.bull_dog);
            activePrankName = getString(R.string.bull_dog);
            clipper.setImageResource(R.drawable.dog);
        } else if (activePrankMode == 5) {
            clipper_name.setText(R.string.wet_fart);
            activePrankName = getString(R.string.wet_fart);
            clipper.setImageResource(R.drawable.fart);
        } else if (activePrankMode == 6) {
            clipper_name.setText(R.string.prank_call);
            activePrankName = getString(R.string.prank_call);
            clipper.setImageResource(R.drawable.prankcall);
        }
    }

    private void initApp() {
        // Once must be initialised before any listener queries its counters.
        Once.initialise(MainActivity.this);
        isClipperOn = false;
        ratingHelper = new RatingHelper(this, MainActivity.this);
        audioPlayerHelper = new AudioPlayerHelper(MainActivity.this, MainActivity.this);

        // Remote config is initialised before the banner flag and the mode count are read from it
        // below.
        remoteConfigRepository = new FirebaseRemoteConfigRepository();
        remoteConfigRepository.init(MainActivity.this);

        activePrankName = getString(R.string.gold_clipper);
        // Holds the timing preference, caller name and rate flag that later methods read and
        // write.
        sharedpreferences = getSharedPreferences("Haircut prank", Context.MODE_PRIVATE);

        if (!remoteConfigRepository.getBannersAdsEnabled()) {
            adsPanelLayout.setVisibility(View.GONE);
        }

        Rumble.init(this);
        // Mode cycling bounds now come from remote config rather than the default.
        prankElements = (int) remoteConfigRepository.getPrankModeCount();

        NotificationHelper.showSnackbarMessage(getString(R.string.info_gift_box), clipper);

        prank_list_button.setOnClickListener(view -> {
            startActivity(new Intent(MainActivity.this, PrankListActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        setupAnimation();

        // Ads are requested only after the SDK reports initialisation; the callback loads the
        // first interstitial and the banner.
        MobileAds.initialize(MainActivity.this, initializationStatus -> {
            loadInterstitialAd();
            loadBannerAd(MainActivity.this, googleAdView);

            DebugLogger.logMessage("Google ads initialized successfully");
        });

        // Builds the rating dialog once here so that stopClipper can show it on any later stop.
        setupOnLegacyRatingDialogUX();
    }

    private void setupAnimation() {
        ViewAnimator.animate(clipper).pulse().duration(500).start();
        ViewAnimator.animate(clipper_name).pulse().duration(500).start();
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous; the callback stores the ad so showInterstitialAd can use it.
        InterstitialAd.load(this, getString(R.string.main_page_interstitials), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                MainActivity.this.interstitialAd = interstitialAd;

                // Only the first successful load after construction is shown automatically; later
                // loads are held until the tap counter triggers a show.
                if (isFirstTime) {
                    isFirstTime = false;
                    showInterstitialAd();
                }

                DebugLogger.logMessage("Google ads InterstitialAd onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                DebugLogger.logMessage("Interstitial ad load error " + loadAdError.getMessage());
            }
        });
    }

    /**
     * Shows the held ad if one has loaded, then always requests the next one, so a fresh ad is
     * ready for the following trigger.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        }

        loadInterstitialAd();
    }

    public void loadBannerAd(Context context, AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    private void startClipper() {
        // Sets the running image, then defers to playClipperSound, which decides whether playback
        // is immediate or delayed.
        switch (activePrankMode) {
            case 1:
                clipper.setImageResource(R.drawable.clipper_on);
                playClipperSound();
                isClipperOn = true;
                break;
            case 2:
                // Broken screen stays off, so the next tap opens the page again rather than
                // stopping.
                isClipperOn = false;
                clipper.setImageResource(R.drawable.broken_screen_option);
                playClipperSound();
                break;
            case 3:
                clipper.setImageResource(R.drawable.clipper3_on);
                playClipperSound();
                isClipperOn = true;
                break;
            case 4:
                clipper.setImageResource(R.drawable.dog);
                playClipperSound();
                isClipperOn = true;
                break;
            case 5:
                clipper.setImageResource(R.drawable.fart);
                playClipperSound();
                isClipperOn = true;
                break;
            // Prank call keeps its current image, because the call dialog carries the visuals.
            case 6:
                playClipperSound();
                isClipperOn = true;
                break;
        }

    }

    /**
     * The rate button opens the store listing and writes rateDone as 0 to preferences.
     */
    private void launchLegacyRateDialog() {
        dialog = new Dialog(MainActivity.this, R.style.AppTheme_CallScreen);
        dialog.setContentView(R.layout.rate_us_dialog);
        dialog.setTitle("Unlock everything");

        Button rateButton = dialog.findViewById(R.id.rate_button);
        rateButton.setOnClickListener(view -> {
            dialog.dismiss();

            uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.calrotor.hairclipper");
            launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("rateDone", 0);
            editor.apply();

        });

        dialog.show();
    }


    /**
     * Replaces only the right margin on the view's existing MarginLayoutParams; the cast requires
     * the parent to supply margin params.
     */
    public static void setMarginEnd(View v, int value) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, value, params.bottomMargin);
    }

    private void launchPrankCallPage() {
        dialog = new Dialog(MainActivity.this, R.style.AppTheme_CallScreen);
        dialog.setContentView(R.layout.activity_call);

        TextView callerName = dialog.findViewById(R.id.textDisplayName);
        TextView callStatus = dialog.findViewById(R.id.textStatus);

        ImageView buttonEnd = dialog.findViewById(R.id.buttonHangup);
        ImageView buttonAnswer = dialog.findViewById(R.id.buttonAnswer);

        buttonEnd.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // Answering turns the screen into a running call: the status shows a zero timer, the
        // answer button is hidden, the hang-up button loses its end margin and the Rumble pattern
        // stops.
        buttonAnswer.setOnClickListener(view -> {
            callStatus.setText("00:00:00");
            buttonAnswer.setVisibility(View.GONE);
            setMarginEnd(buttonEnd, 0);
            Rumble.stop();
        });

        // Uses the stored caller name, falling back to the built-in default when the key is
        // missing or its value is empty.
        String placeholderCallerName = sharedpreferences.getString("prank_caller_name", "Oscar Lynn");
        callerName.setText(placeholderCallerName.equals("") ? "Oscar Lynn" : placeholderCallerName);

        dialog.show();
        // Any dismissal, including hang-up, runs stopClipper, so audio, vibration and the label
        // reset along with the dialog.
        dialog.setOnDismissListener(dialogInterface -> {
            stopClipper();
        });
    }

    private void launchBrokenScreenPage() {
        dialog = new Dialog(MainActivity.this, R.style.AppTheme_CallScreen);
        dialog.setContentView(R.layout.activity_broken_screen);
        dialog.show();
    }

    private void playClipperSound() {
        // Seeds the default on first use so the switch below finds a stored value.
        if (!sharedpreferences.contains("prank_time_config")) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("prank_time_config", "Start immediately");
            editor.apply();
        }
        prankTimeConfig = sharedpreferences.getString("prank_time_config", "");

        // The stored value must match one of these literal strings; any other value matches no
        // case and nothing plays.
        switch (prankTimeConfig) {
            case "Start immediately":
                // Broken screen shows only its page, with no snackbar, vibration or audio.
                if (activePrankMode == 2) {
                    launchBrokenScreenPage();
                    return;
                }

                if (activePrankMode != 6)
                    NotificationHelper.showSnackbarMessage(getString(R.string.playing_prank_sound), clipper);

                // Modes 1, 3 and 6 vibrate; modes 4 and 5 play audio only.
                if (activePrankMode == 1 || activePrankMode == 3 || activePrankMode == 6)
                    startRumble();

                if (activePrankMode == 6) {
                    launchPrankCallPage();
                }

                audioPlayerHelper.playAudio();
                break;

            case "In 2 minutes":
                // The delayed options only start the countdown; the prank itself runs from
                // onFinish.
                schedulePrankPlay(2);
                break;
            case "In 5 minutes":
                schedulePrankPlay(5);
                break;
            case "In 10 minutes":
                schedulePrankPlay(10);
                break;
            case "In 30 minutes":
                schedulePrankPlay(30);
                break;
        }
    }

    private void setupOnLegacyRatingDialogUX() {
        legacyRatingDialog = new Dialog(this);
        legacyRatingDialog.setContentView(R.layout.rating_basic_dialog);
        legacyRatingDialog.setCancelable(true);

        Button button = legacyRatingDialog.findViewById(R.id.primary_action_button);
        ImageView closeButton = legacyRatingDialog.findViewById(R.id.close_button);

        button.setOnClickListener(view -> {

            RatingHelper ratingHelper = new RatingHelper(MainActivity.this, MainActivity.this);
            ratingHelper.openAppstorePage();

            legacyRatingDialog.dismiss();
            // Marking this key stops stopClipper from offering the dialog again.
            Once.markDone("ONCE_KEY_RATING_COMPLETED"); // Mark as done when rating completed
        });

        closeButton.setOnClickListener(view -> legacyRatingDialog.dismiss());

        // set layout for dialog
        Window window = legacyRatingDialog.getWindow();

        // The window can be null; when present, the dialog is stretched to full width.
        if (window != null)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void startRumble() {
        // Plays a 300 ms beat, repeated numberOfTimes.
        Rumble.makePattern().beat(300).playPattern(numberOfTimes);

    }

    private void schedulePrankPlay(int minute) {
        // Delay in milliseconds, with one tick per second; 2 minutes gives 120000 ms. A new delay
        // replaces one still pending.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer((minute * 60000), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Lets stopClipper know that a countdown is live and must be cancelled.
                isCountDownOn = true;

                // Whole seconds left, rounded down: 45500 ms shows 45s, and under 1000 ms shows
                // the playing text instead.
                long seconds = millisUntilFinished / 1000;

                if (seconds == 0) {
                    clipper_name.setText(getString(R.string.playing) + " " + activePrankName);
                } else {
                    clipper_name.setText(getString(R.string.starting_prank) + " " + seconds + "s");
                }
            }

            @Override
            public void onFinish() {
                // Unlike the immediate path, this path vibrates in every mode, including broken
                // screen, and shows no snackbar.
                startRumble();

                if (activePrankMode == 2) {
                    launchBrokenScreenPage();
                    return;
                }

                if (activePrankMode == 6) {
                    launchPrankCallPage();
                }

                audioPlayerHelper.playAudio();
            }
        }.start();
    }

    private void stopClipper() {
        // Offers the rating dialog on each stop until a rating is marked done, and only while
        // remote config enables it.
        if (!Once.beenDone("ONCE_KEY_RATING_COMPLETED") && remoteConfigRepository.getRateEnabled())
            legacyRatingDialog.show();

        Rumble.stop();
        stopClipperSound();

        // The timer is cancelled only after a tick has set the flag.
        if (isCountDownOn) {
            countDownTimer.cancel();
            isCountDownOn = false;
        }

        // Restores the mode name that the countdown text overwrote.
        clipper_name.setText(activePrankName);

        // Resets each mode's idle image; mode 6 keeps whatever image it already has.
        if (activePrankMode == 1) {
            clipper.setImageResource(R.drawable.clipper_off);
        } else if (activePrankMode == 2) {
            clipper.setImageResource(R.drawable.broken_screen_option);
        } else if (activePrankMode == 3) {
            clipper.setImageResource(R.drawable.clipper3_off);
        } else if (activePrankMode == 4) {
            clipper.setImageResource(R.drawable.dog);
        } else if (activePrankMode == 5) {
            clipper.setImageResource(R.drawable.fart);
        }

        isClipperOn = false;
    }

    private void stopClipperSound() {
        audioPlayerHelper.stopAudio();
    }

    public void shareApp(View view) {
        initShareFlow();
    }

    private void initShareFlow() {
        String appURL = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // Shares a message and this package's store URL over the listed channel ids, in that
        // order.
        new Shareable.Builder(this)
                .message("Prank all your friends with this amazing app. Download now" + "\n")
                .url(appURL)
                .socialChannel(0)
                .socialChannel(1)
                .socialChannel(2)
                .socialChannel(6)
                .socialChannel(3)
                .build()
                .share();
    }
}
