/*
 * Feature-check listener that receives the unlock result and the checked feature, and ignores
 * both.
 */
package com.cymeza.opusplayer3.medialist

import com.obdatec.utility.LockedFeature

class PremiumFeatureCheckedListener : LockedFeature.OnFeatureCheckedListener {
    override fun onFeatureChecked(
        featureUnlocked: Boolean,
        lockedFeature: LockedFeature
    ) {
    }
}
