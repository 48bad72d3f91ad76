package com.cymeza.opusplayer3.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cymeza.opusplayer3.billingv7.PremiumVersionInAppBilling;

/**
 * Holds at most one loaded interstitial. A non-null interstitialAd is what counts as loaded.
 */
public class InterstitialAdWrapper {
    private InterstitialAd interstitialAd;
    private String mUnitID;
    private boolean testAd;
    private OnAdLoadedListener onAdLoadedListener;

    public InterstitialAdWrapper(String unitId) {
        mUnitID = unitId;
    }

    public void setTestAd(boolean test) {
        testAd = test;
    }

    /**
     * This has no effect until an ad has loaded. Each new load makes a new InterstitialAd, so the
     * callback must be set again after every load.
     */
    public void setAdListener(FullScreenContentCallback listener) {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(listener);
        }
    }

    /**
     * If an ad is already loaded, the new listener is called at once, so it cannot miss a load
     * that finished earlier.
     */
    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        onAdLoadedListener = listener;
        if (interstitialAd != null && onAdLoadedListener != null) {
            onAdLoadedListener.onAdLoaded();
        }
    }

    public void clearOnAdLoadedListener() {
        onAdLoadedListener = null;
    }

    public void loadInterstitial(Context context) {
        AdRequest adRequest;

        // The test branch overwrites mUnitID itself. Later loads keep using that ID even after
        // setTestAd(false).
        if (testAd) {
            adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
            mUnitID = "ca-app-pub-3940256099942544/1033173712";
        }else {
            adRequest = new AdRequest.Builder().build();
        }

        InterstitialAd.load(context, mUnitID, adRequest, new LoadCallback());
    }

    public void show(final Activity activity, final PremiumVersionInAppBilling billingManager) {
        // Premium users never see the ad. billingManager must not be null.
        if (interstitialAd != null && !billingManager.isPremium()) {
            interstitialAd.show(activity);
        }
    }

    public boolean isLoaded() {
        return interstitialAd != null;
    }

    /**
     * This drops the reference only, so isLoaded() returns false until the next successful load.
     */
    public void cancelAd() {
        interstitialAd = null;
    }

    private class LoadCallback extends InterstitialAdLoadCallback {
        @Override
        public void onAdLoaded(InterstitialAd intAd) {
            interstitialAd = intAd;

            if (onAdLoadedListener != null) {
                onAdLoadedListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // A failed load also clears any ad loaded earlier by this wrapper.
            interstitialAd = null;

            if (onAdLoadedListener != null) {
                onAdLoadedListener.onAdFailed();
            }
        }
    }

    public interface OnAdLoadedListener {
        void onAdLoaded();
        void onAdFailed();
    }

}
