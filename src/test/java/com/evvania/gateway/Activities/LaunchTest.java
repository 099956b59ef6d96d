/*
 * Runs the splash and intro screens under Robolectric. launch writes the company node as JSON into
 * a temporary folder and points firebase.database.url at it with a file: URL. The
 * DatabaseReference under stubs reads that file on its own thread and posts the result to the main
 * looper, so launch keeps idling the looper until the awaited key is stored. The tests cover a
 * first launch that reads and stores the node, a launch that already has this hour's stamp, a
 * failed read and the intro's timed lines.
 */
package com.evvania.gateway.Activities;

import static com.evvania.gateway.Activities.UpiTest.assertOpened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.evvania.gateway.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same private "gateway" file that MainActivity.getShared reads; mode 0 is MODE_PRIVATE.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gateway", 0);
    /**
     * The hour stamp in the pattern the splash stores under SPLASH_CACHE.
     */
    final String hour = new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date());

    /**
     * Has the database stand-in serve the company's node (none when null), launches the splash and
     * runs the main looper until the key is stored or two seconds have passed.
     */
    AuthSplash launch(String node, String key) throws Exception {
        File root = folder.newFolder();
        // Reading the root's child COMPANY builds the URL file:<root>/evvania.json, which is this
        // file; with a null node the file is absent, the open fails and onCancelled runs.
        if (node != null) Files.writeString(new File(root, MainActivity.COMPANY + ".json").toPath(), node);
        // The reference reads the property when a listener is added, so it has to be set before
        // setup creates the splash.
        System.setProperty("firebase.database.url", "file:" + root);
        AuthSplash splash = Robolectric.buildActivity(AuthSplash.class).setup().get();
        // Up to 200 rounds of 10 ms, about two seconds, which gives the reading thread time to
        // post. The loop stops as soon as the key exists. A key that never comes, such as upiid in
        // the last two tests, uses every round.
        for (int i = 0; i < 200 && !prefs.contains(key); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return splash;
    }

    @Test
    public void firstLaunchOpensIntroAndStoresTheCompanyNode() throws Exception {
        AuthSplash splash = launch("{\"upiid\": \"shop@upi\", \"qrpage\": \"http://localhost/qr.php\"}", "SPLASH_CACHE");
        assertOpened(splash, Authkms.class);
        assertEquals(hour, prefs.getString("SPLASH_CACHE", ""));
        assertEquals("shop@upi", prefs.getString("upiid", ""));
        assertEquals("http://localhost/qr.php", prefs.getString("qrpage", ""));
    }

    @Test
    public void laterLaunchReadsNothingThisHourAndOpensUpiAfterTwoSeconds() throws Exception {
        // With the intro seen and this hour already stamped, the splash skips the read, so upiid
        // is never stored.
        prefs.edit().putString("APP_INTRO", "Y").putString("SPLASH_CACHE", hour).apply();
        AuthSplash splash = launch("{\"upiid\": \"shop@upi\"}", "upiid");
        assertFalse(prefs.contains("upiid"));
        // idle() runs only tasks that are already due and leaves the looper clock where it is, so
        // the two-second delay runs from here: nothing at 1900 ms, and Upi at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpened(splash, Upi.class);
    }

    @Test
    public void failedReadKeepsTheOldStamp() throws Exception {
        // A stamp from a past hour makes the splash try to read; with no file, onCancelled leaves
        // the stamp unchanged.
        prefs.edit().putString("SPLASH_CACHE", "2000010100").apply();
        launch(null, "upiid");
        assertEquals("2000010100", prefs.getString("SPLASH_CACHE", ""));
    }

    @Test
    public void introShowsEachLineInTurnThenOpensUpi() {
        // Fade-in frames wait for the clock, as on a device, instead of running it on.
        ShadowChoreographer.setPaused(true);
        Authkms intro = Robolectric.buildActivity(Authkms.class).setup().get();
        // Setup has already run the intro's onCreate, which marks the intro as seen.
        assertEquals("Y", prefs.getString("APP_INTRO", ""));
        assertEquals("KM LABS", intro.tv(R.id.kmlabs).getText().toString());
        // Each of the three lines starts invisible and shows after one more second; one second
        // after the last line, Upi opens.
        for (int id : new int[]{R.id.dream, R.id.grow, R.id.together}) {
            assertEquals(View.INVISIBLE, intro.findViewById(id).getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(View.VISIBLE, intro.findViewById(id).getVisibility());
        }
        assertNull(shadowOf(intro).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertOpened(intro, Upi.class);
    }
}
