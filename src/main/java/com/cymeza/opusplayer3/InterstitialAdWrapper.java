package com.cymeza.opusplayer3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cymeza.opusplayer3.billing.PremiumVersionInAppBilling;

/**
 * Holds at most one loaded interstitial; a null ad field means no ad is ready to show.
 */
public class InterstitialAdWrapper {

    private Context mContext;
    private String mUnitID;
    private InterstitialAd interstitialAd;
    private boolean personalized;

    public InterstitialAdWrapper(Context context, String adUnitID, boolean personalized) {
        mContext = context;
        mUnitID = adUnitID;
        this.personalized = personalized;
    }

    /**
     * Applies only to an ad that has already loaded; calls made before the load completes are
     * ignored.
     */
    public void setAdListener(FullScreenContentCallback adListener) {
        if(interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(adListener);
        }
    }

    /**
     * Loading is asynchronous: the ad field changes only when LoadCallback runs.
     */
    public void loadInterstitial() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!personalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = builder.build();
        InterstitialAd.load(mContext, mUnitID, adRequest, new LoadCallback());
    }

    /**
     * Does nothing for premium users, when no ad is loaded, or when the context is not an
     * Activity.
     */
    public void show(@NonNull PremiumVersionInAppBilling billing) {
        if(interstitialAd != null && !billing.isPremium()) {
            if(mContext instanceof Activity) {
                interstitialAd.show((Activity)mContext);
            }
        }
    }

    public boolean isLoaded() {
        return interstitialAd != null;
    }

    /**
     * Drops the loaded ad, so isLoaded is false and show does nothing until the next successful
     * load.
     */
    public void cancelAd() {
        interstitialAd = null;
    }

    private class LoadCallback extends InterstitialAdLoadCallback {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            interstitialAd = ad;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // A failed load also clears any ad kept from an earlier load.
            interstitialAd = null;
        }
    }

}
