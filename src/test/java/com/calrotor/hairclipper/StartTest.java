package com.calrotor.hairclipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheAppOpenAdThenOpensMainActivity() {
        Splash splash = (Splash) startActivity(launcherIntent());

        MainActivity main = follow(splash);

        assertTrue(splash.isFinishing());
        assertEquals("Gold Clipper", main.clipper_name.getText().toString());
        System.out.println("Started " + splash.getLocalClassName() + ", now on " + main.getLocalClassName());
    }
}
