/*
 * Holds the listeners that hear whether a feature is unlocked; subclasses supply the check and the
 * locked reaction, and any result passed to onFeatureChecked goes to every registered listener
 * with this feature.
 */
package com.obdatec.utility;

import java.util.ArrayList;
import java.util.List;

public abstract class LockedFeature {
    public abstract void checkFeatureUnlocked();
    public abstract void onFeatureLocked();
    private final List<OnFeatureCheckedListener> onFeatureCheckedListeners = new ArrayList<>();
    public void addOnFeatureCheckedListener(OnFeatureCheckedListener onFeatureCheckedListener){
        // Null or already registered listeners are ignored, so each listener is told once per
        // result.
        if(onFeatureCheckedListener!=null && !this.onFeatureCheckedListeners.contains(onFeatureCheckedListener))onFeatureCheckedListeners.add(onFeatureCheckedListener);
    }

    public void removeOnFeatureCheckedListener(OnFeatureCheckedListener onFeatureCheckedListener){
        this.onFeatureCheckedListeners.remove(onFeatureCheckedListener);
    }

    public void onFeatureChecked(boolean unlocked){
        // Listeners run in the order they were added.
        for (OnFeatureCheckedListener listener: this.onFeatureCheckedListeners){
            listener.onFeatureChecked(unlocked, this);
        }
    }

    public interface OnFeatureCheckedListener{
        void onFeatureChecked(boolean unlocked, LockedFeature feature);
    }
}
