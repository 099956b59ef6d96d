/*
 * Builds a UPI payment URI from an amount (col1) and a payee address (col2), which is prefilled
 * from the stored upiid, and sends it through a chooser. Each of four buttons first sets App,
 * which Check_Input reads to decide whether the intent is tied to one package. The payment app's
 * reply comes back in onActivityResult, where the status value decides between the success section
 * and a numbered failure toast.
 */
package com.evvania.gateway.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.evvania.gateway.R;

public class Upi extends MainActivity {

    /**
     * Set by the button that was pressed. The value Other means the intent is not tied to a
     * package, so every installed UPI handler is offered.
     */
    String App = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi);
        tv(R.id.kmlabs).setText(Html.fromHtml("KM <font color=#0ea691>LABS"));
        edt(R.id.col2).setText(getShared("upiid"));
        findViewById(R.id.nav_upi).setOnClickListener(v -> startActivityFade(Upi.class));
        findViewById(R.id.nav_qr).setOnClickListener(v -> startActivityFade(Qr.class));
        findViewById(R.id.upiapp1).setOnClickListener(v -> {
            App = "com.google.android.apps.nbu.paisa.user";
            Check_Input();
        });
        findViewById(R.id.upiapp2).setOnClickListener(v -> {
            App = "net.one97.paytm";
            Check_Input();
        });
        findViewById(R.id.upiapp3).setOnClickListener(v -> {
            App = "com.phonepe.app";
            Check_Input();
        });
        findViewById(R.id.upiapp4).setOnClickListener(v -> {
            App = "Other";
            Check_Input();
        });
    }

    void Check_Input() {
        // Both the amount and the payee address must pass empty_check before any intent is built.
        if (empty_check(new String[]{edt(R.id.col1).getText().toString(), edt(R.id.col2).getText().toString()})) {
            try {
                Uri uri = Uri.parse("upi://pay")
                        .buildUpon()
                        .appendQueryParameter("pa", edt(R.id.col2).getText().toString())
                        .appendQueryParameter("pn", getResources().getString(R.string.app_name))
                        .appendQueryParameter("tn", "Test Payment")
                        .appendQueryParameter("am", edt(R.id.col1).getText().toString())
                        .appendQueryParameter("mc", "5045")
                        .appendQueryParameter("tr", genDate("yyyyMMdd_HHmmss"))
                        .appendQueryParameter("cu", "INR")
                        .build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!App.equals("Other")) {
                    intent.setPackage(App);
                }
                Intent chooser = Intent.createChooser(intent, "pay with");
                // Checks that some activity can handle the chooser before starting it, so a device
                // without a matching app gets a toast instead of an exception.
                if (chooser.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(chooser, 0);
                } else {
                    sendToast("Couldn't Open");
                }
            } catch (Exception e) {
                sendToast(e.getMessage());
            }
        } else {
            sendToast("Invalid Values");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    try {
                        // The prefix with a=1& turns the response extra into a parseable query
                        // string. Lowercasing makes the key match even if the app sends Status.
                        // For example, txnId=9&Status=SUCCESS becomes status=success, which passes
                        // the case-insensitive check.
                        Uri uri = Uri.parse(("https://dummyurl.com/addPoints.php?a=1&" + //Dummy URL
                                data.getStringExtra("response")).toLowerCase());
                        String response = uri.getQueryParameter("status");
                        if (response.equalsIgnoreCase("SUCCESS")) {
                            findViewById(R.id.part1).setVisibility(View.GONE);
                            findViewById(R.id.part2).setVisibility(View.VISIBLE);
                        } else {
                            sendToast("Payment Failed [1]");
                        }
                    } catch (Exception e) {
                        // Reached when data is null or the response has no status value, because
                        // calling equalsIgnoreCase on the missing value throws.
                        sendToast("Payment Failed [2]");
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // Result codes other than OK and CANCELED show nothing.
                    sendToast("Payment Failed [3]");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        alert_quit();
    }

    /**
     * Confirms before exiting; finishAffinity closes this activity and every activity below it in
     * the same task.
     */
    void alert_quit() {
        new MaterialAlertDialogBuilder(this, R.style.CurvedAlertDialog)
                .setTitle("Exit")
                .setMessage("Do you want to exit the application ?")
                .setCancelable(true)
                .setPositiveButton("Yes", (dialog, which) -> finishAffinity())
                .setNegativeButton("No", (dialog, which) -> {
                }).show();
    }

}
