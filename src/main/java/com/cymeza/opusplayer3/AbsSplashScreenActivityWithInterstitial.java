/*
 * Shows a splash screen that, on every getPeriod()-th launch counted in shared preferences, loads
 * and shows an interstitial ad before closing, and otherwise closes after a fixed wait. onCreate
 * picks the path. On non-ad launches it sets mustFinish, so onResume starts a sleeping thread. On
 * ad launches it starts a timeout timer and requests the ad, whose listener shows it, waits out
 * the remaining time, or closes. Every exit goes through startMainActivity, which sets
 * interstitialCancelled so late ad callbacks are ignored, cancels the pending timer and finishes
 * the activity.
 */
package com.cymeza.opusplayer3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cymeza.customlibrary.MyUtility;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbsSplashScreenActivityWithInterstitial extends AppCompatActivity {


    /**
     * Holds whichever timer is pending: the ad timeout from onCreate or, after a failed load, the
     * timer for the remaining wait. A new Timer is built each time because a cancelled Timer
     * cannot schedule again.
     */
    protected Timer timeOutTimer;
    protected InterstitialAd mInterstitialAd;

    /**
     * Set once the splash is closing or destroyed; the load callbacks check it so an ad arriving
     * late is neither shown nor counted.
     */
    protected boolean interstitialCancelled = false;
    protected boolean mustFinish = false;

    public static String KEY_COUNTER = "COUNTER";
    /**
     * A counter that is a multiple of getPeriod() marks an ad turn; with period 5, values 1 to 4
     * close without an ad and 5 requests one.
     */
    protected int counter;

    private long startingTime = 0;
    protected int orientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startingTime = System.currentTimeMillis();

        MyUtility.lockOrientation(this);

        // A missing key or missing extras read as -1, so no orientation is forced when the splash
        // closes.
        orientation = getIntent().getIntExtra("com.cymeza.opusplayer3.orientation", -1);
        counter = getSharedPreferences(getSharedPreferenceName(), MODE_PRIVATE).getInt(KEY_COUNTER, 1);

        // Not an ad turn: store the next counter value and close after the waiting time
        if (counter % getPeriod() != 0) {

            mustFinish = true;

            getSharedPreferences(getSharedPreferenceName(), MODE_PRIVATE).edit().putInt(KEY_COUNTER, counter + 1).apply();

            // With close immediately set, the activity finishes right here inside onCreate, before
            // the layout is even set.
            if (getCloseImmediately()) {
                startMainActivity();
            }

        }


        setContentView(getLayoutResourceID());

        // Ad turn: the timeout closes the splash if the ad neither loads nor fails in time, and
        // the counter is only advanced later in onAdLoaded.
        if (counter % getPeriod() == 0) {

            timeOutTimer = new Timer("TimeOutTimer");

            timeOutTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // TimerTask runs on the timer's own thread, so the close is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            startMainActivity();

                        }
                    });

                }
            }, getTimeOutMilliseconds());

            mInterstitialAd = newInterstitialAd();
            loadInterstitial();

        }

    }

    protected void closeSplashActivity() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                startMainActivity();

            }
        });
    }

    protected long getElapsedTimeInMillisecond() {

        long currentTime = System.currentTimeMillis();
        return currentTime - startingTime;

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Only non-ad launches wait here; the sleep runs off the UI thread, and an interrupted
        // sleep still closes the splash.
        if (mustFinish) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(getWaitingTimeNoADMilliseconds());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    closeSplashActivity();

                }
            }).start();

        }

    }

    @Override
    protected void onDestroy() {
        // Stops ad callbacks and any pending timeout from acting on a destroyed activity.
        interstitialCancelled = true;
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
        }
        super.onDestroy();
    }

    private InterstitialAd newInterstitialAd() {

        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(getInterstitialUnitIDResourceID()));

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                // The timeout is cancelled below so the splash stays up until onAdClosed ends it.
                if (!interstitialCancelled) {

                    //Aggiorno il counter
                    getSharedPreferences(getSharedPreferenceName(), MODE_PRIVATE).edit().
                            putInt(KEY_COUNTER, ++counter).apply();

                    //Cancello il timeOutTimer in modo da poter mostrare l'interstitial senza cancellarlo a runtime
                    timeOutTimer.cancel();

                    showInterstitial();

                }

            }


            @Override
            public void onAdFailedToLoad(int errorCode) {

                if (interstitialCancelled) {
                    return;
                }

                // Cancello il timer di Timeout, dato che l'add non puÃ² essere visualizzata
                timeOutTimer.cancel();

                //Lancio un timer che faccia scomparire la splashScreen se resta tempo di attesa

                int remainingTime = getWaitingTimeNoADMilliseconds() - (int) getElapsedTimeInMillisecond();

                // Example: a 3000 ms wait with 1200 ms elapsed leaves 1800 ms for a new timer;
                // with 3500 ms elapsed the result is -500 and the splash closes at once. The
                // counter is not advanced on this path, so the next launch is again an ad turn.
                if (remainingTime > 0) {
                    initTimerForStartingMainActivity(remainingTime);
                    return;
                }

                startMainActivity();

            }

            // Closing the shown ad is what ends the splash on the ad path, since the timeout was
            // cancelled when the ad loaded.
            @Override
            public void onAdClosed() {

                startMainActivity();

            }

        });


        return interstitialAd;

    }

    private void initTimerForStartingMainActivity(int milliseconds) {

        timeOutTimer = new Timer("TimeOutTimer");

        timeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        startMainActivity();

                    }
                });

            }
        }, milliseconds);

    }

    private void showInterstitial() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    private void loadInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Starts the main activity only when this splash is the launcher; otherwise it only restores
     * the requested orientation and finishes.
     */
    private void startMainActivity() {

        interstitialCancelled = true;

        if (isTheLauncherActivity()) {
            Intent mainActivityIntent = new Intent(this, getMainActivityClass());
            startActivity(mainActivityIntent);
        }

        if (orientation != -1) {
            setRequestedOrientation(orientation);
        }

        if (timeOutTimer != null) {
            timeOutTimer.cancel();
        }

        finish();

    }

    protected abstract int getPeriod();

    protected abstract boolean getCloseImmediately();

    protected abstract boolean isTheLauncherActivity();

    protected abstract Class getMainActivityClass();

    protected abstract int getTimeOutMilliseconds();

    protected abstract int getWaitingTimeNoADMilliseconds();

    protected abstract int getLayoutResourceID();

    protected abstract int getInterstitialUnitIDResourceID();

    protected abstract String getSharedPreferenceName();
}
