/*
 * Configures the splash shown before the main player screen: with a period of 1 every launch
 * requests an ad. A tap on the layout closes the splash at any time.
 */
package com.cymeza.opusplayer3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class MainSplashScreenActivity extends AbsSplashScreenActivityWithInterstitial {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root view exists because super.onCreate already set main_activity_splash_screen;
        // tapping closes the splash and stops a late ad from showing.
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.activity_splash_screen);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                closeSplashActivity();

            }
        });

    }

    /**
     * Any counter modulo 1 is 0, so the no-ad branch and getCloseImmediately never apply here;
     * splash_wTimes_main only bounds the wait after a failed ad load.
     */
    @Override
    protected int getPeriod() {
        return 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returning false means closing never starts OpusPlayerMainActivity; the splash only finishes.
     */
    @Override
    protected boolean isTheLauncherActivity() {
        return false;
    }

    @Override
    protected Class getMainActivityClass() {
        return OpusPlayerMainActivity.class;
    }

    @Override
    protected int getTimeOutMilliseconds() {
        return getResources().getInteger(R.integer.splash_time_out);
    }

    @Override
    protected int getWaitingTimeNoADMilliseconds() {
        return getResources().getInteger(R.integer.splash_wTimes_main);
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.main_activity_splash_screen;
    }

    @Override
    protected int getInterstitialUnitIDResourceID() {
        return R.string.interstitial_ad_unit_id;
    }

    @Override
    protected String getSharedPreferenceName() {
        return "Main Splash";
    }

    @Override
    protected boolean getCloseImmediately() {
        return false;
    }

}
