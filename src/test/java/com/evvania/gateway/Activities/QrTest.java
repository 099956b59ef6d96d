/*
 * Runs the Qr screen under Robolectric. generate stores the company page URL, enters an amount and
 * presses generate. alert then plays the page's JavaScript alert, which delivers the UPI link that
 * Qr draws as a QR code. The first test decodes that image with the zxing reader to check the
 * round trip, opens a registered payment app through the dialog and ends on a SUCCESS result page.
 * The second test covers an empty amount, an app that is not installed and a FAILURE page.
 */
package com.evvania.gateway.Activities;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.evvania.gateway.Activities.UpiTest.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.evvania.gateway.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrTest {

    /**
     * The link the page's alert delivers; the test decodes the QR image back to this text.
     */
    static final String LINK = "upi://pay?pa=shop@upi&am=25";

    Qr generate(String amount) {
        // Stored before the activity is built, so the page URL is there from its first lifecycle
        // callback.
        RuntimeEnvironment.getApplication().getSharedPreferences("gateway", 0).edit()
                .putString("qrpage", "http://localhost/qr.php").apply();
        Qr qr = Robolectric.buildActivity(Qr.class).setup().get();
        qr.edt(R.id.col1).setText(amount);
        qr.findViewById(R.id.generate).performClick();
        return qr;
    }

    /** Plays the company page: its JavaScript alert hands over the UPI link. */
    WebView alert(Qr qr) {
        WebView page = qr.findViewById(R.id.qrpage);
        // The no-op receiver absorbs whatever confirm or cancel the client sends back for the
        // alert.
        shadowOf(page).getWebChromeClient().onJsAlert(page, "", LINK, new JsResult(result -> { }));
        return page;
    }

    @Test
    public void pageLinkBecomesQrCodeThenAppOpensAndSuccessShowsPart3() throws Exception {
        Qr qr = generate("25");
        assertEquals(GONE, qr.findViewById(R.id.part1).getVisibility());
        assertEquals(GONE, qr.findViewById(R.id.header).getVisibility());
        assertEquals(VISIBLE, qr.findViewById(R.id.part2).getVisibility());
        assertEquals("Scan to Pay ₹25", qr.tv(R.id.scan).getText().toString());
        WebView page = alert(qr);
        // The page is loaded as qrpage plus "?a=" plus the amount: "25" gives ...qr.php?a=25.
        assertEquals("http://localhost/qr.php?a=25", shadowOf(page).getLastLoadedUrl());
        assertEquals(GONE, qr.findViewById(R.id.progressbar).getVisibility());
        long[] quota = {0};
        // The arguments are quota 0, estimated size 1 and total 0; the updater must receive 5 *
        // 1024 * 1024 = 5,242,880 bytes.
        shadowOf(page).getWebChromeClient().onExceededDatabaseQuota("", "", 0, 1, 0, size -> quota[0] = size);
        assertEquals(5 * 1024 * 1024, quota[0]);

        Bitmap code = ((BitmapDrawable) qr.imv(R.id.qrcode).getDrawable()).getBitmap();
        Point screen = new Point();
        qr.getWindowManager().getDefaultDisplay().getSize(screen);
        // Three quarters of the shorter screen side, using integer division; a 480-pixel side
        // gives 360.
        int side = Math.min(screen.x, screen.y) * 3 / 4;
        int[] pixels = new int[side * side];
        code.getPixels(pixels, 0, side, 0, 0, side, side);
        assertEquals(side, code.getWidth());
        // HybridBinarizer turns the ARGB pixels into black and white; a decode that gives LINK
        // proves the alert's text was encoded.
        assertEquals(LINK, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(side, side, pixels)))).getText());

        ComponentName paytm = new ComponentName("net.one97.paytm", "net.one97.paytm.Main");
        // Registers a launcher entry for the Paytm package so that there is something to open.
        UpiTest.install(paytm, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        qr.findViewById(R.id.upiapp2).performClick();
        assertEquals("Open Paytm", answer("How to Pay", AlertDialog.BUTTON_POSITIVE));
        assertEquals(paytm, shadowOf(qr).getNextStartedActivity().getComponent());

        // A finished page whose URL ends in ?SUCCESS swaps part2 for part3; ?FAILURE below leaves
        // part3 hidden.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/txnResult.php?SUCCESS");
        assertEquals(GONE, qr.findViewById(R.id.part2).getVisibility());
        assertEquals(VISIBLE, qr.findViewById(R.id.part3).getVisibility());
    }

    @Test
    public void emptyAmountMissingAppAndUnpaidPageStayPut() {
        Qr qr = generate("");
        assertEquals("Invalid Values", ShadowToast.getTextOfLatestToast());
        assertEquals(VISIBLE, qr.findViewById(R.id.part1).getVisibility());
        // A fresh screen, since the first one stayed on part1 after the toast.
        qr = generate("25");
        WebView page = alert(qr);
        qr.findViewById(R.id.upiapp3).performClick();
        assertEquals("Open PhonePe", answer("How to Pay", AlertDialog.BUTTON_POSITIVE));
        // No PhonePe entry was registered, so the app cannot be opened and only the toast results.
        assertEquals("App not found / registered", ShadowToast.getTextOfLatestToast());
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/txnResult.php?FAILURE");
        assertEquals(GONE, qr.findViewById(R.id.part3).getVisibility());
    }
}
