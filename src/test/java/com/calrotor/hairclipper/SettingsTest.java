/*
 * Opens Settings from the main screen and checks its radio group and caller-name field. Both are
 * saved to the "Haircut prank" preferences under prank_time_config and prank_caller_name, and are
 * restored from there. The saved delay and name then change the main screen's prank. The delay is
 * stored as the radio button's label text.
 */
package com.calrotor.hairclipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    private static SharedPreferences preferences() {
        // These are the app's own preferences, opened in private mode (0).
        return RuntimeEnvironment.getApplication().getSharedPreferences("Haircut prank", 0);
    }

    private static Settings openSettings(MainActivity main) {
        click(main, R.id.settings_button);
        return follow(main);
    }

    private static void save(Settings settings, int radioId, String callerName) {
        // performClick on the radio button does not idle; the save click does.
        settings.findViewById(radioId).performClick();
        ((EditText) settings.findViewById(R.id.prank_caller_name)).setText(callerName);
        click(settings, R.id.save_button);
    }

    @Test
    public void saveStoresTheCheckedLabelAndCallerName() {
        Settings settings = openSettings(launchApp());
        int[] radios = {R.id.radio_immediately, R.id.radio_2min, R.id.radio_5min, R.id.radio_10min, R.id.radio_30min};
        String[] labels = {"Start immediately", "In 2 minutes", "In 5 minutes", "In 10 minutes", "In 30 minutes"};
        for (int i = 0; i < radios.length; i++) {
            // The stored strings are these labels, and the main screen reads them back.
            assertEquals(labels[i], ((RadioButton) settings.findViewById(radios[i])).getText().toString());
        }

        save(settings, R.id.radio_5min, "Ann Bell");
        assertEquals("In 5 minutes", preferences().getString("prank_time_config", null));
        assertEquals("Ann Bell", preferences().getString("prank_caller_name", null));
        assertTrue(ShadowToast.showedToast("Settings saved"));
        // The second toast puts the chosen label into a sentence.
        assertTrue(ShadowToast.showedToast("The prank sound will play In 5 minutes after you tap"));

        idleFor(500);
        // Within 500 ms of looper time, saving logs under prank-debug that a dialog was launched.
        assertTrue(ShadowLog.getLogsForTag("prank-debug").stream()
                .anyMatch(log -> log.msg.equals("Review dialog launched successfully")));
    }

    @Test
    public void reopeningShowsWhatWasSavedAndReplacesAnUnknownDelay() {
        // The values are stored before launch so the screen opens with them.
        preferences().edit().putString("prank_time_config", "In 10 minutes").putString("prank_caller_name", "Bo").commit();
        MainActivity main = launchApp();
        Settings settings = openSettings(main);
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_10min)).isChecked());
        assertEquals("Bo", ((EditText) settings.findViewById(R.id.prank_caller_name)).getText().toString());

        preferences().edit().putString("prank_time_config", "Tomorrow").commit();
        settings = openSettings(main);
        // An unknown label such as "Tomorrow" checks the immediate option, and opening the screen
        // writes "Start immediately" back.
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_immediately)).isChecked());
        assertEquals("Start immediately", preferences().getString("prank_time_config", null));

        // An empty caller name is stored as it is; the call page then shows the default.
        save(settings, R.id.radio_immediately, "");
        assertEquals("", preferences().getString("prank_caller_name", null));
        // Back from Gold Clipper wraps to Prank Call, whose page shows the caller name.
        click(main, R.id.back);
        click(main, R.id.clipperSwitch);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("Oscar Lynn", ((TextView) call.findViewById(R.id.textDisplayName)).getText().toString());
    }

    @Test
    public void savedDelayAndCallerNameReachTheMainScreen() {
        MainActivity main = launchApp();
        Settings settings = openSettings(main);
        save(settings, R.id.radio_2min, "Ann Bell");
        click(settings, R.id.back);
        assertTrue(settings.isFinishing());

        click(main, R.id.back);
        click(main, R.id.clipperSwitch);
        // The saved "In 2 minutes" becomes a 120 s countdown.
        assertEquals("Starting prank 120s", main.clipper_name.getText().toString());
        idleFor(120_000);
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        // After 120 000 ms the call page opens with the saved name.
        assertEquals("Ann Bell", ((TextView) call.findViewById(R.id.textDisplayName)).getText().toString());
    }
}
