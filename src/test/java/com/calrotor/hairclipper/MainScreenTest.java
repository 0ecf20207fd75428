/*
 * Drives MainActivity through its views. The clipper switch starts and stops the current mode's
 * prank, back and forward cycle through the modes, a stored delay counts down before the prank
 * plays, taps bring interstitials and the rating dialog, and share builds a chooser. Each test
 * starts from launchApp in the Gold Clipper mode. It reads results back through view text,
 * drawables, shadow dialogs, toasts, the vibrator and the audio player.
 */
package com.calrotor.hairclipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrotor.utilities.RatingHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    private static String name(MainActivity main) {
        // clipper_name shows either the mode's name or the countdown text.
        return main.clipper_name.getText().toString();
    }

    @Test
    public void tapsStartAndStopThePrankOfTheMode() {
        MainActivity main = launchApp();
        View clipper = main.findViewById(R.id.clipperSwitch);
        // The player in use before the first tap is kept, so the test can check that starting the
        // prank releases it.
        MediaPlayer first = player(main);

        click(clipper);
        // END is the state a MediaPlayer reaches after release(), so the first tap swapped in a
        // new player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.drawable.clipper_on, imageOf(clipper));
        assertTrue(ShadowToast.showedToast("Playing prank sound"));
        assertTrue(vibrating());
        assertPlays(main, R.raw.clipper_sound_1, true);

        click(clipper);
        assertEquals(R.drawable.clipper_off, imageOf(clipper));
        assertFalse(vibrating());
        assertFalse(player(main).isPlaying());
        // Stopping the prank puts the mode's name back.
        assertEquals("Gold Clipper", name(main));

        // Mode 4, the bull dog, barks without vibrating.
        for (int i = 0; i < 3; i++) click(main, R.id.forward);
        click(clipper);
        assertEquals(R.drawable.dog, imageOf(clipper));
        assertFalse(vibrating());
        assertPlays(main, R.raw.dog_bark, true);
    }

    @Test
    public void backAndForwardWrapAroundTheModesAndLeaveThePrankOff() {
        MainActivity main = launchApp();
        View clipper = main.findViewById(R.id.clipperSwitch);
        click(clipper);
        // This is the looping prank player, which the mode change must release.
        MediaPlayer playing = player(main);

        click(main, R.id.back);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        // Back from the first mode wraps around to Prank Call.
        assertEquals("Prank Call", name(main));
        assertEquals(R.drawable.prankcall, imageOf(clipper));
        assertFalse(vibrating());
        // A mode change plays change_mode once; assertPlays also accepts it after it has
        // completed.
        assertPlays(main, R.raw.change_mode, false);

        click(main, R.id.forward);
        assertEquals("Gold Clipper", name(main));
        // Forward from Prank Call wraps back to Gold Clipper, which shows its off image.
        assertEquals(R.drawable.clipper_off, imageOf(clipper));
        click(clipper);
        assertEquals(R.drawable.clipper_on, imageOf(clipper));
    }

    @Test
    public void brokenScreenModeOpensItsPageWithoutSound() {
        MainActivity main = launchApp();
        click(main, R.id.forward);
        assertEquals("Broken Screen", name(main));

        click(main, R.id.clipperSwitch);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The page's content view has an ImageView as its first child, and that view shows
        // broken_screen_option.
        assertEquals(R.drawable.broken_screen_option, imageOf(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)));
        // The player is only checked not to be looping; no prank loop starts in this mode.
        assertFalse(player(main).isLooping());
    }

    @Test
    public void prankCallRingsUntilAnsweredAndEndsOnHangUp() {
        MainActivity main = launchApp();
        click(main, R.id.back);

        click(main, R.id.clipperSwitch);
        Dialog call = ShadowDialog.getLatestDialog();
        // With no caller name stored, the call page shows this default name.
        assertEquals("Oscar Lynn", ((TextView) call.findViewById(R.id.textDisplayName)).getText().toString());
        assertTrue(vibrating());
        assertPlays(main, R.raw.head_and_heart, true);

        click(call.findViewById(R.id.buttonAnswer));
        // Answering shows a zeroed timer, hides the answer button and stops the vibration.
        assertEquals("00:00:00", ((TextView) call.findViewById(R.id.textStatus)).getText().toString());
        assertEquals(View.GONE, call.findViewById(R.id.buttonAnswer).getVisibility());
        assertFalse(vibrating());

        click(call.findViewById(R.id.buttonHangup));
        // Hanging up closes the dialog, stops the sound and leaves the mode on Prank Call.
        assertFalse(call.isShowing());
        assertFalse(player(main).isPlaying());
        assertEquals("Prank Call", name(main));
    }

    @Test
    public void delayedPrankCountsDownAndPlaysUnlessStopped() {
        MainActivity main = launchApp();
        // The delay label is committed before the tap, so the tap reads "In 2 minutes".
        main.getSharedPreferences("Haircut prank", 0).edit().putString("prank_time_config", "In 2 minutes").commit();

        click(main, R.id.clipperSwitch);
        // "In 2 minutes" becomes 120 s, and after 60 000 ms of looper time the countdown shows
        // 60s.
        assertEquals("Starting prank 120s", name(main));
        idleFor(60_000);
        assertEquals("Starting prank 60s", name(main));
        assertFalse(player(main).isPlaying());
        idleFor(60_000);
        // Once the full 120 s has passed, the prank plays as it would after an immediate tap.
        assertPlays(main, R.raw.clipper_sound_1, true);
        assertTrue(vibrating());

        // The first tap stops the running prank and the second starts a new countdown. The third
        // tap, a second later, cancels it, so 130 s later nothing plays and the name is back.
        click(main, R.id.clipperSwitch);
        click(main, R.id.clipperSwitch);
        idleFor(1_000);
        click(main, R.id.clipperSwitch);
        assertEquals("Gold Clipper", name(main));
        idleFor(130_000);
        assertFalse(player(main).isPlaying());
        assertEquals("Gold Clipper", name(main));

        // Switching mode or leaving the screen drops the countdown; in broken-screen mode the last tap counts.
        int pages = ShadowDialog.getShownDialogs().size();
        // A countdown is started in Gold Clipper and the mode is then switched; neither a sound
        // nor a page follows.
        click(main, R.id.clipperSwitch);
        click(main, R.id.forward);
        idleFor(130_000);
        assertEquals("Broken Screen", name(main));
        assertEquals(pages, ShadowDialog.getShownDialogs().size());
        click(main, R.id.clipperSwitch);
        idleFor(1_000);
        // Two taps one second apart leave exactly one more page after the delay.
        click(main, R.id.clipperSwitch);
        idleFor(130_000);
        assertEquals(pages + 1, ShadowDialog.getShownDialogs().size());
        click(main, R.id.clipperSwitch);
        // onDestroy is called directly while a countdown runs; no page opens afterwards.
        main.onDestroy();
        idleFor(130_000);
        assertEquals(pages + 1, ShadowDialog.getShownDialogs().size());
    }

    private static long interstitialsShown() {
        // Counts the messages under the Ads tag that start with "Interstitial ad".
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("Interstitial ad")).count();
    }

    @Test
    public void interstitialShowsOnFirstLoadThenAfterMoreThanAdLoadCountTaps() {
        MainActivity main = launchApp();
        // One interstitial is shown at launch.
        assertEquals(1, interstitialsShown());

        // With adLoadCount at 3, taps 1 to 3 show none and tap 4 shows one. The count then starts
        // again, so the next ad comes on tap 8.
        for (int tap = 1; tap <= 3; tap++) click(main, R.id.clipperSwitch);
        assertEquals(1, interstitialsShown());
        click(main, R.id.clipperSwitch);
        assertEquals(2, interstitialsShown());

        for (int tap = 1; tap <= 3; tap++) click(main, R.id.clipperSwitch);
        assertEquals(2, interstitialsShown());
        click(main, R.id.clipperSwitch);
        assertEquals(3, interstitialsShown());
    }

    @Test
    public void bannerPanelFollowsRemoteConfig() throws Exception {
        // The default config keeps banners on.
        assertEquals(View.VISIBLE, launchApp().findViewById(R.id.ads_panel).getVisibility());

        dataFile("remoteconfig.file", "{\"banners_ads_enabled\": \"false\"}");
        // The file is in place before the second launch, so that app reads "false" and hides the
        // panel.
        assertEquals(View.GONE, launchApp().findViewById(R.id.ads_panel).getVisibility());
    }

    @Test
    public void ratingDialogOpensTheStoreOnceRatedAndOnlyClosesOtherwise() {
        MainActivity main = launchApp();
        click(main, R.id.clipperSwitch);
        // One start and one stop bring up the rating dialog.
        click(main, R.id.clipperSwitch);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());

        click(rating.findViewById(R.id.close_button));
        assertFalse(rating.isShowing());
        // Close only dismisses the dialog and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.clipperSwitch);
        click(main, R.id.clipperSwitch);
        // The same Dialog object is used after two more taps, so the test expects the dialog
        // instance to be reused.
        click(rating.findViewById(R.id.primary_action_button));
        // The primary button opens the store's market link for this package.
        assertEquals("market://details?id=com.calrotor.hairclipper", shadowOf(main).getNextStartedActivity().getDataString());

        click(main, R.id.clipperSwitch);
        click(main, R.id.clipperSwitch);
        // After the store was opened, the next start and stop no longer show the dialog.
        assertFalse(rating.isShowing());

        // Where no app takes market links, the store's web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calrotor.hairclipper"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        new RatingHelper(main, main).openAppstorePage();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        MainActivity main = launchApp();
        click(main, R.id.share);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the SEND intent in EXTRA_INTENT, and its text ends with the store's
        // web link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.calrotor.hairclipper"));
    }
}
