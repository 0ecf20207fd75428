package com.calrotor.hairclipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The app's start in its host, Robolectric: the manifest's launcher shows the app-open ad, whose
 * dismissal opens the main screen; from there the prank list pages through stubs/firestore.json.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheAppOpenAdThenOpensMainActivity() {
        Splash splash = (Splash) startActivity(launcherIntent());
        MainActivity main = follow(splash);

        assertTrue(splash.isFinishing());
        assertEquals("Gold Clipper", main.clipper_name.getText().toString());
        System.out.println("Started " + splash.getLocalClassName() + ", now on " + main.getLocalClassName());

        click(main, R.id.prank_list_button);
        PrankListActivity list = follow(main);
        idleFor(50);
        System.out.println("Prank list shows " + list.recyclerView.getCount() + " pranks");
        list.recyclerView.scrollToPosition(list.recyclerView.getCount() - 1);
        idleFor(50);
        System.out.println("Scrolled down, it shows " + list.recyclerView.getCount() + " pranks");
        assertEquals(12, list.recyclerView.getCount());
    }
}
