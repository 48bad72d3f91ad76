/*
 * Runs the Appodeal consent flow for an activity and stores consent status as strings in
 * SharedPreferences. checkConsentStatus reads the status through the subclass's getConsentStatus.
 * When none is known, it requests a consent info update on the UI thread and shows the consent
 * form if required. It initializes Appodeal when the form was dismissed without error or was not
 * needed, then saves the new status through setConsentStatus and reports it to
 * onConsentDialogClosed. startPurchase gives the subclass a wrapper listener that forwards
 * purchase results and, when a purchase fails, falls back to requestConsent.
 */
package com.cymeza.opusplayer3.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.appodeal.ads.Appodeal;
import com.appodeal.consent.ConsentInfoUpdateCallback;
import com.appodeal.consent.ConsentManager;
import com.appodeal.consent.ConsentManagerError;
import com.appodeal.consent.ConsentStatus;
import com.appodeal.consent.ConsentUpdateRequestParameters;
import com.appodeal.consent.OnConsentFormDismissedListener;
import com.cymeza.opusplayer3.R;

/**
 * Subclasses supply status storage, the purchase step and the reaction to a closed dialog; the
 * four abstract methods are the only places the flow calls back into.
 */
public abstract class AppodealRequestConsentAction {

    /**
     * Used as the context for the consent update request, the form, resource lookups and Appodeal
     * initialization, while mActivity is used only to post work to its UI thread.
     */
    protected Activity mContext;
    /**
     * May be null; the inner listener checks it before forwarding and reports true when it is
     * absent.
     */
    protected OnPurchasePremiumVersion onPremiumVersionListener;
    protected Activity mActivity;

    /**
     * These four strings are the stored form of ConsentStatus, and save and load must map them
     * identically; changing one makes entries written earlier load as null.
     */
    public final static String STATUS_STRING_NOT_REQUIRED = "NOT_REQUIRED";
    public final static String STATUS_STRING_REQUIRED = "REQUIRED";
    public final static String STATUS_STRING_UNKNOWN = "UNKNOWN";
    public final static String STATUS_STRING_OBTAINED = "OBTAINED";

    /**
     * Writes the string for status under the key statusTagDefaultValue; compareTo(...) == 0 holds
     * only for the same constant, so the chain acts as an equality test, and a status matching no
     * branch leaves the stored value unchanged.
     */
    public static void saveCurrentStatusInSharedPref(SharedPreferences sharedPrefs, ConsentStatus status, String statusTagDefaultValue) {
        if (ConsentStatus.NotRequired.compareTo(status) == 0) {
            sharedPrefs.edit().putString(statusTagDefaultValue, STATUS_STRING_NOT_REQUIRED).apply();
        } else if (ConsentStatus.Required.compareTo(status) == 0) {
            sharedPrefs.edit().putString(statusTagDefaultValue, STATUS_STRING_REQUIRED).apply();
        } else if (ConsentStatus.Unknown.compareTo(status) == 0) {
            sharedPrefs.edit().putString(statusTagDefaultValue, STATUS_STRING_UNKNOWN).apply();
        } else if (ConsentStatus.Obtained.compareTo(status) == 0) {
            sharedPrefs.edit().putString(statusTagDefaultValue, STATUS_STRING_OBTAINED).apply();
        }
    }

    /**
     * Reverses saveCurrentStatusInSharedPref, e.g. a stored "OBTAINED" gives
     * ConsentStatus.Obtained; both a missing key and an unrecognised string give null, so callers
     * cannot tell them apart.
     */
    public static ConsentStatus loadCurrentStatusInSharedPref(SharedPreferences sharedPrefs, String statusTagDefaultValue) {
        String currentStatus = sharedPrefs.getString(statusTagDefaultValue, null);
        if (currentStatus == null) {
            return null;
        }
        ConsentStatus status = null;

        if (STATUS_STRING_NOT_REQUIRED.equals(currentStatus)) {
            status = ConsentStatus.NotRequired;
        } else if (STATUS_STRING_REQUIRED.equals(currentStatus)) {
            status = ConsentStatus.Required;
        } else if (STATUS_STRING_UNKNOWN.equals(currentStatus)) {
            status = ConsentStatus.Unknown;
        } else if (STATUS_STRING_OBTAINED.equals(currentStatus)) {
            status = ConsentStatus.Obtained;
        }
        return status;
    }

    public AppodealRequestConsentAction(Activity context, OnPurchasePremiumVersion onPremiumVersionListener, Activity activity) {
        mContext = context;
        this.onPremiumVersionListener = onPremiumVersionListener;
        mActivity = activity;
    }

