/*
 * Shares an incoming audio file as a video once the needed permission is granted: write-storage
 * below Android 13, notifications from Android 13 on. When the permission is granted, the incoming
 * file is checked against the configured extension, magic-number and Opus header rules, and
 * super.initActivity() runs only if that check passes. The overridden hooks supply the sharer, its
 * UI and a default image. The sharer is built with a premium feature that shares one in-app
 * billing object and one rewarded ad wrapper. The feature's buy dialog unlocks sharing either
 * through a purchase or by watching a rewarded ad.
 */
package com.cymeza.opusplayer3;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.cymeza.customlibrary.GeneralPermissionRequesterWithInfoMessages;
import com.cymeza.customlibrary.LockedFeature;
import com.cymeza.customlibrary.SourceFromFile;
import com.cymeza.customlibrary.file.FileExtensionValidator;
import com.cymeza.customlibrary.file.OpusHeaderCondition;
import com.cymeza.customlibrary.graphics.AlertDialogWrapper;
import com.cymeza.customlibrary.graphics.Audio2VideoSharerUI;
import com.cymeza.customlibrary.graphics.NotificationRequiredDialog;
import com.cymeza.customlibrary.media.service.Audio2VideoSharer;
import com.cymeza.glidedependentlibrary.activities.ShareAudio2VideoActivity;
import com.cymeza.glidedependentlibrary.graphics.GlideAudio2VideoSharerUI;
import com.cymeza.opusplayer3.billing.OnPurchasePremiumVersion;
import com.cymeza.opusplayer3.billing.PremiumVersionInAppBilling;
import com.cymeza.opusplayer3.billing.UnlockablePremiumVersionFeature;
import com.cymeza.opusplayer3.consent.ConsentStatus;
import com.cymeza.opusplayer3.consent.GoogleRequestConsentAction;
import com.cymeza.opusplayer3.services.OpusVideoSharerAndroid11PlusService;
import com.cymeza.opusplayer3.services.OpusVideoSharerService;

import java.io.IOException;

public class OpusPlayerSharerActivity extends ShareAudio2VideoActivity {

    /**
     * Static, so the value is kept across instances of this activity in the same process;
     * getAudio2VideoSharer copies it into the sharer preferences file each time it runs.
     */
    public static boolean USE_FULL_SCREEN_PENDING_INTENT = false;

    /**
     * Used as-is below Android 13; onCreate swaps in the notification permission on Android 13 and
     * above.
     */
    private final String[] PERMISSIONS_ANDROID_12_LESS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Returned by Audio2VideoSharerImpl as the image picker request code.
     */
    private final int IMAGE_PICKER_REQUEST_CODE = 2;

