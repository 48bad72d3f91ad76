/*
 * Decides whether ads are shown and gates ads on Appodeal consent. When the billing flow in the
 * parent class calls showAds, the consent check runs on the UI thread if the context is an
 * Activity. It then requests a consent info update, and while Appodeal is not initialized for the
 * value 4 it loads and shows the consent form if one is required. When the form closes without
 * error, Appodeal is initialized, the consent status is stored through setConsentStatus and
 * doShowAds(true, true) runs; any other form error passes showAds false. startPurchase sends a
 * purchase through a wrapper that forwards to the listener given at construction and goes back to
 * showAds when nothing was bought.
 */
package com.cymeza.opusplayer3.billing;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.Appodeal;
import com.appodeal.consent.ConsentInfoUpdateCallback;
import com.appodeal.consent.ConsentManager;
import com.appodeal.consent.ConsentManagerError;
import com.appodeal.consent.ConsentStatus;
import com.appodeal.consent.ConsentUpdateRequestParameters;
import com.appodeal.consent.OnConsentFormDismissedListener;
import com.cymeza.opusplayer3.R;

public abstract class OnAppodealGDPRPremiumShowAdsListener extends OnPremiumShowAdsListener {

    protected Context mContext;
    protected OnPurchasePremiumVersion onPremiumVersionListener;
    protected String mPrivacyPolicyURL;
    protected String publisherID;
    protected ConsentStatus retrievedConsentStatus;

    public OnAppodealGDPRPremiumShowAdsListener(Context context, OnPurchasePremiumVersion onPremiumVersionListener) {
        mContext = context;
        this.onPremiumVersionListener = onPremiumVersionListener;
    }

    @Override
    public boolean showAds() {
        // Returns true at once, before the asynchronous consent steps finish, so the caller that
        // verified premium releases this listener.
        checkConsentStatusInMainThreadIfPossible();
        return true;
    }

    private void checkConsentStatusInMainThreadIfPossible() {
        // With a non-Activity context the direct call below does nothing, because
        // checkConsentStatus acts only when the context is an Activity.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkConsentStatus();
                }
            });
        } else {
            checkConsentStatus();
        }
    }

    private void checkConsentStatus() {
        if (mContext instanceof Activity) {
            final Activity activity = (Activity) mContext;
            ConsentUpdateRequestParameters params = new ConsentUpdateRequestParameters(
                    activity, // context
                    mContext.getResources().getString(R.string.appodeal_app_key), // app id
                    false, // tag for child-directed treatment
                    "Appodeal", // frameworkName, annotation for adapter type
                    Appodeal.getVersion() // adapterVersion, annotation adapter version
            );
            // If Appodeal is already initialized for 4 when the update succeeds, this path neither
            // shows a form nor calls doShowAds.
            ConsentManager.requestConsentInfoUpdate(params, new ConsentInfoUpdateCallback() {
                @Override
                public void onUpdated() {
                    // ad type 4
                    if(!Appodeal.isInitialized(4)){
                        ConsentManager.loadAndShowConsentFormIfRequired(activity, new OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(ConsentManagerError error) {
                                // Any error other than "form not required" means the consent form could not be handled
                                if(error instanceof ConsentManagerError.FormPresentationNotRequired ||
                                        error == null) {
                                    // Uses the same app key string resource as the consent
                                    // request, so the key and the consent data match.
                                    Appodeal.initialize(mContext, mContext.getResources().getString(R.string.appodeal_app_key),4,null);
                                    retrievedConsentStatus = ConsentManager.getStatus();
                                    setConsentStatus(retrievedConsentStatus);
                                    //from here onwards show ad and load it as well
                                    manageConsentStatus(retrievedConsentStatus);
                                }else {
                                    doShowAds(false, true);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailed(ConsentManagerError consentManagerError) {
                    // On failure the current status is still stored, but Appodeal is not
                    // initialized and doShowAds is never called.
                    ConsentStatus status = ConsentManager.getStatus();
                    setConsentStatus(status);
                }
            });
        }
    }

    private void manageConsentStatus(ConsentStatus status) {
                // The status argument is ignored: every call shows ads with personalized set to
                // true.
                doShowAds(true,true);
    }

    /**
     * Returns true when the context is not null and, for an Activity, is not finishing. A null
     * context fails the instanceof test and takes the second branch, which gives false.
     */
    private boolean consentDialogMustBeShown(Context c) {
        boolean canShowPolicyDialog = c instanceof Activity;
        boolean contextIsValid;
        if (canShowPolicyDialog) {
            Activity a = (Activity) c;
            contextIsValid = (c != null) && !a.isFinishing();
        } else {
            contextIsValid = (c != null);
        }
        return contextIsValid;
    }

    protected void startPurchase() {
        // Builds a fresh wrapper on each purchase so that outcomes reach the constructor's
        // listener and a purchase that did not happen restarts the ad flow.
        buyPremiumVersion(new OnPremiumVersionListener());
    }

    protected abstract void buyPremiumVersion(OnPurchasePremiumVersion onPremiumVersionListener);

    protected abstract ConsentStatus getConsentStatus ();

    protected abstract void setConsentStatus (ConsentStatus consentStatus);

    protected abstract void doShowAds (boolean showAds, boolean personalized);

    private class OnPremiumVersionListener extends OnPurchasePremiumVersion {

        @Override
        public boolean onPremiumVersionPurchased() {
            boolean ret = true;

            // Without an outer listener the result defaults to true, meaning the caller may
            // release the wrapper.
            if (onPremiumVersionListener != null)
                ret = onPremiumVersionListener.onPremiumVersionPurchased();
            return ret;
        }

        @Override
        public boolean onPremiumVersionNotPurchased() {
            boolean ret = true;
            if (onPremiumVersionListener != null)
                ret = onPremiumVersionListener.onPremiumVersionNotPurchased();
            // Runs after forwarding, so the outer listener sees the failed purchase before the
            // consent check and ads start again.
            showAds();
            return ret;
        }
    }
}
