package com.cymeza.customlibrary;

/**
 * Class that can be used to lock some features in a locked app anytime there is the need to
 */

public abstract class LockedFeature {

    /**
     * Single-method callback, so a lambda can be used.
     */
    public interface OnFeatureCheckedListener{
        /**
         * The callback to get to know if a feature is unlocked or not
         * @param checkResult true if the feature is unlocked, false otherwise
         * @param initiatorInstance the reference to the instance that started the check procedure
         */
        void onFeatureChecked(boolean checkResult, LockedFeature initiatorInstance);
    }

    /**
     * One listener only: setting another replaces it, and null silences notifications.
     */
    private LockedFeature.OnFeatureCheckedListener onFeatureCheckedListener;

    /**
     * Set the callback to know if a feature is unlocked or not
     * @param onFeatureCheckedListener the callback to set
     */

    public void setOnFeatureCheckedListener(LockedFeature.OnFeatureCheckedListener onFeatureCheckedListener) {
        this.onFeatureCheckedListener = onFeatureCheckedListener;
    }

    /**
     * Method that checks if a feature is unlocked
     */

    public abstract void checkFeatureUnlocked();

    /**
     * Called when the feature has been checked and it is locked
     */

    public abstract void onFeatureLocked();

    /**
     * Must be called within the class when the feature has been checked;
     * it notifies the listener of the result
     */

    public void onFeatureChecked(boolean isFeatureUnlocked) {
        if (onFeatureCheckedListener != null){
            onFeatureCheckedListener.onFeatureChecked(isFeatureUnlocked, this);
        }
    }
}
