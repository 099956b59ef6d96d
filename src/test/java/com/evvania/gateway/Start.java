/*
 * Walks the app from its manifest launch intent. Each tick builds whichever screen the previous
 * one started, then advances the main looper by 100 ms, so 60 ticks cover six seconds. It prints
 * each screen's name and, at the end, the stored preferences.
 */
package com.evvania.gateway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The README's start command: the launcher activity and each screen it opens, for six seconds. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        for (int tick = 0; tick < 60; tick++) {
            // A null intent means the current screen started nothing during the last tick, so it
            // stays.
            if (intent != null) {
                System.out.println("Screen: " + intent.getComponent().getShortClassName());
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            }
            // A real 10 ms pause lets a background database read post its result before the looper
            // runs.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The intent the current screen started during this tick, or null if none; it decides
            // whether a new screen is built on the next tick.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Stored: " + app.getSharedPreferences("gateway", 0).getAll());
    }
}
