/*
 * Decides whether and how ads are shown by reading or gathering GDPR consent through
 * GoogleMobileAdsConsentManager, and passes each outcome to abstract hooks that subclasses
 * implement. showAds starts checkConsentStatus, on the UI thread when the context is an Activity.
 * A status already stored through getConsentStatus is used directly; otherwise consent is gathered
 * and the result is stored with setConsentStatus. PERSONALIZED and NON_PERSONALIZED go to
 * manageConsentStatus, which ends in doShowAds or in requestConsent showing the privacy options
 * form; other statuses end in onLimitedAdsChosen, and where GDPR does not apply PERSONALIZED is
 * stored. startPurchase wraps the caller's purchase listener so that a declined purchase runs
 * showAds again.
 */
package com.cymeza.opusplayer3.consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.cymeza.opusplayer3.billingv7.OnPremiumShowAdsListener;
import com.cymeza.opusplayer3.billingv7.OnPurchasePremiumVersion;

/**
 * Subclasses supply storage of the consent status, the actual ad display and the purchase call;
 * this class only chooses which of those hooks to call.
 */
public abstract class OnGoogleGDPRPremiumShowAdsListener extends OnPremiumShowAdsListener {

    /**
     * Only an Activity context lets the consent flows post to the UI thread and show forms; any
     * other context can only act on a status that is already stored.
     */
    protected Context mContext;
    /**
     * Receives forwarded purchase results from OnPremiumVersionListener; may be null, in which
     * case the wrapper answers true itself.
     */
    protected OnPurchasePremiumVersion onPremiumVersionListener;
    protected String publisherID;
    protected String mPrivacyPolicyURL;
    /**
     * Written by the gathering callback; holds UNKNOWN whenever the manager reported that ads
     * cannot be requested.
     */
    protected ConsentStatus retrievedConsentStatus;

    public OnGoogleGDPRPremiumShowAdsListener(Context context, OnPurchasePremiumVersion onPremiumVersionListener) {
        this.mContext = context;
        this.onPremiumVersionListener = onPremiumVersionListener;
    }

    @Override
    public boolean showAds() {
        checkConsentStatusInMainThreadIfPossible();
        return true;
    }


    /**
     * Only the two consenting values pass; for example UNKNOWN or ERROR_WHILE_RETRIEVING give
     * false and lead to limited ads or to a consent request.
     */
    private boolean isAtLeastNonPersonalizedAdsStatus(ConsentStatus consentStatus) {
        return consentStatus == ConsentStatus.PERSONALIZED || consentStatus == ConsentStatus.NON_PERSONALIZED;
    }

    private ConsentStatus getConsentStatusFromConsentManager(GoogleMobileAdsConsentManager manager) {
        return manager.getConsentStatus(mContext);
    }

