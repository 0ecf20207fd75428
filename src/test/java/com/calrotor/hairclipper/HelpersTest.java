/*
 * Calls helpers directly rather than through views. It checks remote config defaults and how
 * fetched values from remoteconfig.file become active, the order of GoogleAdsHelper callbacks on a
 * Splash activity, and how DebugLogger names its events. Results are read back from ShadowLog by
 * tag.
 */
package com.calrotor.hairclipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import com.calrotor.utilities.DebugLogger;
import com.calrotor.utilities.GoogleAdsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class HelpersTest extends AppTest {

    private static List<String> logs(String tag) {
        // Returns the messages logged under the tag, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void remoteConfigAnswersDefaultsUntilFetchedValuesAreActivated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseRemoteConfigRepository config = new FirebaseRemoteConfigRepository();
        // init starts an asynchronous fetch; idle() lets it finish before the defaults are
        // checked.
        config.init(app);
        idle();
        // No server file: the fetch fails, as offline, and the defaults stay.
        assertEquals(List.of(5000L, true, true, true, true, true, true, false, true, false, 6L, 0L, 3L),
                List.of(config.getTimeTakenToLoadInterstitials(), config.getPrankListFeatureEnabled(),
                        config.getBannersAdsEnabled(), config.getAllowFreeFirstMode(), config.getInterstitialsAdsEnabled(),
                        config.getShowInterstitialsOnLaunch(), config.getShowInterstitialOnSettingsPage(),
                        config.getDefaultRating(), config.getRateEnabled(), config.getSubscriptionEnabled(),
                        config.getPrankModeCount(), config.getAdSwitch(), config.adLoadCount()));

        dataFile("remoteconfig.file", "{\"prank_modes_count\": \"4\"}");
        config.init(app);
        // This is read before idling, so the fetched 4 is not yet active and the default 6 still
        // answers.
        assertEquals(6L, config.getPrankModeCount());
        idle();
        // After idling, the string "4" from the file is active and read as the long 4. adLoadCount
        // keeps its default of 3 because the file does not set it.
        assertEquals(4L, config.getPrankModeCount());
        assertEquals(3L, config.adLoadCount());

        // Fetched values live for 12 hours, unless the config is marked stale.
        dataFile("remoteconfig.file", "{\"prank_modes_count\": \"5\"}");
        config.init(app);
        idle();
        // This init falls within the cache window, so no new fetch happens and 4 stays even though
        // the file now holds 5.
        assertEquals(4L, config.getPrankModeCount());
        SharedPreferences preferences = app.getSharedPreferences("Haircut prank", 0);
        // commit() writes synchronously, so the stale flag is stored before the next init reads
        // it.
        preferences.edit().putBoolean("CONFIG_STALE", true).commit();
        config.init(app);
        // init clears the flag at once, before the fetch it starts has completed.
        assertFalse(preferences.getBoolean("CONFIG_STALE", true));
        idle();
        assertEquals(5L, config.getPrankModeCount());
    }

    @Test
    public void googleAdsHelperReportsThroughItsCallbacks() {
        Splash splash = (Splash) startActivity(launcherIntent());
        // Clears the MainActivity start that Splash made while launching, so the later read sees
        // only the start made by requestAppOpenAds.
        shadowOf(splash).clearNextStartedActivities();
        List<String> reports = new ArrayList<>();
        GoogleAdsHelper ads = new GoogleAdsHelper(splash, splash);
        ads.setCallback(new GoogleAdsHelper.GoogleAdsHelperApiCallback() {
            @Override
            public void onGoogleAdsInitialized(boolean success) {
                reports.add("initialized " + success);
            }

            @Override
            public void onInterstitialAdsLoaded(boolean success) {
                reports.add("loaded " + success);
            }
        });
        idle();
        // Initialization is reported once, with success, after the looper runs.
        assertEquals(List.of("initialized true"), reports);

        ads.loadInterstitialAd();
        idle();
        assertEquals(List.of("initialized true", "loaded true"), reports);

        ads.showInterstitialAd();
        idle();
        assertTrue(logs("Ads").stream().anyMatch(log -> log.startsWith("Interstitial ad") && log.endsWith("shown on Splash")));
        // Showing the interstitial brings a second "loaded true", so the helper loads another ad
        // after a show.
        assertEquals(List.of("initialized true", "loaded true", "loaded true"), reports);

        ads.requestAppOpenAds();
        idle();
        // The app-open request ends with Splash starting MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugLoggerSendsEventsWithoutSpaces() {
        DebugLogger logger = new DebugLogger();
        logger.initFirebaseLogger(RuntimeEnvironment.getApplication());
        // Spaces are removed from the event name, so "prank started" is logged as "prankstarted"
        // with a null bundle. firebaseLogWithBundle puts its second argument, spaces kept, under
        // item_name.
        logger.firebaseLog("prank started");
        logger.firebaseLogWithBundle("main screen", "clipper tapped");
        assertEquals(List.of("event prankstarted null", "event mainscreen Bundle[{item_name=clipper tapped}]"),
                logs("FirebaseAnalytics"));
    }
}
