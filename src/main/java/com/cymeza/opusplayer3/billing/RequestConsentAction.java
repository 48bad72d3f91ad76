/*
 * Runs the ad-consent flow and reports the final status through onConsentDialogClosed instead of
 * showing ads itself. checkConsentStatus takes the status the subclass has stored, or requests one
 * from the consent SDK. In the EEA an UNKNOWN status opens the consent form; every other case is
 * reported at once. The form offers personalized, non-personalized and ad-free choices, and
 * ad-free starts a premium purchase; if that purchase does not happen, the form opens again.
 * Static helpers persist a status as a fixed string in SharedPreferences.
 */
package com.cymeza.opusplayer3.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.cymeza.opusplayer3.R;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class RequestConsentAction {

    /**
     * These strings are what gets written to SharedPreferences; changing one makes statuses saved
     * earlier unreadable, and loading them then returns null.
     */
    public static final String STATUS_STRING_NON_PERSONALIZED = "NON_PERSONALIZED";
    public static final String STATUS_STRING_PERSONALIZED = "PERSONALIZED";
    public static final String STATUS_STRING_UNKNOWN = "UNKNOWN";

    protected String publisherID;
    protected Context mContext;
    protected Activity mActivity;
    protected ConsentForm form;
    protected String mPrivacyPolicyURL;
    protected OnPurchasePremiumVersion onPremiumVersionListener;

    public static void saveCurrentStatusInSharedPref(SharedPreferences sharedPreferences, ConsentStatus consentStatus, String key) {
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // a load right afterwards already sees the new value.
        if (ConsentStatus.NON_PERSONALIZED.compareTo(consentStatus) == 0) {
            sharedPreferences.edit().putString(key, STATUS_STRING_NON_PERSONALIZED).apply();
        } else if (ConsentStatus.PERSONALIZED.compareTo(consentStatus) == 0) {
            sharedPreferences.edit().putString(key, STATUS_STRING_PERSONALIZED).apply();
        } else if (ConsentStatus.UNKNOWN.compareTo(consentStatus) == 0) {
            sharedPreferences.edit().putString(key, STATUS_STRING_UNKNOWN).apply();
        }
    }

    public static ConsentStatus loadCurrentStatusInSharedPref(SharedPreferences sharedPreferences, String key) {
        ConsentStatus returningStatus = null;
        // A null result means there is no usable saved status: the key is missing, or it holds a
        // string other than the three constants.
        String status = sharedPreferences.getString(key, null);
        if (status != null) {
            if (STATUS_STRING_NON_PERSONALIZED.equals(status)) {
                returningStatus = ConsentStatus.NON_PERSONALIZED;
            } else if (STATUS_STRING_PERSONALIZED.equals(status)) {
                returningStatus = ConsentStatus.PERSONALIZED;
            } else if (STATUS_STRING_UNKNOWN.equals(status)) {
                returningStatus = ConsentStatus.UNKNOWN;
            }
        }
        return returningStatus;
    }

    public RequestConsentAction(Context context, OnPurchasePremiumVersion onPremiumVersionListener, Activity activity) {
        mContext = context;
        this.onPremiumVersionListener = onPremiumVersionListener;
        // The publisher id and privacy URL come from app resources, whereas
        // OnGDPRPremiumShowAdsListener receives them as arguments.
        publisherID = mContext.getResources().getString(R.string.publisher_ID);
        mPrivacyPolicyURL = mContext.getResources().getString(R.string.privacy_policy_url);
        mActivity = activity;
    }


    public void checkConsentStatus() {
        ConsentStatus consentStatus = getConsentStatus();
        // Only a null stored status triggers a network request; a stored UNKNOWN goes straight to
        // manageConsentStatus, which opens the form in the EEA.
        if (consentStatus == null) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
            String[] publisherIds = {publisherID};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    setConsentStatus(consentStatus);
                    manageConsentStatus(consentStatus);
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // On failure UNKNOWN is stored and handled, so in the EEA the user is shown
                    // the form rather than continuing with no status.
                    setConsentStatus(ConsentStatus.UNKNOWN);
                    manageConsentStatus(ConsentStatus.UNKNOWN);
                }
            });
        } else {
            manageConsentStatus(consentStatus);
        }
    }


    private void manageConsentStatus(ConsentStatus consentStatus) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
        boolean isEU = consentInformation.isRequestLocationInEeaOrUnknown();
        // Outside the EEA every status, UNKNOWN included, is reported directly; only UNKNOWN
        // inside the EEA needs the form.
        if (isEU) {
            if (consentStatus.compareTo(ConsentStatus.UNKNOWN) == 0) {
                requestConsent();
            } else {
                onConsentDialogClosed(consentStatus);
            }
        } else {
            onConsentDialogClosed(consentStatus);
        }
    }

    public void requestConsent() {

        // The activity's content view is replaced with dummy_layout on every call, before the form
        // is shown; setContentView requires the UI thread.
        mActivity.setContentView(R.layout.dummy_layout);

        // The form is built once and kept in form, so later calls, such as the one after a
        // purchase that did not happen, only load it again.
        if (form == null) {
            URL privacyUrl = null;
            try {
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
                            if (mContext instanceof Activity) {
                                // Showing is skipped when mContext is a finishing activity; this
                                // check does not look at mActivity.
                                Activity activity = (Activity) mContext;
                                if (activity.isFinishing()) {
                                    return;
                                }
                            }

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
                            // Choosing ad-free starts billing and holds back the report; otherwise
                            // the status chosen on the form is reported as it is.
                            if (userPrefersAdFree) {
                                startPurchase();
                            } else {
                                onConsentDialogClosed(consentStatus);
                            }
                        }

                        // An error ends the flow and reports UNKNOWN through onConsentDialogClosed.
                        @Override
                        public void onConsentFormError(String errorDescription) {
                            /*
                              Consent form error.
                            */
                            onConsentDialogClosed(ConsentStatus.UNKNOWN);
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .withAdFreeOption()
                    .build();

        }
        form.load();
    }

    protected void startPurchase() {
        buyPremiumVersion(new OnPremiumVersionListener());
    }

    protected abstract void setConsentStatus(ConsentStatus consentStatus);

    public abstract void onConsentDialogClosed(ConsentStatus retrievedConsentStatus);

    protected abstract ConsentStatus getConsentStatus();

    protected abstract void buyPremiumVersion(OnPurchasePremiumVersion onPremiumVersionListener);

    /**
     * Forwards purchase results to the caller's listener; with no listener set, it returns true.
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
            // If the premium version is not purchased, the consent form opens again, so the flow
            // ends only with a consent choice, a form error or a purchase.
            requestConsent();
            return removeListener;
        }
    }
}
