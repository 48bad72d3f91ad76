/*
 * Every call to getInstance shares one instance, whose ConsentInformation comes from the context
 * of the first call. gatherConsent and showPrivacyOptionsForm let the UMP SDK show its forms, and
 * the SDK writes the TCF strings to shared preferences. The consent getters only read those
 * strings, so they reflect the last form the user completed. getConsentStatus tries the levels
 * from strongest to weakest, and each level requires more than the one below it.
 */
package com.cymeza.opusplayer3.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers ad consent through Google's User Messaging Platform, once per process (singleton).
 * What the user consented to is read from the IAB TCF values the consent form stores in the
 * default shared preferences: Google (vendor 755) serves personalized ads with consent to
 * purposes 1, 3 and 4, non-personalized ads with consent to purpose 1, limited ads without it,
 * each also needing consent or legitimate interest for purposes 2, 7, 9 and 10.
 */
public final class GoogleMobileAdsConsentManager {

    /**
     * The TCF stores this key as an int: 1 when the GDPR applies, 0 when it does not.
     */
    private static final String GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    private static final String PURPOSE_LEGITIMATE_INTERESTS = "IABTCF_PurposeLegitimateInterests";
    private static final String VENDOR_CONSENTS = "IABTCF_VendorConsents";
    private static final String VENDOR_LEGITIMATE_INTERESTS = "IABTCF_VendorLegitimateInterests";
    private static final int GOOGLE_VENDOR_ID = 755;
    /**
     * Each id is a 1-based index into the purpose bit strings.
     */
    private static final int[] PERSONALIZED_PURPOSES = {1, 3, 4};
    private static final int[] BASIC_PURPOSES = {2, 7, 9, 10};

    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Synchronized, so that two threads asking at the same time cannot create two instances.
     */
    public static synchronized GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Updates the consent information, then shows the consent form if one is required. The
     * listener gets the first error, or null once the form is dismissed or not needed.
     */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // The form is loaded only after the info update succeeds; an update failure skips the form
        // and goes straight to the listener.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }

    public boolean isGDPRAppliesSet(Context context) {
        return preferences(context).contains(GDPR_APPLIES);
    }

    public boolean doesGDPRApplies(Context context) {
        // A missing key reads as 0, so this returns false both outside the GDPR and when nothing
        // is stored yet; isGDPRAppliesSet tells these two cases apart.
        return preferences(context).getInt(GDPR_APPLIES, 0) == 1;
    }

    public boolean isPersonalizedAdsConsent(Context context) {
        SharedPreferences prefs = preferences(context);
        // For example, with PurposeConsents "1011111111", has() reads the characters at indexes 0,
        // 2 and 3, all '1', so purposes 1, 3 and 4 pass. Purpose 2 is '0' here, so it must then
        // pass through the legitimate interests string instead.
        return hasAll(prefs.getString(PURPOSE_CONSENTS, ""), PERSONALIZED_PURPOSES)
                && hasBasicPurposes(prefs)
                && has(prefs.getString(VENDOR_CONSENTS, ""), GOOGLE_VENDOR_ID);
    }

    public boolean isAtLeastNonPersonalizedAdsConsent(Context context) {
        SharedPreferences prefs = preferences(context);
        // The limited check adds the basic purposes and Google's vendor consent or legitimate
        // interest on top of purpose 1.
        return has(prefs.getString(PURPOSE_CONSENTS, ""), 1) && isAtLeastLimitedAdsConsent(context);
    }

    public ConsentStatus getConsentStatus(Context context) {
        // Checked in this order, the first match is the highest level the stored strings support.
        if (isPersonalizedAdsConsent(context))
            return ConsentStatus.PERSONALIZED;
        if (isAtLeastNonPersonalizedAdsConsent(context))
            return ConsentStatus.NON_PERSONALIZED;
        if (isAtLeastLimitedAdsConsent(context))
            return ConsentStatus.LIMITED_ADS;
        return ConsentStatus.NO_ADS;
    }

    public boolean isAtLeastLimitedAdsConsent(Context context) {
        SharedPreferences prefs = preferences(context);
        // Unlike the personalized check, Google's legitimate interest alone is enough here in
        // place of its vendor consent.
        return hasBasicPurposes(prefs)
                && (has(prefs.getString(VENDOR_CONSENTS, ""), GOOGLE_VENDOR_ID)
                || has(prefs.getString(VENDOR_LEGITIMATE_INTERESTS, ""), GOOGLE_VENDOR_ID));
    }

    private static boolean hasBasicPurposes(SharedPreferences prefs) {
        String consents = prefs.getString(PURPOSE_CONSENTS, "");
        String interests = prefs.getString(PURPOSE_LEGITIMATE_INTERESTS, "");
        for (int purpose : BASIC_PURPOSES) {
            if (!has(consents, purpose) && !has(interests, purpose)) return false;
        }
        return true;
    }

    private static boolean hasAll(String bits, int[] ids) {
        for (int id : ids) {
            if (!has(bits, id)) return false;
        }
        return true;
    }

    /**
     * TCF stores one '0' or '1' per id, starting at id 1.
     */
    private static boolean has(String bits, int id) {
        // An empty, null or too-short string counts as no consent; for example, id 10 in a string
        // of length 9 returns false rather than throwing.
        return bits != null && bits.length() >= id && bits.charAt(id - 1) == '1';
    }

    /**
     * The UMP SDK writes the TCF values to the default shared preferences, so that file is the one
     * read here.
     */
    @SuppressWarnings("deprecation")
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
