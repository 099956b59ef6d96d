package com.evvania.gateway.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.evvania.gateway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpiTest {

    /** Plays the device's chooser, which resolves any ACTION_CHOOSER intent. */
    static void installChooser() throws Exception {
        ComponentName chooser = new ComponentName("android", "ChooserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chooser, filter);
    }

    Upi pay(String amount) {
        Upi upi = Robolectric.buildActivity(Upi.class).setup().get();
        upi.edt(R.id.col1).setText(amount);
        return upi;
    }

    @Test
    public void eachAppGetsTheUpiRequestAndSuccessShowsPart2() throws Exception {
        installChooser();
        RuntimeEnvironment.getApplication().getSharedPreferences("gateway", 0).edit().putString("upiid", "shop@upi").apply();
        Upi upi = pay("10");
        assertEquals("shop@upi", upi.edt(R.id.col2).getText().toString());
        int[] buttons = {R.id.upiapp1, R.id.upiapp2, R.id.upiapp3, R.id.upiapp4};
        String[] packages = {"com.google.android.apps.nbu.paisa.user", "net.one97.paytm", "com.phonepe.app", null};
        Intent chooser = null;
        for (int i = 0; i < 4; i++) {
            upi.findViewById(buttons[i]).performClick();
            chooser = shadowOf(upi).getNextStartedActivity();
            Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages[i], request.getPackage());
            assertTrue(request.getDataString().matches("upi://pay\\?pa=shop%40upi&pn=Evvania%20Gateway"
                    + "&tn=Test%20Payment&am=10&mc=5045&tr=\\d{8}_\\d{6}&cu=INR"));
        }
        shadowOf(upi).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=1&responseCode=00&Status=SUCCESS&txnRef=1"));
        assertEquals(View.GONE, upi.findViewById(R.id.part1).getVisibility());
        assertEquals(View.VISIBLE, upi.findViewById(R.id.part2).getVisibility());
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
        String[] toasts = {"Payment Failed [1]", "Payment Failed [2]", "Payment Failed [3]"};
        Intent[] results = {new Intent().putExtra("response", "Status=FAILURE"), null, null};
        int[] codes = {Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int i = 0; i < 3; i++) {
            upi.findViewById(R.id.upiapp4).performClick();
            shadowOf(upi).receiveResult(shadowOf(upi).getNextStartedActivity(), codes[i], results[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, upi.findViewById(R.id.part1).getVisibility());
    }
}
