/*
 * Manages one Google Mobile Ads rewarded ad at a time: loadAd fetches it asynchronously,
 * isAdAvailable reports whether one is held, and showAd displays it. The held ad is cleared when
 * it is dismissed or fails to show, so each loaded ad is shown at most once and a new loadAd call
 * is needed before the next one. The reward and error listeners should be set before showAd,
 * because they are read when the ad is shown.
 */
package com.cymeza.opusplayer3;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdWrapper {
    private String TAG = "RewardedAdWrapper";

    // Test id
    private String adUnitId = "ca-app-pub-3940256099942544/5224354917";


    private Activity mActivity;
    private RewardedAd rewardedAd;
    private boolean personalizedAds;

    /**
     * Passed to show() as-is; if it was never set, show() receives null.
     */
    private OnUserEarnedRewardListener userEarnedRewardListener;

    private OnErrorToShowAdListener onErrorToShowAdListener;

    public interface OnErrorToShowAdListener {
        void onErrorShowingAd();
    }

    public void setOnErrorToShowAdListener(OnErrorToShowAdListener listener) {
        onErrorToShowAdListener = listener;
    }

    public void setUserEarnedRewardListener(OnUserEarnedRewardListener userEarnedRewardListener) {
        this.userEarnedRewardListener = userEarnedRewardListener;
    }


    public RewardedAdWrapper(Activity activity, String adUnitId, boolean personalizedAds) {
        this.personalizedAds = personalizedAds;
        this.mActivity = activity;

        // The passed adUnitId is used if not null, otherwise the test id is kept
        if (adUnitId != null) {
                this.adUnitId = adUnitId;
        }

    }

    public void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The "npa" = "1" extra is the AdMob adapter's flag for asking for non-personalized ads.
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = builder.build();
        RewardedAd.load(mActivity, adUnitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        // Clearing here makes isAdAvailable false after a failed load, even if an
                        // earlier ad was held.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {

                        // Until this callback runs, isAdAvailable stays false.
                        rewardedAd = ad;
                        Log.d(TAG, "Ad was loaded.");
                    }
        });
    }

    public boolean isAdAvailable() {
        return rewardedAd != null;
    }

    public void showAd() {
        // Does nothing when no ad is loaded; the content callback is attached again on every show.
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new RewardedAdWrapper.FullScreenCallback());
            rewardedAd.show(mActivity, userEarnedRewardListener);
        }
    }

    private class FullScreenCallback extends FullScreenContentCallback {

        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            Log.d(TAG, "Ad was clicked.");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            // Set the ad reference to null so you don't show the ad a second time.
            Log.d(TAG, "Ad dismissed fullscreen content.");
            rewardedAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            Log.e(TAG, "Ad failed to show fullscreen content.");
            // The ad is cleared before the listener runs, so the listener sees isAdAvailable as
            // false.
            rewardedAd = null;
            if (onErrorToShowAdListener != null) {
                onErrorToShowAdListener.onErrorShowingAd();
            }
        }

        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            Log.d(TAG, "Ad recorded an impression.");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            Log.d(TAG, "Ad showed fullscreen content.");
        }
    }
}
