/*
 * Shows an Appodeal interstitial ad while a caller-supplied timeout task races the ad's loading.
 * The constructor registers the SDK callbacks, and initializeInterstitial then starts the SDK with
 * the user's consent. The caller queues its timeout with schedule. A load event cancels that timer
 * and shows the ad, after a 1.5 s pause if the ad was precached. A shown event clears the shared
 * flag and notifies the listener. The flag and the timer are touched from the caller, Timer,
 * worker and UI threads, hence volatile and synchronized access.
 */
package com.cymeza.opusplayer3.splashscreens;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.explorestack.consent.Consent;
import com.explorestack.consent.ConsentManager;
import com.cymeza.opusplayer3.R;

import java.util.Timer;
import java.util.TimerTask;

public class AppodealTimeredInterstitial {

    /**
     * Once an ad is shown this is cleared, so later loads do not show another ad unless the caller
     * sets it back to true.
     */
    private volatile boolean doShowInterstitial = true;
    private Activity mActivity;
    private volatile Timer timeOutTimer;
    private OnInterstitialListener onInterstitialListener;

    public AppodealTimeredInterstitial(Activity activity) {
        mActivity = activity;
        // Callbacks are registered before initializeInterstitial runs, so load events from that
        // initialization reach this instance.
        Appodeal.setInterstitialCallbacks(new AppodealInterstitialCallbacks());
    }

    public void setOnInterstitialListener(OnInterstitialListener onInterstitialListener) {
        this.onInterstitialListener = onInterstitialListener;
    }

    /**
     * One lazily created Timer runs every queued task on a single thread, and cancelling it drops
     * all of them at once.
     */
    public synchronized void schedule(TimerTask task, long delay) {
        if (timeOutTimer == null) {
            timeOutTimer = new Timer("TimeOutTimer");
        }
        timeOutTimer.schedule(task, delay);
    }

    public void doShowInterstitial(boolean doShowInterstitial) {
        this.doShowInterstitial = doShowInterstitial;
    }

    public boolean isInterstitialToBeShown() {
        return doShowInterstitial;
    }


    public synchronized void cancelTimeOutTask() {
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
    }

    public void initializeInterstitial() {
        // If interstitials are already initialized this does nothing, so repeated calls do not
        // initialize the SDK again.
        if (!Appodeal.isInitialized(Appodeal.INTERSTITIAL)) {
            Consent consent = ConsentManager.getInstance(mActivity).getConsent();
            Appodeal.initialize(mActivity, mActivity.getResources().getString(R.string.appodeal_app_key), Appodeal.INTERSTITIAL, consent);
        }
    }

    public void showInterstitial() {
        // Shows only an ad that is already loaded; otherwise onInterstitialLoaded shows it when it
        // arrives.
        if (doShowInterstitial && Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(mActivity, Appodeal.INTERSTITIAL );
        }
    }



    private class AppodealInterstitialCallbacks implements InterstitialCallbacks {
        @Override
        public void onInterstitialLoaded(boolean b) {
            if (doShowInterstitial) {
                // Cancelling here stops the timeout task from firing once an ad is ready.
                if (timeOutTimer != null) {
                    timeOutTimer.cancel();
                    timeOutTimer = null;
                }
                if (!b) {
                    Appodeal.show(mActivity, Appodeal.INTERSTITIAL);
                }
                else {
                    // Precached ad: wait a moment before showing it
                    new Thread(() -> {
                        try {
                            // Waits 1.5 s before showing. If interrupted, it shows at once while the flag is still set.
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The show call must run on the UI thread, and the flag is checked again
                        // because it may have been cleared during the wait.
                        mActivity.runOnUiThread(() -> {
                            if (doShowInterstitial) {
                                Appodeal.show(mActivity, Appodeal.INTERSTITIAL);
                            }
                        });
                    }).start();
                }
            }
        }

        @Override
        public void onInterstitialFailedToLoad() {
            if (timeOutTimer != null) {
                timeOutTimer.cancel();
            }
            if (onInterstitialListener != null) {
                onInterstitialListener.onFailedToLoad();
            }
        }

        @Override
        public void onInterstitialShowFailed() {

        }

        @Override
        public void onInterstitialShown() {
            // Cleared first, so a later load event or showInterstitial call does not show the ad
            // again.
            doShowInterstitial = false;
            if (timeOutTimer != null) {
                timeOutTimer.cancel();
                timeOutTimer = null;
            }
            if (onInterstitialListener != null) {
                onInterstitialListener.onShown();
            }
        }

        @Override
        public void onInterstitialClicked() {

        }

        @Override
        public void onInterstitialExpired() {

        }

        @Override
        public void onInterstitialClosed() {
            // Unregisters after the close event, so this instance gets no further SDK events.
            Appodeal.setInterstitialCallbacks(null);
            if (onInterstitialListener != null) {
                onInterstitialListener.onClosed();
            }
        }
    }


    public interface OnInterstitialListener {
        public void onFailedToLoad();
        public void onFailedToShow();
        public void onShown();
        public void onClosed();
    }
}
