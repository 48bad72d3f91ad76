/*
 * Decides whether ads for a free user are personalized, based on ad-consent status, with a way out
 * to a premium purchase. showAds resolves a status from the subclass store, then the in-memory
 * cache, and otherwise from a network request. manageConsentStatus then maps that status and the
 * request location to doShowAds or to the consent form. Closing the form saves the new status
 * through setConsentStatus and then either continues to ads or starts the purchase; a purchase
 * that does not happen reruns showAds. Subclasses supply status storage, ad display and billing.
 */
package com.cymeza.opusplayer3.billing;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class OnGDPRPremiumShowAdsListener extends OnPremiumShowAdsListener{

    protected String publisherID;
    protected Context mContext;
    protected ConsentForm form;
    protected String mPrivacyPolicyURL;
    /**
     * In-memory copy of the last known status, used when getConsentStatus() returns null so that a
     * later showAds can skip the network request.
     */
    protected ConsentStatus retrievedConsentStatus;
    protected OnPurchasePremiumVersion onPremiumVersionListener;

    public OnGDPRPremiumShowAdsListener(Context context, String publisherID, String privacyPolicyURL, OnPurchasePremiumVersion onPremiumVerionListener) {
        this.publisherID = publisherID;
        mContext = context;
        mPrivacyPolicyURL = privacyPolicyURL;
        this.onPremiumVersionListener = onPremiumVerionListener;
    }

    @Override
    public boolean showAds() {
        ConsentStatus currentStatus = getConsentStatus();
        if (currentStatus == null) {
            currentStatus = retrievedConsentStatus;
        }

        if (currentStatus == null) {
            checkConsentStatus();
        } else {
            retrievedConsentStatus = currentStatus;
            manageConsentStatus(currentStatus);
        }

        // Returns true whatever the status; the real outcome arrives later through doShowAds or
        // the purchase flow.
        return true;
    }

    private void checkConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
        String[] publisherIds = {publisherID};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                retrievedConsentStatus = consentStatus;
                setConsentStatus(consentStatus);
                manageConsentStatus(consentStatus);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // When consent cannot be fetched, non-personalized ads are shown as if the user
                // were in the EEA.
                doShowAds(false, true);
            }
        });
    }

    private void manageConsentStatus(ConsentStatus consentStatus) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
        // Outside the EEA the status is ignored and personalized ads are used. Inside it, UNKNOWN
        // opens the form, while NON_PERSONALIZED and PERSONALIZED lead to doShowAds(false, true)
        // and doShowAds(true, true).
        boolean isEU = consentInformation.isRequestLocationInEeaOrUnknown();
        if (isEU) {
            if (consentStatus.compareTo(ConsentStatus.UNKNOWN) == 0) {
                requestConsent();
            } else if (consentStatus.compareTo(ConsentStatus.NON_PERSONALIZED) == 0) {
                doShowAds(false, isEU);
            } else if (consentStatus.compareTo(ConsentStatus.PERSONALIZED) == 0) {
                doShowAds(true, isEU);
            }
        } else {
            doShowAds(true, isEU);
        }
    }

    public void requestConsent() {
        URL privacyUrl = null;
        try {
            // A malformed privacy URL is only logged, leaving privacyUrl null for the builder.
            privacyUrl = new URL(mPrivacyPolicyURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(mContext, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                                /*
                                  Consent form loaded successfully.
                                */
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        /*
                          Consent form was displayed.
                        */
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            /*
                              Consent form was closed.
                            */
                        setConsentStatus(consentStatus);
                        // Choosing ad-free starts billing. Otherwise the new status goes through
                        // manageConsentStatus, which opens the form again in the EEA if the status
                        // is still UNKNOWN.
                        if (userPrefersAdFree) {
                            startPurchase();
                        } else {
                            manageConsentStatus(consentStatus);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                            /*
                              Consent form error.
                            */
                        doShowAds(false, true);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        // A new form is built and loaded on every call, and it is shown from onConsentFormLoaded
        // once loading completes.
        form.load();
    }

    protected void startPurchase() {
        buyPremiumVersion(new OnPremiumVersionListener());
    }

    protected abstract void setConsentStatus(ConsentStatus consentStatus);

    protected abstract ConsentStatus getConsentStatus();

    protected abstract void doShowAds(boolean personalizedAds, boolean isEU);

    protected abstract void buyPremiumVersion(OnPurchasePremiumVersion onPremiumVersionListener);

    /**
     * Forwards purchase results to the listener given at construction; with no listener set, it
     * returns true.
     */
    private class OnPremiumVersionListener extends OnPurchasePremiumVersion {

        @Override
        public boolean onPremiumVersionPurchased() {
            boolean removeListener = true;
            if (onPremiumVersionListener != null)
                removeListener = onPremiumVersionListener.onPremiumVersionPurchased();
            return removeListener;
        }

        @Override
        public boolean onPremiumVersionNotPurchased() {
            boolean removeListener = true;
            if (onPremiumVersionListener != null)
                removeListener = onPremiumVersionListener.onPremiumVersionNotPurchased();
            // When the premium version is not purchased, showAds runs again so a consent or ads
            // decision is still made.
            showAds();
            return removeListener;
        }
    }
}
