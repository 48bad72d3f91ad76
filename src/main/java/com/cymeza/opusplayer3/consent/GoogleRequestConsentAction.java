package com.cymeza.opusplayer3.consent;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.ump.FormError;
import com.cymeza.opusplayer3.billingv7.OnPurchasePremiumVersion;

/**
 * Obtains the ad consent through GoogleMobileAdsConsentManager and stores it through the
 * subclass. Every outcome is reported through onConsentDialogClosed, with whether the user is
 * one the GDPR applies to (or not known to be outside it); whenever ads may be requested,
 * onCanRequestAds comes first.
 */
public abstract class GoogleRequestConsentAction {

    protected Activity mContext;
    protected OnPurchasePremiumVersion onPremiumVersionListener;
    protected Activity mActivity;

    /**
     * Stores the status under the given key by its name.
     */
    public static void saveCurrentStatusInSharedPref(SharedPreferences sharedPreferences, ConsentStatus consentStatus, String key) {
        sharedPreferences.edit().putString(key, consentStatus.name()).apply();
    }

    /**
     * Returns null when the key is missing or holds no status name; checkConsentStatus then
     * gathers the consent again.
     */
    public static ConsentStatus loadCurrentStatusInSharedPref(SharedPreferences sharedPreferences, String key) {
        String status = sharedPreferences.getString(key, null);
        for (ConsentStatus consentStatus : ConsentStatus.values()) {
            if (consentStatus.name().equals(status)) return consentStatus;
        }
        return null;
    }

    /**
     * The context is used for the consent manager, the activity for the UI thread and the forms.
     */
    public GoogleRequestConsentAction(Activity context, OnPurchasePremiumVersion onPremiumVersionListener, Activity activity) {
        mContext = context;
        this.onPremiumVersionListener = onPremiumVersionListener;
        mActivity = activity;
    }

    /**
     * With no stored status, or a failed earlier attempt, the consent is gathered (the consent
     * form shows if required) and the result stored; a stored status is reported as it is.
     */
    public void checkConsentStatus() {
        ConsentStatus consentStatus = getConsentStatus();
        GoogleMobileAdsConsentManager manager = GoogleMobileAdsConsentManager.getInstance(mContext);
        if (consentStatus == null || consentStatus == ConsentStatus.ERROR_WHILE_RETRIEVING) {
            mActivity.runOnUiThread(() -> manager.gatherConsent(mActivity, error -> {
                if (error != null) {
                    reportError(manager, error);
                } else {
                    // Ads not allowed yet means the user still has to be asked.
                    storeAndManageConsentStatus(manager, manager.canRequestAds()
                            ? getConsentStatusFromConsentManager(manager) : ConsentStatus.UNKNOWN);
                }
            }));
        } else {
            manageConsentStatus(manager, consentStatus);
        }
    }

    /**
     * Shows the privacy options form, where the user can change the consent, and reports the
     * consent it leaves (never UNKNOWN, so asking again cannot loop).
     */
    public void requestConsent() {
        GoogleMobileAdsConsentManager manager = GoogleMobileAdsConsentManager.getInstance(mContext);
        mActivity.runOnUiThread(() -> manager.showPrivacyOptionsForm(mActivity, formError -> {
            if (formError != null) {
                reportError(manager, formError);
            } else {
                storeAndManageConsentStatus(manager, getConsentStatusFromConsentManager(manager));
            }
        }));
    }

    private void reportError(GoogleMobileAdsConsentManager manager, FormError error) {
        System.out.println("MESSAGE: error " + error.getErrorCode() + " " + error.getMessage());
        storeAndManageConsentStatus(manager, ConsentStatus.ERROR_WHILE_RETRIEVING);
    }

    private void storeAndManageConsentStatus(GoogleMobileAdsConsentManager manager, ConsentStatus consentStatus) {
        setConsentStatus(consentStatus);
        manageConsentStatus(manager, consentStatus);
    }

    private void manageConsentStatus(GoogleMobileAdsConsentManager manager, ConsentStatus consentStatus) {
        if (manager.canRequestAds()) {
            onCanRequestAds(manager);
        }
        onConsentDialogClosed(consentStatus,
                !manager.isGDPRAppliesSet(mContext) || manager.doesGDPRApplies(mContext));
    }

    /** Outside the GDPR personalized ads need no consent; otherwise the user's consent decides. */
    private ConsentStatus getConsentStatusFromConsentManager(GoogleMobileAdsConsentManager manager) {
        if (manager.isGDPRAppliesSet(mContext) && !manager.doesGDPRApplies(mContext))
            return ConsentStatus.PERSONALIZED;
        return manager.getConsentStatus(mContext);
    }

    protected abstract void buyPremiumVersion(OnPurchasePremiumVersion onPremiumVersionListener);

    public abstract void onConsentDialogClosed(ConsentStatus consentStatus, boolean isEuropean);

    protected abstract void setConsentStatus(ConsentStatus consentStatus);

    protected abstract void onCanRequestAds(GoogleMobileAdsConsentManager manager);

    protected abstract ConsentStatus getConsentStatus();
}
