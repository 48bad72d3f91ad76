/*
 * An ad full-screen content callback that dismisses one given DialogFragment when the ad fails to
 * show or is closed. The shared private helper checks a flag so the fragment is dismissed at most
 * once, even if both events arrive, and a null fragment is simply ignored. The showed and
 * impression events only call the base class.
 */
package com.cymeza.opusplayer3;

import android.app.DialogFragment;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class DialogFragmentDismissFullScreenContentCallback extends FullScreenContentCallback {

    private DialogFragment fragmentToBeDismissed;
    /**
     * Becomes true only after a non-null fragment has actually been dismissed.
     */
    private boolean isFragmentDismissed = false;

    public DialogFragmentDismissFullScreenContentCallback(DialogFragment fragmentToBeDismissed) {
        this.fragmentToBeDismissed = fragmentToBeDismissed;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        dismissFragmentIfNotDismissed();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        dismissFragmentIfNotDismissed();
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    /**
     * Because the flag is set before dismiss runs, a second event (for example, a dismissal after
     * a failure) does nothing.
     */
    private void dismissFragmentIfNotDismissed() {
        if (!isFragmentDismissed) {
            if (fragmentToBeDismissed != null) {
                isFragmentDismissed = true;
                fragmentToBeDismissed.dismiss();
            }
        }
    }
}
