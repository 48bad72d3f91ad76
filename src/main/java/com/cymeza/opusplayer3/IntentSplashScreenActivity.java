/*
 * Configures the splash shown before the intent screen: it requests an ad on every fifth counter
 * value and closes at once on other launches. A tap on the layout closes the splash at any time.
 */
package com.cymeza.opusplayer3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class IntentSplashScreenActivity extends AbsSplashScreenActivityWithInterstitial {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate has already set this layout, so the root view exists; a tap goes through
        // closeSplashActivity, which also stops a late ad from showing.
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.activity_intent_splash_screen);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                closeSplashActivity();

            }
        });

    }

    @Override
    protected int getPeriod() {
        return 5;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returning false means closing never starts IntentActivity; the splash only finishes.
     */
    @Override
    protected boolean isTheLauncherActivity() {
        return false;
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

    /**
     * True makes non-ad launches finish inside onCreate without waiting for splash_wTimes_intent.
     */
    @Override
    protected boolean getCloseImmediately() {
        return true;
    }

}
