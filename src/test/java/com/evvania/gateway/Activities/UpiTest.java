package com.evvania.gateway.Activities;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvania.gateway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UpiTest {

    /** Plays the device's part: an installed activity that answers the action in that category. */
    static void install(ComponentName activity, String action, String category) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        // The activity is added first because Robolectric refuses a filter for an activity it does
        // not know, throwing NameNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    static void installChooser() throws Exception {
        // A chooser in the "android" package answering ACTION_CHOOSER makes the chooser intents
        // the screen builds resolvable.
        install(new ComponentName("android", "ChooserActivity"), Intent.ACTION_CHOOSER, Intent.CATEGORY_DEFAULT);
    }

    /** Checks that the screen opened the given one, with the fade. */
    static void assertOpened(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen that was started.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        // The id of the last overridePendingTransition enter animation, set by startActivityFade.
        assertEquals(R.anim.fadein, shadowOf(from).getPendingTransitionEnterAnimationResourceId());
    }

    /** Presses a button of the dialog on top, after checking its title, and gives the button's word. */
    static String answer(String title, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is androidx's AlertDialog, so its title has androidx's alertTitle id.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        dialog.getButton(button).performClick();
        // Runs work the click posted, such as dismissing the dialog and starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getButton(button).getText().toString();
    }

    Upi pay(String amount) {
        // setup runs create, start and resume, so the views exist before the amount is typed.
        Upi upi = Robolectric.buildActivity(Upi.class).setup().get();
        upi.edt(R.id.col1).setText(amount);
        return upi;
    }

    @Test
    public void eachAppGetsTheUpiRequestAndSuccessShowsPart2() throws Exception {
        installChooser();
        // The offset is 18 h minus the current milliseconds into the UTC day, so local time reads
        // 18:00 right now. If now is 01:00 UTC (3,600,000 ms), the offset is 64,800,000 −
        // 3,600,000 = +17 h. Fixing the hour lets the tr pattern below require 18.
        TimeZone.setDefault(new SimpleTimeZone(18 * 3600000 - (int) (new Date().getTime() % 86400000), "evening"));
        RuntimeEnvironment.getApplication().getSharedPreferences("gateway", 0).edit().putString("upiid", "shop@upi").apply();
        Upi upi = pay("10");
        assertEquals("shop@upi", upi.edt(R.id.col2).getText().toString());
        int[] buttons = {R.id.upiapp1, R.id.upiapp2, R.id.upiapp3, R.id.upiapp4};
        // The fourth button's request carries no package, so any UPI app may take it.
        String[] packages = {"com.google.android.apps.nbu.paisa.user", "net.one97.paytm", "com.phonepe.app", null};
        Intent chooser = null;
        for (int i = 0; i < 4; i++) {
            upi.findViewById(buttons[i]).performClick();
            chooser = shadowOf(upi).getNextStartedActivity();
            // The chooser carries the actual payment request in EXTRA_INTENT.
            Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages[i], request.getPackage());
            // @ is sent as %40 and spaces as %20; tr is eight digits, an underscore, the hour 18
            // and four more digits.
            assertTrue(request.getDataString().matches("upi://pay\\?pa=shop%40upi&pn=Evvania%20Gateway"
                    + "&tn=Test%20Payment&am=10&mc=5045&tr=\\d{8}_18\\d{4}&cu=INR"));
        }
        // Delivers the result for the last chooser started, from the fourth button; the
        // Status=SUCCESS response shows part2.
        shadowOf(upi).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=1&responseCode=00&Status=SUCCESS&txnRef=1"));
        assertEquals(GONE, upi.findViewById(R.id.part1).getVisibility());
        assertEquals(VISIBLE, upi.findViewById(R.id.part2).getVisibility());
    }

    @Test
    public void badInputMissingAppsAndFailedPaymentsToast() throws Exception {
        Upi upi = pay("");
        upi.findViewById(R.id.upiapp1).performClick();
        assertEquals("Invalid Values", ShadowToast.getTextOfLatestToast());
        upi = pay("10");
        upi.edt(R.id.col2).setText("shop@upi");
        upi.findViewById(R.id.upiapp4).performClick();
        assertEquals("Couldn't Open", ShadowToast.getTextOfLatestToast());
        installChooser();
        // Three failures: a FAILURE status, OK with no data and a cancel. The number in the toast
        // goes 1, 2, 3, so the count carries over between attempts on the same screen.
        Intent[] results = {new Intent().putExtra("response", "Status=FAILURE"), null, null};
        int[] codes = {Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int i = 0; i < 3; i++) {
            upi.findViewById(R.id.upiapp4).performClick();
            shadowOf(upi).receiveResult(shadowOf(upi).getNextStartedActivity(), codes[i], results[i]);
            assertEquals("Payment Failed [" + (i + 1) + "]", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(VISIBLE, upi.findViewById(R.id.part1).getVisibility());
    }

    @Test
    public void navigationOpensEachScreenAndBackAsksBeforeExit() {
        Upi upi = pay("");
        // A Qr screen built alongside, so its navigation and back button are tested here too.
        Qr qr = Robolectric.buildActivity(Qr.class).setup().get();
        upi.findViewById(R.id.nav_qr).performClick();
        assertOpened(upi, Qr.class);
        upi.findViewById(R.id.nav_upi).performClick();
        assertOpened(upi, Upi.class);
        qr.findViewById(R.id.nav_qr).performClick();
        assertOpened(qr, Qr.class);
        qr.findViewById(R.id.nav_upi).performClick();
        assertOpened(qr, Upi.class);
        // Back on Qr opens Upi with the fade instead of asking.
        qr.onBackPressed();
        assertOpened(qr, Upi.class);

        upi.onBackPressed();
        // The negative button only closes the dialog; the positive one below finishes the screen.
        answer("Exit", AlertDialog.BUTTON_NEGATIVE);
        assertFalse(upi.isFinishing());
        upi.onBackPressed();
        answer("Exit", AlertDialog.BUTTON_POSITIVE);
        assertTrue(upi.isFinishing());
    }
}