    private boolean consentDialogMustBeShown(Context mContext) {
        if(mContext != null) {
            if(mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing())
                    return true;
            } else
                return true;
        }
        return false;
    }

    private void managerStatusForEuropean(ConsentStatus consentStatus) {
    }

    /**
     * Shows the privacy options form and acts on the status once the form is dismissed; with a
     * non-Activity context it does nothing.
     */
    public void requestConsent() {
        if(mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GoogleMobileAdsConsentManager manager = GoogleMobileAdsConsentManager.getInstance(mContext);
                    manager.showPrivacyOptionsForm(mActivity, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(FormError formError) {
                            // The dismissal callback is posted back to the UI thread before it
                            // reads the manager and calls the hooks.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(formError == null) {
                                        ConsentStatus consentStatus = getConsentStatusFromConsentManager(manager);

                                        if(manager.isGDPRAppliesSet(mContext)) {
                                            boolean doesGDPRApplies = manager.doesGDPRApplies(mContext);
                                            if(doesGDPRApplies) {
                                                // The status is stored before it is acted on, so a
                                                // later getConsentStatus sees the form's result even
                                                // when limited ads are chosen.
                                                setConsentStatus(consentStatus);
                                                if(isAtLeastNonPersonalizedAdsStatus(consentStatus))
                                                    manageConsentStatus(consentStatus);
                                                else
                                                    onLimitedAdsChosen();
                                            }
                                            else {
                                                // When GDPR does not apply, the user is treated as
                                                // having given personalized consent.
                                                setConsentStatus(ConsentStatus.PERSONALIZED);
                                                manageConsentStatus(ConsentStatus.PERSONALIZED);
                                            }
                                        }
                                        else
                                            doShowAds(true, true);
                                    }
                                    else {
                                        // A form error is only printed to standard output; ads are
                                        // still shown, with the GDPR flag passed as true.
                                        System.out.println("MESSAGE: error " + formError.getErrorCode() + " " + formError.getMessage());
                                        doShowAds(true, true);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }


    /**
     * Posting to the UI thread here lets the gathering code below call the manager and show forms;
     * without an Activity the check runs on the calling thread.
     */
    private void checkConsentStatusInMainThreadIfPossible() {
        if(mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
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
        // Any value other than null or ERROR_WHILE_RETRIEVING skips gathering and goes straight to
        // the branch at the end of this method.
        ConsentStatus consentStatus = getConsentStatus();

        if(consentStatus == null || consentStatus == ConsentStatus.ERROR_WHILE_RETRIEVING) {
            // No usable stored status: gather it through the consent manager
            GoogleMobileAdsConsentManager manager = GoogleMobileAdsConsentManager.getInstance(mContext);
            // With a non-Activity context and no usable stored status, no hook is called at all.
            if(mContext instanceof Activity) {
                Activity mActivity = (Activity) mContext;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener fires after gathering finishes and is posted back to the UI
                        // thread; with no error, the status is read fresh from the manager.
                        manager.gatherConsent(mActivity, new GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener() {
                            @Override
                            public void consentGatheringComplete(FormError error) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(error == null) {
                                            ConsentStatus consentStatus = getConsentStatusFromConsentManager(manager);
                                            // If ads cannot be requested, the status is forced to
                                            // UNKNOWN, so under GDPR the code opens the consent
                                            // form instead of choosing limited ads.
                                            if(manager.canRequestAds()) {
                                                onCanRequestAds(manager);
                                            }
                                            else
                                                consentStatus = ConsentStatus.UNKNOWN;

                                            retrievedConsentStatus = consentStatus;
                                            if(manager.isGDPRAppliesSet(mContext)) {
                                                boolean doesGDPRApplies = manager.doesGDPRApplies(mContext);
                                                if(doesGDPRApplies) {
                                                    if (isAtLeastNonPersonalizedAdsStatus(consentStatus)) {
                                                        setConsentStatus(consentStatus);
                                                        manageConsentStatus(consentStatus);
                                                    }
                                                    else {
                                                        // UNKNOWN asks for consent through the form; any
                                                        // other non-consenting status, such as one the
                                                        // manager reports after a refusal, chooses limited
                                                        // ads.
                                                        if(consentStatus == ConsentStatus.UNKNOWN)
                                                            requestConsent();
                                                        else
                                                            onLimitedAdsChosen();
                                                    }
                                                }
                                                else {
                                                    setConsentStatus(ConsentStatus.PERSONALIZED);
                                                    manageConsentStatus(ConsentStatus.PERSONALIZED);
                                                }
                                            }
                                            else
                                                requestConsent();
                                        } else {
                                            // A gathering error still shows ads, but with the GDPR
                                            // flag passed as false, unlike the form error path,
                                            // which passes true.
                                            System.out.println("MESSAGE: error " + error.getErrorCode() + " " + error.getMessage());
                                            doShowAds(true, false);
                                        }
                                    }
                                });
                            }
                        });

                        // This runs straight after gatherConsent is called, without waiting for
                        // its callback, so onCanRequestAds, setConsentStatus and
                        // manageConsentStatus can run here and again when the callback fires.
                        if(manager.canRequestAds()) {

                            onCanRequestAds(manager);

                            ConsentStatus consentStatus2 = getConsentStatusFromConsentManager(manager);
                            if (manager.isGDPRAppliesSet(mContext)) {
                                boolean doesGDPRApplies = manager.doesGDPRApplies(mContext);
                                if (doesGDPRApplies) {
                                    if (isAtLeastNonPersonalizedAdsStatus(consentStatus2)) {
                                        setConsentStatus(consentStatus2);
                                        manageConsentStatus(consentStatus2);
                                    } else {
                                        onLimitedAdsChosen();
                                    }

                                } else {
                                    setConsentStatus(ConsentStatus.PERSONALIZED);
                                    manageConsentStatus(ConsentStatus.PERSONALIZED);
                                }
                            } else {
                                // Unlike the callback, an unset GDPR flag does not open the form
                                // here; the manager's status is used as it is.
                                if (isAtLeastNonPersonalizedAdsStatus(consentStatus2)) {
                                    setConsentStatus(consentStatus2);
                                    manageConsentStatus(consentStatus2);
                                } else
                                    onLimitedAdsChosen();
                            }

                        }
                    }
                });
            }
        }
        else {
            // A stored consenting status is handed on without being stored again; a stored
            // non-consenting one goes straight to limited ads without consulting the manager.
            if(isAtLeastNonPersonalizedAdsStatus(consentStatus))
                manageConsentStatus(consentStatus);
            else
                onLimitedAdsChosen();
        }
    }

    /**
     * Example: GDPR recorded as applying and ads requestable gives doShowAds(true, true); ads not
     * requestable with UNKNOWN opens the form; an unset GDPR flag always opens the form.
     */
    private void manageConsentStatus(ConsentStatus consentStatus) {
        GoogleMobileAdsConsentManager manager = GoogleMobileAdsConsentManager.getInstance(mContext);
        if(manager.isGDPRAppliesSet(mContext)) {
            boolean doesGDPRApplies = manager.doesGDPRApplies(mContext);
            if(manager.canRequestAds()) {
                doShowAds(true, doesGDPRApplies);
            } else {
                // Any status other than UNKNOWN still shows ads, even when the manager reports
                // that ads cannot be requested.
                if(consentStatus == ConsentStatus.UNKNOWN)
                    requestConsent();
                else
                    doShowAds(true, doesGDPRApplies);
            }
        }
        else
            requestConsent();
    }

    protected void startPurchase() {
        // The wrapper below goes between the billing code and the caller's listener, so the outer
        // class learns when a purchase is declined.
        buyPremiumVersion(new OnPremiumVersionListener());
    }

    /**
     * Every call in this class passes true as the first argument; the second tells whether GDPR
     * was found to apply.
     */
    protected abstract void doShowAds(boolean canRequestAds, boolean gdmpAppliesToUser);
    protected abstract void onCanRequestAds(GoogleMobileAdsConsentManager manager);
    protected abstract void setConsentStatus(ConsentStatus consentStatus);
    protected abstract ConsentStatus getConsentStatus();
    protected abstract void onLimitedAdsChosen();
    protected abstract void buyPremiumVersion(OnPurchasePremiumVersion onPremiumVersionListener);

    /**
     * Forwards purchase results to the outer listener and adds the re-check after a declined
     * purchase.
     */
    private class OnPremiumVersionListener extends OnPurchasePremiumVersion {

        @Override
        public boolean onPremiumVersionPurchased() {
            if(onPremiumVersionListener != null)
               return onPremiumVersionListener.onPremiumVersionPurchased();
            return true;
        }

        @Override
        public boolean onPremiumVersionNotPurchased() {
            boolean onPremVersion = true;
            if(onPremiumVersionListener != null)
                onPremVersion = onPremiumVersionListener.onPremiumVersionNotPurchased();
            // Runs after the outer listener has been told, so a declined purchase restarts the
            // consent and ad flow; its result does not change the returned value.
            OnGoogleGDPRPremiumShowAdsListener.this.showAds();
            return onPremVersion;
        }
    }


}
