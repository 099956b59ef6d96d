/*
 * Helpers for subclasses: strings in the private "gateway" preferences file, which the tests also
 * open, a screen change with a fade-in, the current time as text, typed view look-ups and short
 * toasts.
 */
package com.evvania.gateway.Activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.evvania.gateway.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of all screens: shared preferences, screen changes, dates, view look-ups and toasts.
 */
public class MainActivity extends AppCompatActivity {

    public static final String COMPANY = "evvania";

    /**
     * Root reference of the database, taken each time an activity instance is constructed.
     */
    DatabaseReference FirebaseAppHome = FirebaseDatabase.getInstance().getReference();

    public String getShared(String key) {
        // A missing key gives "", so an unset key and a stored empty string look the same.
        return getSharedPreferences("gateway", MODE_PRIVATE).getString(key, "");
    }

    public void putShared(String key, String value) {
        getSharedPreferences("gateway", MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void startActivityFade(Class<?> activity) {
        startActivity(new Intent(this, activity));
        // The 0 gives the closing screen no exit animation; the tests check only the enter id.
        overridePendingTransition(R.anim.fadein, 0);
    }

    public String genDate(String pattern) {
        // Locale.US keeps the digits Western whatever the device locale; the pattern "yyyyMMddHH"
        // gives ten digits.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public TextView tv(int id) {
        return findViewById(id);
    }

    public EditText edt(int id) {
        return findViewById(id);
    }

    public ImageView imv(int id) {
        return findViewById(id);
    }

    /**
     * Returns false at the first empty value, so true means every value is filled; an empty array
     * gives true and a null element throws.
     */
    public boolean empty_check(String[] values) {
        for (String value : values) {
            if (value.isEmpty()) return false;
        }
        return true;
    }

    public void sendToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

}
