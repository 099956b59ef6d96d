/*
 * Collects an amount, loads a web page from a stored base URL with that amount, and turns the text
 * of the page's first JavaScript alert into a QR code bitmap sized to the screen. The amount is
 * sent as query parameter a. The alert handler also wires three app buttons; each sets App and
 * Appname, then calls UPI_Intent, which reads those fields to build its dialog and launch the app.
 * When a loaded page's URL contains the success marker, the layout switches to its final section.
 */
package com.evvania.gateway.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.evvania.gateway.R;

public class Qr extends MainActivity {
    /**
     * Holds the message text of the most recent JavaScript alert; the QR code encodes exactly this
     * string.
     */
    String upilink = "";
    /**
     * Package name read by UPI_Intent; a button listener sets it just before each call.
     */
    String App = "";
    String Appname = "";
    String EXPORT_LOCATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        tv(R.id.kmlabs).setText(Html.fromHtml("KM <font color=#0ea691>LABS"));
        tv(R.id.kmlabs2).setText(Html.fromHtml("KM<br><font color=#0ea691>LABS"));
        EXPORT_LOCATION = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        findViewById(R.id.nav_upi).setOnClickListener(v -> startActivityFade(Upi.class));
        findViewById(R.id.nav_qr).setOnClickListener(v -> startActivityFade(Qr.class));
        findViewById(R.id.generate).setOnClickListener(v -> Check_Input());
    }

    /**
     * Runs only when empty_check accepts the amount. It hides the input and header sections and
     * shows the QR section before the page loads, so the progress bar stays visible until the page
     * raises an alert.
     */
    void Check_Input() {
        if (empty_check(new String[]{edt(R.id.col1).getText().toString()})) {
            try {
                findViewById(R.id.part1).setVisibility(View.GONE);
                findViewById(R.id.header).setVisibility(View.GONE);
                findViewById(R.id.part2).setVisibility(View.VISIBLE);
                findViewById(R.id.part3).setVisibility(View.GONE);
                tv(R.id.scan).setText("Scan to Pay ₹" + edt(R.id.col1).getText().toString());
                WebView webView = findViewById(R.id.qrpage);
                webView.setBackgroundColor(Color.TRANSPARENT);
                // Appends the raw field text without URL encoding, so the amount must already be a
                // valid query value. For example, 150 gives the stored page URL followed by
                // ?a=150.
                webView.loadUrl(getShared("qrpage") + "?a=" + edt(R.id.col1).getText().toString());
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setSupportMultipleWindows(false);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
                String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
                webSettings.setDatabasePath(databasePath);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false; // let the WebView load the URL itself
                    }
                });
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // This is a substring test on every finished URL, so redirects and query
                        // strings still match as long as they contain the marker.
                        if (url.contains("txnResult.php?SUCCESS")) {
                            findViewById(R.id.part1).setVisibility(View.GONE);
                            findViewById(R.id.part2).setVisibility(View.GONE);
                            findViewById(R.id.part3).setVisibility(View.VISIBLE);
                        }
                    }
                });
                webView.setWebChromeClient(new WebChromeClient() {
                    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                                        long estimatedDatabaseSize, long totalQuota,
                                                        WebStorage.QuotaUpdater quotaUpdater) {
                        // Raises the quota to 5 * 1024 * 1024 = 5,242,880 bytes, whatever size the
                        // page asked for.
                        quotaUpdater.updateQuota(5 * 1024 * 1024);
                    }

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        upilink = message;
                        findViewById(R.id.progressbar).setVisibility(View.GONE);
                        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        Display display = manager.getDefaultDisplay();
                        Point point = new Point();
                        display.getSize(point);
                        int width = point.x;
                        int height = point.y;
                        // Uses the shorter screen side so the square code fits either orientation.
                        // For example, 1080 x 2340 gives 1080, and integer math then gives 1080 *
                        // 3 / 4 = 810 px.
                        int smallestDimension = width < height ? width : height;
                        smallestDimension = smallestDimension * 3 / 4;
                        QRGEncoder qrgEncoder = new QRGEncoder(upilink, null, QRGContents.Type.TEXT, smallestDimension);
                        try {
                            // Encoding failures, such as text too long for a QR code, are reported
                            // as a toast, and the previous image stays in place.
                            Bitmap bitmap = qrgEncoder.encodeAsBitmap();
                            imv(R.id.qrcode).setImageBitmap(bitmap);
                        } catch (Exception e) {
                            sendToast(e.toString());
                        }
                        findViewById(R.id.upiapp1).setOnClickListener(v -> {
                            Appname = "GPay";
                            App = "com.google.android.apps.nbu.paisa.user";
                            UPI_Intent();
                        });
                        findViewById(R.id.upiapp2).setOnClickListener(v -> {
                            Appname = "Paytm";
                            App = "net.one97.paytm";
                            UPI_Intent();
                        });
                        findViewById(R.id.upiapp3).setOnClickListener(v -> {
                            Appname = "PhonePe";
                            App = "com.phonepe.app";
                            UPI_Intent();
                        });
                        // Cancelling the result and returning true keeps the WebView from showing
                        // its own alert dialog and lets the page's script continue.
                        result.cancel();
                        return true;
                    }
                });
            } catch (Exception e) {
                sendToast(e.getMessage());
            }
        } else {
            sendToast("Invalid Values");
        }
    }

    /**
     * Shows instructions to screenshot the code and scan it from the gallery, since no payment
     * link is handed to the other app. The positive button only opens the app chosen through
     * Appname and App.
     */
    void UPI_Intent() {
        new MaterialAlertDialogBuilder(this, R.style.CurvedAlertDialog)
                .setTitle("How to Pay")
                .setMessage("1. Please take the screenshot of this page." +
                        "\n2. Open your desired payment app." +
                        "\n3. Click on Scan & Pay option." +
                        "\n4. Pick QR from gallery to pay the amount.")
                .setCancelable(true)
                .setPositiveButton("Open " + Appname, (dialog, which) -> {
                    try {
                        // If the package is not installed, no launch intent is available and the
                        // start fails. The catch below turns that failure into a toast instead of
                        // a crash.
                        startActivity(getPackageManager().getLaunchIntentForPackage(App));
                    } catch (Exception e) {
                        sendToast("App not found / registered");
                    }
                }).setNegativeButton("Cancel", (dialog, which) -> {
        }).show();
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the Upi screen rather than finishing this activity.
        startActivityFade(Upi.class);
    }
}
