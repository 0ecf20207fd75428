/*
 * Base class for the Robolectric tests, which drive the app as a user would. Before each test it
 * gives every MediaPlayer source fixed media info and creates the manifest's content providers.
 * After each test it clears the two data-file properties. launchApp resolves the launcher intent,
 * startActivity builds and idles that activity, and follow takes the intent it started and starts
 * that in turn. click performs a click and then runs the main looper. The read helpers inspect
 * shadow state: drawables, the vibrator, and the MediaPlayer held inside MainActivity's audio
 * helper.
 */
package com.calrotor.hairclipper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/**
 * The app's host here: each test starts the process as Android does, then the app from its
 * launcher, and uses it through its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startProcess() throws Exception {
        // Every data source reports a 100 ms duration and no preparation delay, so players prepare
        // at once and a sound played once can reach PLAYBACK_COMPLETED, which assertPlays accepts.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers before any activity.
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Acquiring a client by the provider's authority makes Robolectric instantiate that
            // provider; the client is closed straight away because only the creation is wanted.
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    @After
    public void dropDataFiles() {
        // Clearing both properties keeps a file set by one test from reaching the next; a test
        // that sets neither runs with no data file.
        System.clearProperty("remoteconfig.file");
        System.clearProperty("firestore.file");
    }

    /** Points the stand-in named by the property at a data file that holds the given JSON. */
    static void dataFile(String property, String json) throws IOException {
        // Each call makes a new temporary file and repoints the property at its path; earlier
        // files stay on disk until the JVM exits.
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, json.getBytes());
        file.toFile().deleteOnExit();
        System.setProperty(property, file.toString());
    }

    /** Starts the manifest's launcher activity and follows it to the main screen. */
    static MainActivity launchApp() {
        // Two steps: start the launcher activity, then start whatever it launched, which is where
        // MainActivity comes from.
        return follow(startActivity(launcherIntent()));
    }

    static Intent launcherIntent() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry; HelpersTest casts the
        // resulting activity to Splash.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static Activity startActivity(Intent intent) {
        try {
            // The class is loaded from the intent's component name; asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, and idle() then runs
            // what those steps posted, such as ad callbacks that start the next activity.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure that keeps the original exception as its
            // cause.
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        // Idling first lets tasks posted by the activity run, so a start made from a callback is
        // recorded before the intent is read.
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getLocalClassName() + " started no activity");
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
        // caller's assignment.
        return (T) startActivity(next);
    }

    static void idle() {
        // Runs the tasks that are already due on the main looper without moving its clock; delayed
        // tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward by the given time and runs each task that falls
        // due in that window, which is how countdowns are tested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        // performClick returns false when the view has no click listener, so a wrong view fails
        // here. A wrong id makes findViewById return null and fails with an exception instead.
        if (!view.performClick()) {
            throw new AssertionError("view " + view + " has no click handler");
        }
        idle();
    }

    static int imageOf(View view) {
        // Returns the resource id that the ImageView's drawable was created from, which tests
        // compare with R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static boolean vibrating() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Uses the same application-level vibrator service that Rumble.init fetches through the
        // application context.
        return shadowOf(vibrator).isVibrating();
    }

    static MediaPlayer player(MainActivity main) {
        // Reads the field on each call, so tests get the current player after the app has replaced
        // an earlier one.
        return ReflectionHelpers.getField(main.audioPlayerHelper, "audioPlayer");
    }

    /** A looping sound must still play; a sound played once may have ended. */
    static void assertPlays(MainActivity main, int rawId, boolean looping) {
        MediaPlayer player = player(main);
        // A looping sound passes only while playing. A once-only sound also passes once it has
        // completed.
        boolean played = player.isPlaying()
                || !looping && shadowOf(player).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
        // The source must be the android.resource URI built from the raw id. For example,
        // assertPlays(main, R.raw.change_mode, false) passes once that player has finished its 100
        // ms.
        if (!DataSource.toDataSource("android.resource://com.calrotor.hairclipper/" + rawId)
                .equals(shadowOf(player).getDataSource()) || !played || player.isLooping() != looping) {
            throw new AssertionError("sound " + rawId + " is not playing" + (looping ? " in a loop" : " once"));
        }
    }
}
