package com.evvania.gateway.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AuthSplashTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gateway", 0);
    final String hour = new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date());

    /** Serves the company's node as the database stand-in reads it, then launches the splash. */
    AuthSplash launch(String node) throws Exception {
        File root = folder.newFolder();
        Files.writeString(new File(root, MainActivity.COMPANY + ".json").toPath(), node);
        System.setProperty("firebase.database.url", "file:" + root);
        return Robolectric.buildActivity(AuthSplash.class).setup().get();
    }

    /** Lets the database read land on the main thread: runs the main looper for up to two seconds. */
    void settle(String key) throws InterruptedException {
        for (int i = 0; i < 200 && !prefs.contains(key); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void firstLaunchOpensIntroAndStoresTheCompanyNode() throws Exception {
        AuthSplash splash = launch("{\"upiid\": \"shop@upi\", \"qrpage\": \"http://localhost/qr.php\"}");
        assertEquals(Authkms.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        settle("SPLASH_CACHE");
        assertEquals(hour, prefs.getString("SPLASH_CACHE", ""));
        assertEquals("shop@upi", prefs.getString("upiid", ""));
        assertEquals("http://localhost/qr.php", prefs.getString("qrpage", ""));
    }

    @Test
    public void laterLaunchOpensUpiAfterTwoSecondsAndReadsNothingThisHour() throws Exception {
        prefs.edit().putString("APP_INTRO", "Y").putString("SPLASH_CACHE", hour).apply();
        AuthSplash splash = launch("{\"upiid\": \"shop@upi\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Upi.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        settle("upiid");
        assertFalse(prefs.contains("upiid"));
    }

    @Test
    public void failedReadKeepsTheOldStamp() throws Exception {
        prefs.edit().putString("SPLASH_CACHE", "2000010100").apply();
        System.setProperty("firebase.database.url", "file:" + folder.getRoot() + "/missing");
        Robolectric.buildActivity(AuthSplash.class).setup();
        settle("upiid");
        assertEquals("2000010100", prefs.getString("SPLASH_CACHE", ""));
    }
}
