/*
 * Options screen whose list the base class fills, with this class appending its own tail of items
 * at consecutive positions starting from basePosition. The tail holds a title, the other options,
 * a privacy-consent button shown only to non-premium European users, and a credits button. Credits
 * opens a dialog with HTML text whose links are clickable. The consent button forwards the tap to
 * a listener supplied from outside and then dismisses this fragment. A partners switch item is
 * also defined: it turns the partner SDKs on or off, and turning them off shows a toast and logs
 * an analytics event.
 */
package com.cymeza.opusplayer3.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cymeza.customlibrary.graphics.CustomItemViewAdapter;
import com.cymeza.customlibrary.graphics.GetViewItemCallBackTitle;
import com.cymeza.customlibrary.graphics.GetViewItemCallbackButton;
import com.cymeza.customlibrary.graphics.GetViewItemCallbackSwitch;
import com.cymeza.customlibrary.graphics.MessageShowerDialog;
import com.cymeza.customlibrary.useroption.graphics.OtherOptionsGetViewCallback;
import com.cymeza.customlibrary.useroption.opusplayer.graphics.OpusPlayerThemeOptionsFragment;
import com.cymeza.opusplayer3.OpusPlayerMainActivity;
import com.cymeza.opusplayer3.PartnersSdk;
import com.cymeza.opusplayer3.R;

public class ThemeOptionsFragment extends OpusPlayerThemeOptionsFragment {

    /**
     * Set from outside. When it is null, tapping the consent button only dismisses the fragment.
     */
    private View.OnClickListener consentRequestClickListener;

    /**
     * Applied to the consent, credits and partners items when they are built, so it must be set
     * before the list is created to take effect.
     */
    private int buttonsTextColor = 0;

    /**
     * Set the default color of the TextView of every button;
     * The default value is 0, that means the button is default coloured.
     * */
    public void setButtonsTextColor(int buttonsTextColor) {
        this.buttonsTextColor = buttonsTextColor;
    }

    public void setConsentRequestClickListener(View.OnClickListener onClickListener) {
        this.consentRequestClickListener = onClickListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the value 10 to the base class right after the base onCreate has run.
        setMaxNumberOfItemsInTheList(10);
    }

    @Override
    protected boolean isScreenOrientationLocked() {
        return true;
    }

    @Override
    protected void addOtherOption(CustomItemViewAdapter customItemViewAdapter, int basePosition) {
        String otherOptionsText = getResources().getString(R.string.other_options_title);
        customItemViewAdapter.addItem(basePosition, new GetViewItemCallBackTitle(getActivity().getLayoutInflater(), otherOptionsText));
        basePosition++;

        addOtherOptions(customItemViewAdapter, basePosition);
        basePosition++;

        // We not display the consent button for premium users
        if (!OpusPlayerMainActivity.isPremium() && OpusPlayerMainActivity.isEuropean) {
            addConsentButton(customItemViewAdapter, basePosition);
            basePosition++;
        }

        addCreditsButton(customItemViewAdapter, basePosition);
    }


    private void addOtherOptions(CustomItemViewAdapter customItemViewAdapter,
                                 int elementPosition) {
        // otherOptions is inherited. When it is null, nothing is added at elementPosition.
        if (this.otherOptions != null) {
            customItemViewAdapter.addItem(elementPosition, new OtherOptionsGetViewCallback(getActivity(),
                    getActivity().getLayoutInflater(), this.otherOptions));

        }
    }

    private void addPartnersButton(CustomItemViewAdapter customItemViewAdapter,
                                   int elementPosition) {
        String partnersText =
                getString(R.string.button_label_partners);
        // The switch takes its checked state from PartnersSdk through
        // PartnersGetViewCallback.isChecked, not from a field here.
        GetViewItemCallbackSwitch customItem =
                new PartnersGetViewCallback(getActivity().getLayoutInflater(),
                        partnersText, new OnPartnersButtonClicked());
        customItem.setTextColor(buttonsTextColor);
        customItemViewAdapter.addItem(elementPosition, customItem);
    }

    private void addConsentButton(CustomItemViewAdapter customItemViewAdapter,
                                  int elementPosition) {
        if (OpusPlayerMainActivity.currentConsentStatus != null) {
            OpusPlayerMainActivity.currentConsentStatus.toString();
        }
        String consentButtonText =
                getResources().getString(R.string.privacy_button);
        // Clicks go through ConsentRequestClickListener, which forwards them to
        // consentRequestClickListener and then dismisses the fragment.
        GetViewItemCallbackButton customItem =
                new GetViewItemCallbackButton(getActivity().getLayoutInflater(),
                        consentButtonText, new ConsentRequestClickListener());
        customItem.setTextColor(buttonsTextColor);
        customItemViewAdapter.addItem(elementPosition, customItem);
    }

    private void addCreditsButton(CustomItemViewAdapter customItemViewAdapter,
                                  int elementPosition) {
        String creditsText =
                getResources().getString(R.string.button_credits);
        GetViewItemCallbackButton customItem =
                new GetViewItemCallbackButton(getActivity().getLayoutInflater(),
                        creditsText, new CreditsClickListener());
        customItem.setTextColor(buttonsTextColor);
        customItemViewAdapter.addItem(elementPosition, customItem);
    }

    private class CreditsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Spanned messageSpanned =
                    Html.fromHtml(getResources().getString(R.string.credits_message));
            MessageShowerDialog messageShowerDialog = new MessageShowerDialog(
                    getActivity(),
                    getActivity().getLayoutInflater(),
                    com.cymeza.customlibrary.R.layout.text_view,
                    messageSpanned);
            // Without this callback, links in the credits text would be displayed but not respond
            // to taps.
            messageShowerDialog.setModifyTextViewCallback(new EnableLinkTextViewCallback());
            messageShowerDialog.setStyle(R.style.ConfirmDialogTheme);
            messageShowerDialog.showDialog();
        }
    }


    private class EnableLinkTextViewCallback implements MessageShowerDialog.ModifyTextViewCallback {

        @Override
        public void modifyTextView(TextView messageTextView) {
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    private class ConsentRequestClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Forwards the same clicked view, then dismisses this fragment even if no listener was
            // set.
            if (consentRequestClickListener != null) {
                consentRequestClickListener.onClick(v);
            }
            dismiss();
        }
    }

    private class PartnersGetViewCallback extends GetViewItemCallbackSwitch {

        public PartnersGetViewCallback(LayoutInflater layoutInflater, String title,
                                       View.OnClickListener onClickListener) {
            super(layoutInflater, title, onClickListener);
        }

        @Override
        protected boolean isChecked() {
            // Asks PartnersSdk for the current state each time, so the switch reflects changes
            // made elsewhere.
            return PartnersSdk.isSDKsEnabled(ThemeOptionsFragment.this.getActivity());
        }
    }

    private class OnPartnersButtonClicked implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Precondition: the listener is attached only to a Switch. A Switch toggles before
            // calling its click listener, so isChecked already holds the new state.
            Switch switchView = (Switch) view;
            boolean checked = switchView.isChecked();

            if (checked) {
                PartnersSdk.enableSDKs(getActivity());
            } else {
                // Disabling, unlike enabling, also shows a toast and logs an analytics event.
                PartnersSdk.disableSDKs(getActivity());
                Toast.makeText(getActivity(), R.string.message_partners_disabled,
                        Toast.LENGTH_SHORT).show();
                FirebaseAnalytics firebaseAnalytics =
                        FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                // The event is logged with an empty Bundle, so it carries no parameters.
                firebaseAnalytics.logEvent("data_collection_disabled", bundle);
            }
        }
    }


}
