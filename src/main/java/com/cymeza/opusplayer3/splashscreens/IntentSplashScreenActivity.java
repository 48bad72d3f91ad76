/*
 * Splash for the intent-handling path. It skips the premium check, tries an interstitial only when
 * the counter is a multiple of 5, and proceeds at once when no ad is due; tapping the layout
 * closes it without an app-open attempt. Because isTheLauncherActivity returns false, the base
 * class only finishes this splash and never starts IntentActivity itself.
 */
package com.cymeza.opusplayer3.splashscreens;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cymeza.opusplayer3.IntentActivity;
import com.cymeza.opusplayer3.R;

public class IntentSplashScreenActivity extends AbsSplashScreenActivityWithInterstitial {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout r = findViewById(R.id.activity_intent_splash_screen);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSplashActivity();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected Class getMainActivityClass() {
        return IntentActivity.class;
    }

    @Override
    protected int getTimeOutMilliseconds() {
        return getResources().getInteger(R.integer.splash_time_out);
    }

    @Override
    protected int getWaitingTimeNoADMilliseconds() {
        return getResources().getInteger(R.integer.splash_wTimes_intent);
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.activity_intent_splash_screen;
    }

    @Override
    protected int getInterstitialUnitIDResourceID() {
        return R.string.interstitial_intent_ad_unit_id;
    }

    @Override
    protected String getSharedPreferenceName() {
        return "Intent splash";
    }

    @Override
    protected boolean checkPremiumVersion() {
        return false;
    }

    @Override
    protected boolean getCloseImmediately() {
        return true;
    }

    @Override
    protected int getPeriod() {
        // The counter starts at 1 and rises by one for each opening without a shown ad. Counters 1
        // to 4 skip ads and counter 5 tries one; a failed load leaves it at 5, so the next opening
        // tries again.
        return 5;
    }

    @Override
    protected boolean isTheLauncherActivity() {
        return false;
    }

    @Override
    protected void onFailedToShowInterstitial() {
        // Nothing to do here
    }
}
