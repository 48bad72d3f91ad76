// Stand-in for the User Messaging Platform SDK (not served by any registry here): the
// stand-in never shows a form; it only calls the dismissal listener.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
