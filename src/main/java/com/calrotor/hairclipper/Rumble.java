package com.calrotor.hairclipper;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

/**
 * Vibrates the device in patterns of beats, on Android's Vibrator. init must run before any other
 * call.
 */
public class Rumble {
    private static Vibrator vibrator;

    public static void init(Context context) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static RumblePattern makePattern() {
        return new RumblePattern();
    }

    public static void stop() {
        vibrator.cancel();
    }

    public static class RumblePattern {
        // Waveform timings: a pause, then a vibration, for each beat.
        private final List<Long> timings = new ArrayList<>();

        public RumblePattern beat(int milliseconds) {
            timings.add(0L);
            timings.add((long) milliseconds);
            return this;
        }

        /**
         * Plays the beats so far the given number of times in a row.
         */
        public void playPattern(int numberOfTimes) {
            long[] pattern = new long[timings.size() * numberOfTimes];
            for (int i = 0; i < pattern.length; i++) {
                pattern[i] = timings.get(i % timings.size());
            }
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        }
    }
}
