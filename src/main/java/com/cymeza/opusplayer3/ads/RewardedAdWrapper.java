/*
 * Loads and shows one rewarded ad at a time through the Google Mobile Ads SDK. loadAd marks a load
 * as running and keeps the loaded ad in rewardedAd. On failure it retries itself until the failure
 * counter reaches its cap, and resetNumberOfRequests restarts that count. showAd shows the held ad
 * only when no load is running, and otherwise reports through OnErrorToShowAdListener. The
 * FullScreenCallback attached at show time clears the held ad afterwards: it reloads after a
 * dismissal, but after a failed show it only reports an error.
 */
package com.cymeza.opusplayer3.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdWrapper {

    private RewardedAd rewardedAd;
    private String TAG = "RewardedAdWrapper";
    /**
     * Default unit id, kept when the constructor receives null.
     */
    private String adUnitId = "ca-app-pub-3940256099942544/5224354917";
    private OnUserEarnedRewardListener userEarnedRewardListener;
    /**
     * Set before each request and cleared in both load callbacks; volatile so the change is
     * visible to showAd if it runs on another thread.
     */
    private volatile boolean isLoading = false;
    private OnErrorToShowAdListener onErrorToShowAdListener;

    private static final int MAX_NUMBER_OF_REQUESTS = 6;
    /**
     * Counts retries after failed loads. A successful load does not reset it; only
     * resetNumberOfRequests does, so later chains of failures get only the retries that remain.
     */
    private int numberOfRequestAfterFail = 0;

    public RewardedAdWrapper(Context context, String unitId) {
        if (unitId != null) {
            adUnitId = unitId;
        }
    }

    public void setOnErrorToShowAdListener(OnErrorToShowAdListener listener) {
        onErrorToShowAdListener = listener;
    }

    public void setUserEarnedRewardListener(OnUserEarnedRewardListener listener) {
        userEarnedRewardListener = listener;
    }

    public void resetNumberOfRequests() {
        numberOfRequestAfterFail = 0;
    }

    /**
     * Each failure with the counter below 6 starts another load, so from a counter of 0 a run of
     * failures makes 7 requests in total before giving up.
     */
    public void loadAd(final Context context) {
        isLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, adUnitId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        isLoading = false;
                        // A failed load drops any ad held earlier, so isAdAvailable turns false.
                        rewardedAd = null;

                        if (numberOfRequestAfterFail < MAX_NUMBER_OF_REQUESTS) {
                            numberOfRequestAfterFail++;
                            loadAd(context);
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        isLoading = false;
                        Log.d(TAG, "Ad was loaded.");
                    }
                });
    }

    public boolean isAdAvailable() {
        return rewardedAd != null;
    }

    public void showAd(Activity activity) {
        // A running load wins over a held ad: callers get onAdLoading even if an older ad is still
        // stored.
        if (!isLoading) {
            if (rewardedAd != null) {
                // The activity passed here becomes the context used for the reload after
                // dismissal.
                rewardedAd.setFullScreenContentCallback(new FullScreenCallback(activity));
                rewardedAd.show(activity, userEarnedRewardListener);
            }else {
                if (onErrorToShowAdListener != null) {
                    onErrorToShowAdListener.onErrorShowingAd();
                }
            }
        }else {
            if (onErrorToShowAdListener != null) {
                onErrorToShowAdListener.onAdLoading();
            }
        }
    }

    private class FullScreenCallback extends FullScreenContentCallback {
        private Context context;

        public FullScreenCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onAdClicked() {
            // Called when the ad is clicked.
            Log.d(TAG, "Ad was clicked.");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when the ad is dismissed; drop it and load the next one.
            Log.d(TAG, "Ad dismissed fullscreen content.");
            rewardedAd = null;
            // This reload goes through the same retry counter as loadAd, which is not reset first.
            loadAd(context);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // Called when ad fails to show.
            Log.e(TAG, "Ad failed to show fullscreen content.");
            // No reload follows a failed show; the caller has to call loadAd again to get a new
            // ad.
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
            // Called when the ad is shown.
            Log.d(TAG, "Ad showed fullscreen content.");
        }
    }

    /**
     * onErrorShowingAd fires when no ad is held or showing fails; onAdLoading fires when showAd is
     * called during a load.
     */
    public interface OnErrorToShowAdListener {
        void onErrorShowingAd();
        void onAdLoading();
    }

}
