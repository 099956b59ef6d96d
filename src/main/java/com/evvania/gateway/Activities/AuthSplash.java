/*
 * Routes the app at launch and refreshes cached company settings. When APP_INTRO is not Y, the
 * intro screen Authkms opens at once; otherwise Upi opens after a 2000 ms delay.
 */
package com.evvania.gateway.Activities;

import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.evvania.gateway.R;

public class AuthSplash extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authsplash);

        if (!getShared("APP_INTRO").equals("Y")) {
            startActivityFade(Authkms.class);
        } else {
            new Handler().postDelayed(() -> startActivityFade(Upi.class), 2000);
        }

        // The stamp has hour precision, so a second launch within the same hour skips the fetch.
        if (!getShared("SPLASH_CACHE").equals(genDate("yyyyMMddHH"))) firebase_company();
    }

    /**
     * FIREBASE COMPANY
     */
    void firebase_company() {
        FirebaseAppHome.child(COMPANY).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    putShared(child.getKey(), child.getValue().toString());
                }
                // This runs after the copy loop, so a cancelled read keeps the old stamp and the
                // next launch fetches again.
                putShared("SPLASH_CACHE", genDate("yyyyMMddHH"));
            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

}
