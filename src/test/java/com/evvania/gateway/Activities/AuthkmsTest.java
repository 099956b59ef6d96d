package com.evvania.gateway.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evvania.gateway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthkmsTest {

    @Test
    public void introShowsEachLineInTurnThenOpensUpi() {
        // Fade-in frames then wait for the clock, as on a device, instead of running it on.
        ShadowChoreographer.setPaused(true);
        Authkms intro = Robolectric.buildActivity(Authkms.class).setup().get();
        assertEquals("Y", intro.getShared("APP_INTRO"));
        assertEquals("KM LABS", intro.tv(R.id.kmlabs).getText().toString());
        for (int id : new int[]{R.id.dream, R.id.grow, R.id.together}) {
            assertEquals(View.INVISIBLE, intro.findViewById(id).getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(View.VISIBLE, intro.findViewById(id).getVisibility());
        }
        assertNull(shadowOf(intro).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Upi.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
