package com.cymeza.opusplayer3.useroptions

import com.obdatec.utility.LockedFeature

/**
 * [LockedFeature] stub that always reports the feature as unlocked.
 */
class AlwaysUnlockedLockedFeature : LockedFeature() {

    /**
     * Answers true synchronously on every check, with no lookup.
     */
    override fun checkFeatureUnlocked() {
        onFeatureChecked(true)
    }

    override fun onFeatureLocked() { /* Nothing to do */ }
}
