/*
 * Shows a dialog with scrollable HTML-formatted text and two buttons: one asks a caller-supplied
 * callback to show the consent dialog and then closes, the other starts a premium purchase. The
 * purchase uses the billing object passed in, or builds one from the context when none was given
 * and the context is an Activity. On a successful purchase, the inner AfterPurchaseListener
 * notifies the caller's purchase listener and closes the dialog. A failed purchase leaves it open.
 */
package com.cymeza.opusplayer3.consent;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymeza.customlibrary.graphics.AlertDialogWrapper;
import com.cymeza.opusplayer3.OpusPlayerMainActivity;
import com.cymeza.opusplayer3.R;
import com.cymeza.opusplayer3.billing.OnPurchasePremiumVersion;
import com.cymeza.opusplayer3.billing.PremiumVersionInAppBilling;

public class LimitedAdsSelectedDialog extends AlertDialogWrapper {

    private ShowConsentDialogCallback showConsentDialogCallback;
    /**
     * May be null from the constructor. In that case it is created on the first purchase tap and
     * kept, so later taps reuse the same instance.
     */
    private PremiumVersionInAppBilling inAppBilling;
    private OnPremiumVersionPurchaseListener onPurchasePremiumVersionListener;

    public LimitedAdsSelectedDialog(Context context,
                                    LayoutInflater layoutInflater,
                                    PremiumVersionInAppBilling inAppBilling,
                                    OnPremiumVersionPurchaseListener onPurchasePremiumVersionListener,
                                    ShowConsentDialogCallback showConsentDialogCallback) {
        super(context, layoutInflater, R.layout.limited_ads_selected_dialog);
        this.setStyle(R.style.ConfirmDialogTheme);
        this.inAppBilling = inAppBilling;
        this.onPurchasePremiumVersionListener = onPurchasePremiumVersionListener;
        this.showConsentDialogCallback = showConsentDialogCallback;
        // Set after the super call, so it overrides whatever value the base constructor left in
        // the inherited flag.
        super.cancellable = false;
    }


    @Override
    protected View initContentView(View contentView) {
        setShowConsentButton((Button) contentView.findViewById(R.id.button_show_consent));
        setBuyPremiumButton((Button) contentView.findViewById(R.id.button_buy_premium));
        TextView limitedAdsText = (TextView) contentView.findViewById(R.id.textview_limited_ads_selected);
        // Html.fromHtml(String, int) exists only from API 24 (N). Older devices use the
        // single-argument form, and FROM_HTML_MODE_LEGACY keeps the newer path's output in line
        // with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            limitedAdsText.setText(Html.fromHtml(mContext.getResources().getString(R.string.limited_ads_selected_text), Html.FROM_HTML_MODE_LEGACY));
        } else {
            limitedAdsText.setText(Html.fromHtml(mContext.getResources().getString(R.string.limited_ads_selected_text)));
        }
        // Without a movement method, text longer than the TextView's height would be cut off
        // instead of scrolling.
        limitedAdsText.setMovementMethod(new ScrollingMovementMethod());
        return contentView;
    }

    private void setBuyPremiumButton(Button buyPremiumButton) {
        buyPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchasePremium();
            }
        });
    }

    private void setShowConsentButton(Button showConsentButton) {
        showConsentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional. The dialog is dismissed whether or not one was
                // supplied, and only after the consent dialog has been requested.
                if (showConsentDialogCallback != null) {
                    showConsentDialogCallback.showConsentDialog();
                }
                dismissDialog();
            }
        });
    }

    /**
     * When no billing object exists and mContext is not an Activity, the tap does nothing and the
     * dialog stays open. Otherwise a new billing object is built for
     * OpusPlayerMainActivity.PREMIUM_SKU and stored in the field before the purchase starts.
     */
    private void startPurchasePremium() {
        if (inAppBilling != null) {
            inAppBilling.purchasePremiumVersion(new AfterPurchaseListener());
        } else {
            if (mContext instanceof Activity) {
                inAppBilling = new PremiumVersionInAppBilling((Activity) mContext,
                        OpusPlayerMainActivity.PREMIUM_SKU, null, true);
                inAppBilling.purchasePremiumVersion(new AfterPurchaseListener());
            }
        }
    }


    public interface OnPremiumVersionPurchaseListener {
        /**
         * Called to communicate that the premium version has been purchased
         * */
        void onPremiumVersionPurchased();
    }


    /**
     * Both callbacks return true. Only success closes the dialog, and the outer listener is
     * notified before dismissDialog runs.
     */
    private class AfterPurchaseListener extends OnPurchasePremiumVersion {


        @Override
        public boolean onPremiumVersionPurchased() {
            if (onPurchasePremiumVersionListener != null) {
                onPurchasePremiumVersionListener.onPremiumVersionPurchased();
            }
            dismissDialog();
            return true;
        }

        @Override
        public boolean onPremiumVersionNotPurchased() {
            return true;
        }
    }


    public interface ShowConsentDialogCallback {
        /**
         * Called when user decide to show the consent dialog
         * */
        void showConsentDialog();
    }
}
