/*
 * Splash for the main player. It always goes through the premium billing check, and with period 1
 * it loads an interstitial on every opening unless a purchase sends it onto the no-ad path, where
 * it waits the main waiting time before closing. A separate opening counter in its own preferences
 * decides whether tapping may close the splash early.
 */
package com.cymeza.opusplayer3.splashscreens;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cymeza.opusplayer3.OpusPlayerMainActivity;
import com.cymeza.opusplayer3.R;

public class MainSplashScreenActivity extends AbsSplashScreenActivityWithInterstitial {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int openedCounter = getSharedPreferences(getSharedPreferenceName(), Context.MODE_PRIVATE).getInt(KEY_OPENED_COUNTER, INITIAL_COUNTER);
        // Closing the splash by tapping is not allowed on the 1st, 3rd, 10th and every 25th opening
        if (openedCounter != 1 &&
                openedCounter != 3 &&
                openedCounter != 10 &&
                openedCounter % 25 != 0) {
            RelativeLayout r = findViewById(R.id.activity_splash_screen);
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSplashActivity();
                }
            });
        }
        // Saved one higher for the next opening; onFailedToShowInterstitial undoes this step.
        ++openedCounter;
        getSharedPreferences(getSharedPreferenceName(), Context.MODE_PRIVATE).edit()
                .putInt(KEY_OPENED_COUNTER, openedCounter).apply();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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
    protected void onFailedToShowInterstitial() {
        // Undoes the onCreate increment so an opening without a shown interstitial does not count.
        // A stored 3 becomes 4 in onCreate and 3 again here, so the next opening is again treated
        // as the 3rd and tap-to-close stays off.
        int openedCounter = getSharedPreferences(getSharedPreferenceName(), Context.MODE_PRIVATE).getInt(KEY_OPENED_COUNTER, INITIAL_COUNTER);
        --openedCounter;
        getSharedPreferences(getSharedPreferenceName(), Context.MODE_PRIVATE).edit()
                .putInt(KEY_OPENED_COUNTER, openedCounter).apply();
    }

    @Override
    protected boolean checkPremiumVersion() {
        return true;
    }

    @Override
    protected boolean getCloseImmediately() {
        return false;
    }

    @Override
    protected int getPeriod() {
        // Any counter modulo 1 is 0, so the counter never blocks an ad attempt here.
        return 1;
    }

    @Override
    protected boolean isTheLauncherActivity() {
        return false;
    }
}
