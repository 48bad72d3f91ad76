/*
 * Runs a splash screen that uses a counter, kept in the subclass's own preference file, to decide
 * whether to load an interstitial before moving on, and otherwise waits or closes at once.
 * onCreate reads the counter and the orientation extra. The first onResume then either creates
 * PremiumVersionInAppBilling with a consent-aware listener, when the subclass asks for a premium
 * check, or calls that listener's showAds directly. The ad-load callback, the timeout timer, the
 * no-ad wait and the full-screen callbacks all end in startMainActivity. That method sets
 * isMainActivityStarted and interstitialCancelled and cancels the timer, so later callbacks stand
 * down.
 */
package com.cymeza.opusplayer3.splashscreens;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cymeza.customlibrary.MyUtility;
import com.cymeza.opusplayer3.OpusPlayerApplication;
import com.cymeza.opusplayer3.OpusPlayerMainActivity;
import com.cymeza.opusplayer3.R;
import com.cymeza.opusplayer3.billing.OnPremiumShowAdsListener;
import com.cymeza.opusplayer3.billing.OnPurchasePremiumVersion;
import com.cymeza.opusplayer3.billing.PremiumVersionInAppBilling;
import com.cymeza.opusplayer3.consent.ConsentStatus;
import com.cymeza.opusplayer3.consent.GoogleRequestConsentAction;
import com.cymeza.opusplayer3.consent.LimitedAdsSelectedDialog;
import com.cymeza.opusplayer3.consent.OnGoogleGDPRPremiumShowAdsListener;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbsSplashScreenActivityWithInterstitial extends AppCompatActivity {

    /**
     * Default for both counters when the key is absent, so a fresh install starts at 1.
     */
    public static final int INITIAL_COUNTER = 1;
    /**
     * Both keys live in the file named by getSharedPreferenceName, so each subclass keeps its own
     * counters.
     */
    public static String KEY_COUNTER = "COUNTER";
    public static String KEY_OPENED_COUNTER = "OPENED_COUNTER";

    /**
     * Ads are attempted when this is a multiple of getPeriod(). It is saved one higher only when
     * an interstitial loads in time or the no-ad path runs, so an opening whose ad fails leaves it
     * unchanged and the next opening tries again.
     */
    protected int counter;
    protected InterstitialAd mInterstitialAd;
    /**
     * Holds either the ad-load timeout or the remaining-wait delay; startMainActivity, onPause,
     * onAdLoaded and startMainActivityAfterRemainingTime cancel it.
     */
    protected Timer timeOutTimer;

    /**
     * Once set, an interstitial that finishes loading afterwards is not shown.
     */
    protected boolean interstitialCancelled = false;
    /**
     * The no-ad waiting time counts from onCreate, not from when an ad request ends.
     */
    private long startingTime = 0;

    /**
     * Reapplied with setRequestedOrientation on pause and just before finishing.
     */
    protected int orientation = -1;

    /**
     * Created lazily by onResume or buyPremiumVersion and released only in onDestroy.
     */
    PremiumVersionInAppBilling inAppBilling;
    /**
     * onResume runs again whenever the activity returns to the foreground, for example after an ad
     * or billing screen; this flag limits the ad and premium flow to the first resume.
     */
    private boolean alreadyStarted = false;
    /**
     * Read by the timeout timer and the load callback so they do not start the main activity a
     * second time.
     */
    private boolean isMainActivityStarted = false;

    /**
     * Both completion and unavailability end in startMainActivity(false). Passing false there
     * keeps the flow from re-entering this method.
     */
    protected void tryToShowAppOpenAd() {
        Application application = getApplication();
        if (application instanceof OpusPlayerApplication) {
            OpusPlayerApplication opusPlayerApplication = (OpusPlayerApplication) application;
            opusPlayerApplication.showAdIfAvailable(
                    this,
                    new OpusPlayerApplication.OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                            // Start MainActivity
                            startMainActivity(false);
                        }

                        @Override
                        public void onAdNotAvailable() {
                            // Start MainActivity
                            startMainActivity(false);
                        }
                    }
            );
        }
        else {
            startMainActivity(false);
        }
    }

    /**
     * Advances the stored counter even without ads, moving the next opening one step towards the
     * period; with period 5, a stored 3 becomes 4. Then it either proceeds at once or, when the
     * subclass does not close immediately, waits getWaitingTimeNoADMilliseconds.
     */
    private void doNotShowAds() {
        getSharedPreferences(getSharedPreferenceName(), Context.MODE_PRIVATE).edit()
                .putInt(KEY_COUNTER, counter + 1).apply();
        if (getCloseImmediately()) {
            startMainActivity(false);
        }
        else {
            // The sleep runs off the UI thread; if interrupted, the trace is printed and the
            // splash closes straight away.
            new java.lang.Thread(new java.lang.Runnable() {
                public void run() {
                    try {
                        java.lang.Thread.sleep(getWaitingTimeNoADMilliseconds());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    closeSplashActivity();
                }
            }).start();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startingTime = System.currentTimeMillis();
        try {
            // A failure to lock the orientation is logged and the splash still continues.
            MyUtility.lockOrientation(this);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        setContentView(getLayoutResourceID());
        Bundle bundle = getIntent().getExtras();
        // A missing key defaults to -1, so orientation stays -1 when the intent carries no
        // orientation extra.
        if (bundle != null) {
            orientation = bundle.getInt("com.cymeza.opusplayer.orientation", -1);
        }
        // Read here because onResume needs it to decide whether ads are due.
        counter = getSharedPreferences(getSharedPreferenceName(), Context.MODE_PRIVATE).getInt(KEY_COUNTER, INITIAL_COUNTER);
    }

    /**
     * Safe to call from the background sleep thread or a tap handler because it posts to the UI
     * thread; it never tries an app-open ad.
     */
    protected void closeSplashActivity() {
        runOnUiThread(new java.lang.Runnable() {
            public void run() {
                startMainActivity(false);
            }
        });

    }

    protected long getElapsedTimeInMillisecond() {
        return System.currentTimeMillis() - startingTime;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!alreadyStarted) {
            alreadyStarted = true;
            // Decided once per activity instance from the stored counter; with period 1 this is
            // always true.
            boolean showAds = mustTheAdsToBeShown(counter);
            String publisherID = getResources().getString(R.string.publisher_ID);
            String privacyPolicyURL = getResources().getString(R.string.privacy_policy_url);
            // OnPreferNoAdsListener sends a completed premium purchase onto the no-ad path.
            OnAppodealPremiumListener appodealPremiumListener = new OnAppodealPremiumListener(this, publisherID, privacyPolicyURL, new OnPreferNoAdsListener(), showAds);
            // Premium-checking subclasses hand the listener to billing; others skip billing and
            // call showAds straight away.
            if (checkPremiumVersion()) {
                if (inAppBilling == null) {
                    inAppBilling = new PremiumVersionInAppBilling(this, OpusPlayerMainActivity.PREMIUM_SKU, appodealPremiumListener, true);
                }
            } else {
                appodealPremiumListener.showAds();
            }

        }
    }

    /**
     * With period 5, counters 5, 10 and 15 give true. getPeriod() must not return 0, or the modulo
     * throws ArithmeticException.
     */
    private boolean mustTheAdsToBeShown(int counter) {
        return counter % getPeriod() == 0;
    }

    protected abstract boolean checkPremiumVersion();

    protected abstract boolean getCloseImmediately();

    /**
     * The reference is cleared so a later buyPremiumVersion builds fresh billing rather than
     * reusing a destroyed one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (inAppBilling != null) {
            inAppBilling.onDestroy();
            inAppBilling = null;
        }
    }

    /**
     * TimerTask runs on the Timer's own thread, so the start is posted back to the UI thread.
     */
    private void initTimerForStartingMainActivity(int delay, boolean tryAppOpen) {
        timeOutTimer = new Timer("TimeOutTimer");
        timeOutTimer.schedule(new TimerTask() {
                                  @Override
                                  public void run() {
                                      runOnUiThread(new java.lang.Runnable() {
                                          public void run() {
                                                startMainActivity(tryAppOpen);
                                          }
                                      });
                                  }
                              }, delay
        );
    }


    private void showInterstitial() {
        // Does nothing when no ad has been stored.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }

    /**
     * The outcome arrives in LoadCallback; the ad unit ID comes from the subclass's string
     * resource.
     */
    private void loadInterstitial(boolean tryAppOpen) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(getInterstitialUnitIDResourceID()), adRequest, new AbsSplashScreenActivityWithInterstitial.LoadCallback());
    }

    /**
     * Waits out what is left of the no-ad waiting time measured from onCreate. With a 3000 ms wait
     * and 1200 ms elapsed, it schedules a start in 1800 ms; with 3500 ms elapsed, it starts at
     * once.
     */
    protected void startMainActivityAfterRemainingTime(boolean tryAppOpen) {
        // Cancelling first stops the old timeout from also firing.
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
        }
        int remainingTime = getWaitingTimeNoADMilliseconds() - (int) (getElapsedTimeInMillisecond());
        if (remainingTime > 0) {
            initTimerForStartingMainActivity(remainingTime, tryAppOpen);
        }
        else {
            startMainActivity(tryAppOpen);
        }
    }

    /**
     * Marks the hand-off done and flags any pending interstitial as cancelled before either trying
     * an app-open ad, which calls back here with false, or finishing.
     */
    protected void startMainActivity(boolean tryAppOpen){
        isMainActivityStarted = true;
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
        }
        interstitialCancelled = true;
        if (tryAppOpen) {
            tryToShowAppOpenAd();
        }
        else {
            // Subclasses that are not the launcher only finish, without starting
            // getMainActivityClass().
            if (isTheLauncherActivity()) {
                startActivity(new Intent(this, getMainActivityClass()));
            }
            // The orientation passed in the intent is reapplied before finishing; failures are
            // only logged.
            if (orientation != -1) {
                try {
                    setRequestedOrientation(orientation);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            finish();
        }
    }

    /**
     * An ad that loads after the pause is not shown. It takes the late path in LoadCallback
     * instead, and the pending timer is dropped.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        interstitialCancelled = true;
        if (orientation != -1) {
            try {
                setRequestedOrientation(orientation);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (timeOutTimer != null)
            timeOutTimer.cancel();
    }

    /**
     * Handles the interstitial load result: shows the ad when the splash is still waiting,
     * otherwise continues without it.
     */
    private class LoadCallback extends InterstitialAdLoadCallback {

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // In time: the ad is stored and shown, the counter is saved one higher, and the
            // timeout timer is cancelled so it cannot close the splash beneath the ad.
            if (!interstitialCancelled) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new OnInterstitialCallback());
                ++counter;
                getSharedPreferences(getSharedPreferenceName(), Context.MODE_PRIVATE).edit()
                        .putInt(KEY_COUNTER, counter).apply();
                timeOutTimer.cancel();
                showInterstitial();
            }
            else {
                // Too late: the subclass hook runs and, unless already started, the rest of the
                // wait is spent before an app-open attempt.
                onFailedToShowInterstitial();
                if (!isMainActivityStarted)
                    startMainActivityAfterRemainingTime(true);
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // A failed load takes the same path as a late one.
            mInterstitialAd = null;
            onFailedToShowInterstitial();
            if (!isMainActivityStarted)
                startMainActivityAfterRemainingTime(true);
        }
    }

    protected abstract void onFailedToShowInterstitial();

    /**
     * Reacts to the shown interstitial and keeps OpusPlayerApplication.OPEN_AD_CAN_BE_SHOWN false
     * while it is on screen.
     */
    private class OnInterstitialCallback extends FullScreenContentCallback {

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // If showing fails, the splash falls back to an app-open ad before proceeding.
            startMainActivity(true);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            OpusPlayerApplication.OPEN_AD_CAN_BE_SHOWN = false;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            OpusPlayerApplication.OPEN_AD_CAN_BE_SHOWN = true;
        }

        @Override
        public void onAdImpression() {
            // The splash finishes on the impression rather than on dismissal, without trying an
            // app-open ad.
            startMainActivity(false);
        }
    }

    /**
     * Polls for inAppBilling up to five times, 100 ms apart (about 500 ms). When billing appears,
     * it starts the purchase once, on the UI thread if the context is an Activity. If billing
     * never appears, nothing happens; an interrupt ends polling at once.
     */
    private class TryToBuyRunnable implements java.lang.Runnable {

        private Context mContext;
        private OnPurchasePremiumVersion listener;

        public TryToBuyRunnable(Context context, OnPurchasePremiumVersion listener) {
            mContext = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            boolean success = false;
            for (int i = 0 ; i < 5 && !success ; i++) {
                try {
                    Thread.sleep(100);
                    if (inAppBilling != null) {
                        success = true;
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).runOnUiThread(new java.lang.Runnable() {
                                @Override
                                public void run() {
                                    inAppBilling.purchasePremiumVersion(listener);
                                }
                            });
                        }
                        else {
                            inAppBilling.purchasePremiumVersion(listener);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * A completed premium purchase moves onto the no-ad path; a declined one only returns true.
     */
    private class OnPreferNoAdsListener extends OnPurchasePremiumVersion {

        @Override
        public boolean onPremiumVersionPurchased() {
            doNotShowAds();
            return true;
        }

        @Override
        public boolean onPremiumVersionNotPurchased() {
            return true;
        }
    }

    /**
     * Used only when isTheLauncherActivity() is true.
     */
    protected abstract Class getMainActivityClass();

    /**
     * Minimum time the splash stays up without an ad, measured from onCreate; also the sleep
     * length on the no-ad path when not closing immediately.
     */
    protected abstract int getWaitingTimeNoADMilliseconds();

    protected abstract int getLayoutResourceID();

    protected abstract  int getInterstitialUnitIDResourceID();

    protected abstract String getSharedPreferenceName();

    /**
     * How long doShowAds waits for the interstitial before proceeding with an app-open attempt.
     */
    protected abstract int getTimeOutMilliseconds();

    protected abstract int getPeriod();

    protected abstract boolean isTheLauncherActivity();

    /**
     * Links consent, purchase and the ad decision. showAds is fixed when the listener is built,
     * consent status is cached in OpusPlayerMainActivity.currentConsentStatus and also saved to
     * preferences, and purchases go through inAppBilling, which is created on demand.
     */
    protected class OnAppodealPremiumListener extends OnGoogleGDPRPremiumShowAdsListener {

        protected boolean showAds;
        private LimitedAdsSelectedDialog limitedAdsSelectedDialog;

        public OnAppodealPremiumListener(Context context, String publisherId, String privacyPolicyURL, OnPurchasePremiumVersion listener, boolean showAds) {
            super(context, listener);
            this.showAds = showAds;
            // The dialog sends a purchase back to the no-ad path and a consent request back to
            // requestConsent.
            limitedAdsSelectedDialog = new LimitedAdsSelectedDialog(
                    AbsSplashScreenActivityWithInterstitial.this,
                    getLayoutInflater(),
                    inAppBilling,
                    new ContinueOnPremiumVersionPurchaseListener(),
                    new ThisClassShowConsentDialogCallback()
            );
        }

        @Override
        protected void doShowAds(boolean tryOpeningAds, boolean alwaysShow) {
            // The timeout timer and the interstitial load race each other. If the timer fires
            // first and nothing has started yet, it proceeds with an app-open attempt; a timely
            // load cancels the timer.
            if (showAds) {
                timeOutTimer = new Timer("TimeOutTimer");
                timeOutTimer.schedule(new TimerTask() {
                                          @Override
                                          public void run() {
                                              runOnUiThread(
                                                      new java.lang.Runnable() {
                                                        public void run() {
                                                            if (!isMainActivityStarted) {
                                                                startMainActivity(true);
                                                            }
                                                      }
                                                    }
                                              );
                                          }
                                      }, getTimeOutMilliseconds()
                );
                loadInterstitial(tryOpeningAds);
            }
            else {
                // Without due ads, the no-ad path runs, and it still advances the counter.
                doNotShowAds();
            }
        }

        @Override
        protected ConsentStatus getConsentStatus() {
            // Loaded from preferences only on first use; later calls reuse the static value shared
            // with OpusPlayerMainActivity.
            if (OpusPlayerMainActivity.currentConsentStatus == null) {
                OpusPlayerMainActivity.currentConsentStatus = GoogleRequestConsentAction.loadCurrentStatusInSharedPref(
                        getSharedPreferences(OpusPlayerMainActivity.SHARED_PREF_OPT_NAME, Context.MODE_PRIVATE),
                        "com.cymeza.opusplayer.Appodeal.Consent.Status");
            }
            return OpusPlayerMainActivity.currentConsentStatus;
        }

        @Override
        protected void setConsentStatus(ConsentStatus consentStatus) {
            // Updates the shared cache and saves it under the same key getConsentStatus reads,
            // keeping the two in step.
            OpusPlayerMainActivity.currentConsentStatus = consentStatus;
            GoogleRequestConsentAction.saveCurrentStatusInSharedPref(
                    getSharedPreferences(OpusPlayerMainActivity.SHARED_PREF_OPT_NAME, Context.MODE_PRIVATE),
                    OpusPlayerMainActivity.currentConsentStatus,
                    "com.cymeza.opusplayer.Appodeal.Consent.Status"
            );
        }

        @Override
        protected void buyPremiumVersion(OnPurchasePremiumVersion listener) {
            // Existing billing is reused; otherwise billing is created with a listener that starts
            // the purchase when billing calls its showAds.
            if (inAppBilling != null) {
                inAppBilling.purchasePremiumVersion(listener);
            }
            else {
                OnPremiumShowAdsListener showAdsListener = new OnPremiumShowAdsListener() {
                    @Override
                    protected boolean showAds() {
                        if (inAppBilling != null) {
                            inAppBilling.purchasePremiumVersion(listener);
                        }
                        else {
                            // If that callback runs before the constructor's result is assigned to
                            // inAppBilling, the field is still null, so a background thread polls
                            // for it.
                            new java.lang.Thread(
                                    new AbsSplashScreenActivityWithInterstitial.TryToBuyRunnable(
                                            OnAppodealPremiumListener.this.mContext,
                                            listener
                                    ),
                                    "purchase thread"
                            ).start();
                        }
                        return false;
                    }

                    @Override
                    protected boolean doNotShowAds() {
                        // A billing result of no ads is forwarded to the caller's listener as a
                        // purchase.
                        return listener.onPremiumVersionPurchased();
                    }
                };
                inAppBilling = new PremiumVersionInAppBilling(
                        AbsSplashScreenActivityWithInterstitial.this,
                        OpusPlayerMainActivity.PREMIUM_SKU,
                        showAdsListener,
                        true
                );
            }
        }

        @Override
        protected void onLimitedAdsChosen() {
            // Choosing limited ads opens the dialog instead of proceeding.
            showLimitedAdsSelectedDialog();
        }

        private void showLimitedAdsSelectedDialog() {
            limitedAdsSelectedDialog.showDialog();
        }

        @Override
        protected boolean doNotShowAds() {
            // Delegates to the outer no-ad path and reports the case handled.
            AbsSplashScreenActivityWithInterstitial.this.doNotShowAds();
            return true;
        }

        private class ContinueOnPremiumVersionPurchaseListener implements LimitedAdsSelectedDialog.OnPremiumVersionPurchaseListener{

            public ContinueOnPremiumVersionPurchaseListener() {}

            @Override
            public void onPremiumVersionPurchased() {
                // This resolves to the enclosing listener's doNotShowAds, so a purchase made from
                // the dialog ends on the outer no-ad path.
                doNotShowAds();
            }
        }

        private class ThisClassShowConsentDialogCallback implements LimitedAdsSelectedDialog.ShowConsentDialogCallback {
            @Override
            public void showConsentDialog() {
                // Restarts the consent request that OnAppodealPremiumListener inherits.
                requestConsent();
            }
        }
    }

    /**
     * Wraps an OnAppodealPremiumListener. A negative verification is checked again with
     * queryPurchasedPremium while billing exists, with the wrapped listener as the callback;
     * positive results and error callbacks are forwarded.
     */
    private class OnAppBillingStartListener implements PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener {

        private OnAppodealPremiumListener secondListener;

        public OnAppBillingStartListener(OnAppodealPremiumListener secondListener) {
            this.secondListener = secondListener;
        }

        @Override
        public boolean onPremiumVerified(boolean flag) {
            if (!flag && inAppBilling != null) {
                inAppBilling.queryPurchasedPremium(secondListener);
            }
            else {
                secondListener.onPremiumVerified(flag);
            }
            return true;
        }

        @Override
        public boolean onOtherError(int resultCode)
        {
            secondListener.onOtherError(resultCode);
            // Reports handled whatever the wrapped listener returns.
            return true;
        }

        @Override
        public boolean onServiceDisconnectedError() {
            return secondListener.onServiceDisconnectedError();
        }

        @Override
        public boolean onDeveloperError() {
            return secondListener.onDeveloperError();
        }

        @Override
        public boolean onFeatureNotSupportedError() {
            return secondListener.onFeatureNotSupportedError();
        }

        @Override
        public boolean onUnexpectedError() {
            return secondListener.onUnexpectedError();
        }

        @Override
        public boolean onBillingUnavailable() {
            return secondListener.onBillingUnavailable();
        }
    }

}