    /**
     * A null status from getConsentStatus means nothing has been recorded and starts the full
     * update-and-form flow; otherwise no consent request is made at all.
     */
    public void checkConsentStatus() {
        ConsentStatus consentStatus = getConsentStatus();
        if (consentStatus == null) {
            // The update request and any form display are started from mActivity's UI thread, so
            // checkConsentStatus itself may be called from another thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConsentManager.requestConsentInfoUpdate(new ConsentUpdateRequestParameters(mContext, mContext.getResources().getString(R.string.appodeal_app_key), false, "Appodeal", Appodeal.getVersion()), new ConsentInfoUpdateCallback() {
                        @Override
                        public void onUpdated() {
                            // The form is offered only while Appodeal.isInitialized(4) is false;
                            // otherwise onUpdated does nothing, and neither setConsentStatus nor
                            // onConsentDialogClosed runs.
                            if (!Appodeal.isInitialized(4)) {
                                ConsentManager.loadAndShowConsentFormIfRequired(mContext, new OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(ConsentManagerError consentManagerError) {
                                        // A null error or FormPresentationNotRequired both count
                                        // as success and lead to initialization; any other error
                                        // skips initialization, but the status is still saved and
                                        // reported.
                                        if (consentManagerError instanceof ConsentManagerError.FormPresentationNotRequired || consentManagerError == null) {
                                            Appodeal.initialize(mContext, mContext.getResources().getString(R.string.appodeal_app_key), 4, null);
                                        }
                                        ConsentStatus consent = ConsentManager.getStatus();
                                        setConsentStatus(consent);
                                        onConsentDialogClosed(consent);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(ConsentManagerError consentManagerError) {
                            // After a failed update the current status is still saved, but
                            // onConsentDialogClosed is not called, so the subclass gets no dialog
                            // callback on this path.
                            ConsentStatus consent = ConsentManager.getStatus();
                            setConsentStatus(consent);
                        }
                    });
                }
            });
        } else {
            // A stored Required or Unknown status produces no callback and shows no form here.
            if (canShowAd(consentStatus)) {
                onConsentDialogClosed(consentStatus);
            }
        }
    }

    private boolean canShowAd(ConsentStatus consentStatus) {
        return consentStatus == ConsentStatus.NotRequired || consentStatus == ConsentStatus.Obtained;
    }

    /**
     * Shows the form without a prior consent info update or the isInitialized check, then follows
     * the same initialize, save and report steps as the flow in checkConsentStatus.
     */
    public void requestConsent() {
        ConsentManager.loadAndShowConsentFormIfRequired(mContext, new OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(ConsentManagerError consentManagerError) {
                if (consentManagerError instanceof ConsentManagerError.FormPresentationNotRequired || consentManagerError == null) {
                    Appodeal.initialize(mContext, mContext.getResources().getString(R.string.appodeal_app_key), 4, null);
                }
                ConsentStatus consent = ConsentManager.getStatus();
                setConsentStatus(consent);
                onConsentDialogClosed(consent);
            }
        });
    }

    private boolean consentDialogMustBeShown(Context context) {
        return context instanceof Activity ? context != null && !((Activity) context).isFinishing() : context != null;
    }

    /**
     * The subclass receives the wrapper rather than onPremiumVersionListener itself, so a failed
     * purchase also leads to requestConsent.
     */
    protected void startPurchase() {
        buyPremiumVersion(new OnPremiumVersionListener());
    }

    protected abstract void buyPremiumVersion(OnPurchasePremiumVersion onPremiumVersionListener);
    protected abstract ConsentStatus getConsentStatus();
    public abstract void onConsentDialogClosed(ConsentStatus consentStatus);
    protected abstract void setConsentStatus(ConsentStatus consentStatus);

    private class OnPremiumVersionListener extends OnPurchasePremiumVersion {
        @Override
        public boolean onPremiumVersionPurchased() {
            // With no stored listener the purchase result is reported as true.
            boolean result = true;
            if (onPremiumVersionListener != null) {
                result = onPremiumVersionListener.onPremiumVersionPurchased();
            }
            return result;
        }

        @Override
        public boolean onPremiumVersionNotPurchased() {
            boolean result = true;
            if (onPremiumVersionListener != null) {
                result = onPremiumVersionListener.onPremiumVersionNotPurchased();
            }
            // Runs after the stored listener has been told of the failure, so the consent form
            // follows the not-purchased reaction, and its result does not change the returned
            // value.
            requestConsent();
            return result;
        }
    }
}