    private GeneralPermissionRequesterWithInfoMessages requester;
    /**
     * Created in getAudio2VideoSharer and null before that, which is why startPurchasePremium
     * checks it.
     */
    private PremiumVersionInAppBilling inAppBilling;
    private WithAdUnlockablePremiumVersionFeature premiumFeature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_opus_player_sharer);
        String[] permissions = PERMISSIONS_ANDROID_12_LESS;
        // From Android 13 (TIRAMISU) only POST_NOTIFICATIONS is requested, and storage write is
        // not.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.POST_NOTIFICATIONS
            };
        }
        requester = new GeneralPermissionRequesterWithInfoMessages(this, permissions, 2000);
        // Setup continues only from this callback, so the file is not read until every requested
        // permission is granted.
        requester.setOnAllPermissionsGrantedListener(new GeneralPermissionRequesterWithInfoMessages.OnAllPermissionsGrantedListener() {
            @Override
            public void onAllPermissionsGranted() {
                onCreateAfterPermissions();
            }
        });
        requester.setInformUserSystem(Utility.getInformUserSystemForOpusPlayerSharerActivity(this));
        // Results arrive in onRequestPermissionsResult, which passes them back to this requester.
        requester.requestPermissions();
    }

    /**
     * Sets the flag to true when the referrer's authority differs from this app's package name,
     * meaning another app started the activity, and false when this app did; with no referrer or
     * no package name the flag keeps its previous value.
     */
    private void setUseFullScreenPendingIntentAccordingToReferrer() {
        Uri referrerUri = getReferrer();
        if(referrerUri != null) {
            String myPackageName = getPackageName();
            if(myPackageName != null) {
                USE_FULL_SCREEN_PENDING_INTENT = !myPackageName.equals(referrerUri.getAuthority());
            }
        }
    }

    private void onCreateAfterPermissions() {
        Intent intent = getIntent();
        try {
            // The supported extension table must be loaded before the validateFileExtension calls
            // below consult it.
            FileExtensionValidator.setSupportedFileExtensionFromResources(this,
                    R.array.supported_file_descriptions,
                    R.array.supported_file_extensions,
                    R.array.supported_file_magic_number,
                    R.array.supported_file_mn_offset)
            ;
            SourceFromFile sourceFromFile = SourceFromFile.getSourceFromIntent(intent, this);

            // A null source means the intent gave no readable file, so the activity shows the
            // unsupported-format message and closes.
            if (sourceFromFile == null) {
                Toast.makeText(this, getResources().getString(R.string.error_not_supported), Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Sources with a null or empty extension go to the second branch, which passes an
                // empty string instead; both branches end the same way, with initActivity on
                // success or a toast and finish on failure.
                if(sourceFromFile.fileExtension != null && !sourceFromFile.fileExtension.equals("")) {
                    if (FileExtensionValidator.validateFileExtension(
                            sourceFromFile.sourceStream,
                            sourceFromFile.fileExtension,
                            new OpusHeaderCondition(sourceFromFile))) {
                        super.initActivity();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.error_not_supported), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    if(FileExtensionValidator.validateFileExtension(
                            sourceFromFile.sourceStream,
                            "",
                            new OpusHeaderCondition(sourceFromFile))) {
                        super.initActivity();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.error_not_supported), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.error_retrieving_file), Toast.LENGTH_LONG).show();
            finish();
        }
    }



    @Override
    protected Audio2VideoSharer getAudio2VideoSharer(Activity activity) {

        // Billing is created first because the premium feature wraps it, and the ad wrapper is
        // attached before the feature reaches the sharer, so the buy dialog can already offer the
        // ad.
        inAppBilling = new PremiumVersionInAppBilling(OpusPlayerSharerActivity.this, OpusPlayerMainActivity.PREMIUM_SKU, null, true);
        premiumFeature = new WithAdUnlockablePremiumVersionFeature(inAppBilling);
        setAdWrapperToPremiumVersionFeature(
                activity,
                activity.getResources().getString(R.string.rewarded_ad_unit_id),
                premiumFeature);
        // Stores the current static flag under "use_full_screen_pending_intent" in a file opened
        // with MODE_MULTI_PROCESS; apply() writes it asynchronously.
        SharedPreferences sharedPref = getSharedPreferences("sharer_service_preferences", Context.MODE_MULTI_PROCESS);
        sharedPref.edit().putBoolean("use_full_screen_pending_intent", USE_FULL_SCREEN_PENDING_INTENT)
                .apply();
        Class serviceToUse = OpusVideoSharerService.class;
        // Android 11 (R) and above use the Android11Plus service class.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            serviceToUse = OpusVideoSharerAndroid11PlusService.class;
        }
        Audio2VideoSharer toReturn = new Audio2VideoSharerImpl(activity,
                R.drawable.video_image,
                OpusPlayerMainActivity.getVideoFilePath(this),
                serviceToUse,
                premiumFeature);
        // The notification-required dialog is attached only below Android 13; from 13 on,
        // notification permission is requested up front in onCreate.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            toReturn.setNotificationRequiredDialog(getNotificationRequiredDialog());
        }
        return toReturn;
    }

    private void setAdWrapperToPremiumVersionFeature(final Activity activity,
                                                    String adUnitId,
                                                    final WithAdUnlockablePremiumVersionFeature feature) {

        SharedPreferences consentStatusSharedPref = getSharedPreferences(OpusPlayerMainActivity.SHARED_PREF_CONS_STAT_NAME, MODE_PRIVATE);
        ConsentStatus currentConsentStatus =
                GoogleRequestConsentAction
                        .loadCurrentStatusInSharedPref(
                                consentStatusSharedPref,
                                "com.cymeza.opusplayer.Appodeal.Consent.Status"
                        );
        // Ads are personalized unless the stored status equals NON_PERSONALIZED exactly; a missing
        // status that loads as null gives equals(null) == false, so personalizedAds is true.
        boolean personalizedAds = !ConsentStatus.NON_PERSONALIZED.equals(currentConsentStatus);

        RewardedAdWrapper adWrapper = new RewardedAdWrapper(activity, adUnitId, personalizedAds);

        // Loading is asynchronous, so the ad may not be ready when the buy dialog opens; the
        // dialog checks isAdAvailable first.
        adWrapper.loadAd();

        adWrapper.setOnErrorToShowAdListener(new RewardedAdWrapper.OnErrorToShowAdListener() {
            @Override
            public void onErrorShowingAd() {
                Toast.makeText(activity, "Error while showing ad", Toast.LENGTH_LONG).show();
            }
        });
        adWrapper.setUserEarnedRewardListener(new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // unlock() runs before onFeatureChecked(true), so the feature is already unlocked
                // when the check result is reported.
                feature.unlock();
                feature.onFeatureChecked(true);
                Toast.makeText(activity, R.string.feature_unlocked, Toast.LENGTH_LONG).show();
            }
        });

        // The feature keeps this wrapper so that every buy dialog it builds can show the same ad.
        feature.setAdWrapper(adWrapper);
    }

    @Override
    protected Audio2VideoSharerUI getAudio2VideoSharerUI(Activity activity) {

        // These views come from the layout set in onCreate, so this must run after setContentView.
        ImageView videoImageToShare = (ImageView) findViewById(R.id.video_image_view);
        Button cancelButton = (Button) findViewById(R.id.button_cancel);
        Button buyPremiumButton = (Button) findViewById(R.id.button_buy_premium);
        return new GlideAudio2VideoSharerUI(activity,
                videoImageToShare,
                cancelButton,
                buyPremiumButton);
    }

    @Override
    protected int getDefaultImageResourceID() {
        return R.drawable.video_image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requester != null) {
            // Forwards the results so the requester can call onAllPermissionsGranted and continue
            // setup.
            requester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the dialog with ConfirmDialogTheme; it is attached to the sharer only below Android
     * 13.
     */
    private NotificationRequiredDialog getNotificationRequiredDialog() {
        LayoutInflater inflater = OpusPlayerSharerActivity.this.getLayoutInflater();
        NotificationRequiredDialog toReturn = new NotificationRequiredDialog(
                OpusPlayerSharerActivity.this,
                inflater,
                "no_backup_sp",
                "NotificationRequiredDialog.show_again_dialog_01",
                getResources().getString(R.string.sharing_social_requirement));
        toReturn.setStyle(R.style.ConfirmDialogTheme);

        return toReturn;
    }

    /**
     * Differs from the base sharer only in returning IMAGE_PICKER_REQUEST_CODE for the image
     * picker.
     */
    private class Audio2VideoSharerImpl extends Audio2VideoSharer {

        public Audio2VideoSharerImpl(Activity activity, int imageID, String outputPath, Class<?> serviceClass, LockedFeature lockedFeature) {
            super(activity, imageID, outputPath, serviceClass, lockedFeature);
        }

        @Override
        protected int getImagePickerRequestCode() {
            return IMAGE_PICKER_REQUEST_CODE;
        }
    }

    private interface ShowAdCallback {
        void showAd();
    }

    /**
     * Premium feature whose buy dialog also offers the rewarded ad set through setAdWrapper.
     */
    private class WithAdUnlockablePremiumVersionFeature extends UnlockablePremiumVersionFeature {

        private RewardedAdWrapper adWrapper;

        public void setAdWrapper(RewardedAdWrapper adWrapper) {
            this.adWrapper = adWrapper;
        }

        public WithAdUnlockablePremiumVersionFeature(PremiumVersionInAppBilling inAppBilling) {
            super(inAppBilling);
        }

        @Override
        protected void showBuyDialog() {
            LayoutInflater inflater = OpusPlayerSharerActivity.this.getLayoutInflater();
            int layoutID = R.layout.buy_premium_version_dialog;
            BuyPremiumVersionDialog buyDialog = new BuyPremiumVersionDialog(OpusPlayerSharerActivity.this, inflater, layoutID);
            buyDialog.setRewardedAdWrapper(adWrapper);
            buyDialog.showDialog();
        }
    }

    private class BuyPremiumVersionDialog extends AlertDialogWrapper {

        private RewardedAdWrapper rewardedAdWrapper;
        private ShowAdCallback showAdCallback;

        public void setRewardedAdWrapper(RewardedAdWrapper rewardedAdWrapper) {
            this.rewardedAdWrapper = rewardedAdWrapper;
        }

        public BuyPremiumVersionDialog(Context mContext, LayoutInflater inflater, int dialogContentViewId) {
            super(mContext, inflater, dialogContentViewId);
            setStyle(R.style.ConfirmDialogTheme);
        }

        /**
         * Wires the cancel, buy and show-ad buttons, then renders buy_premium_text as HTML, using
         * FROM_HTML_MODE_LEGACY on Android N and above and the one-argument form below that; the
         * text scrolls inside the dialog.
         */
        @Override
        protected View initContentView(View contentView) {
            setCancelButton((Button) contentView.findViewById(R.id.button_cancel));
            setBuyPremiumButton((Button) contentView.findViewById(R.id.button_buy_premium));
            setShowAdButton((Button) contentView.findViewById(R.id.button_show_ads));
            TextView buyPremiumText = (TextView) contentView.findViewById(R.id.textview_buy_premium);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                buyPremiumText.setText(Html.fromHtml(OpusPlayerSharerActivity.this.getResources().getString(R.string.buy_premium_text), Html.FROM_HTML_MODE_LEGACY));
            } else {
                buyPremiumText.setText(Html.fromHtml(OpusPlayerSharerActivity.this.getResources().getString(R.string.buy_premium_text)));
            }
            buyPremiumText.setMovementMethod(new ScrollingMovementMethod());
            return contentView;
        }

        private void setCancelButton(Button cancelButton) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }

        private void setShowAdButton(Button showAdButton) {
            showAdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes whether or not the ad was shown; the reward itself is
                    // handled by the listener set on the wrapper in
                    // setAdWrapperToPremiumVersionFeature.
                    if(rewardedAdWrapper != null && rewardedAdWrapper.isAdAvailable()) {
                        rewardedAdWrapper.showAd();
                    } else {
                        Toast.makeText(mContext, R.string.video_ad_not_available, Toast.LENGTH_LONG).show();
                    }
                    dismissDialog();
                }
            });
        }


        private void setBuyPremiumButton(Button buyPremiumButton) {
            buyPremiumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPurchasePremium();
                }
            });
        }


        private void startPurchasePremium() {
            // With no billing object nothing happens and the dialog stays open.
            if (inAppBilling != null) {
                inAppBilling.purchasePremiumVersion(new AfterPurchaseListener());
            }
        }

        private class AfterPurchaseListener extends OnPurchasePremiumVersion {

            @Override
            public boolean onPremiumVersionPurchased() {
                // After a purchase, the feature re-checks its unlocked state and then the dialog
                // closes; a failed purchase leaves the dialog open.
                premiumFeature.checkFeatureUnlocked();
                dismissDialog();
                return true;
            }

            @Override
            public boolean onPremiumVersionNotPurchased() {
                return true;
            }
        }
    }
}
