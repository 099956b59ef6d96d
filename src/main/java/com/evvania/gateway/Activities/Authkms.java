/*
 * Plays a one-time intro. It sets APP_INTRO to Y so that AuthSplash skips this screen on later
 * launches. It then fades in four views one second apart and opens Upi at the 4000 ms mark.
 */
package com.evvania.gateway.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvania.gateway.R;

public class Authkms extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authkms);
        putShared("APP_INTRO", "Y");
        // Each view gets its own Animation loaded from the same fadein resource, so each one runs
        // its own copy of the fade.
        Animation kmlabsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        Animation dreamAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        Animation growAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        Animation togetherAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        // Only the text after the font tag, LABS, is drawn in the font colour.
        tv(R.id.kmlabs).setText(Html.fromHtml("KM <font color=#0ea691>LABS"));

        findViewById(R.id.kmlabs).startAnimation(kmlabsAnimation);
        // Every delay counts from onCreate, not from the previous step: dream shows at 1000 ms,
        // grow at 2000 ms and together at 3000 ms. Each view is made visible only when its turn
        // comes.
        new Handler().postDelayed(() -> {
            findViewById(R.id.dream).setVisibility(View.VISIBLE);
            findViewById(R.id.dream).startAnimation(dreamAnimation);
        }, 1000);
        new Handler().postDelayed(() -> {
            findViewById(R.id.grow).setVisibility(View.VISIBLE);
            findViewById(R.id.grow).startAnimation(growAnimation);
        }, 2000);
        new Handler().postDelayed(() -> {
            findViewById(R.id.together).setVisibility(View.VISIBLE);
            findViewById(R.id.together).startAnimation(togetherAnimation);
        }, 3000);
        new Handler().postDelayed(() -> startActivityFade(Upi.class), 4000);
    }

}
