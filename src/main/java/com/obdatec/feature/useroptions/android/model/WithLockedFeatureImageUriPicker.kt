/*
 * Gates an ImagePathPicker behind an optional locked feature. The pick action is a replaceable
 * callback. Without a feature it launches the picker directly. With one it does nothing until the
 * feature check reports back, and then it either launches the picker or signals that the feature
 * is locked.
 */
package com.obdatec.feature.useroptions.android.model

import androidx.activity.ComponentActivity

import com.obdatec.feature.useroptions.model.ImageUriPicker
import com.obdatec.utility.LockedFeature
import com.obdatec.utility.android.intent.ImagePathPicker

internal class WithLockedFeatureImageUriPicker(
    lockedFeature: LockedFeature?,
    componentActivity: ComponentActivity,
    onlyImages: Boolean,
    private val pathType: ImagePathPicker.PathType = ImagePathPicker.PathType.FILE
) : ImageUriPicker {

    // Replaced once the locked feature has been checked
    private var pickImageCallBack: ((onUriPicked: (String) -> Unit) -> Unit) = { }
    /**
     * Holds the handler from the latest pick request; the picker's result lambda reads it when a
     * path arrives.
     */
    private var onUriPicked: (String) -> Unit = { }
    private val imagePathPicker = ImagePathPicker(componentActivity, pathType) { path ->
        path?.let{ onUriPicked(path) }
    }

    init {
        imagePathPicker.pickOnlyImage(onlyImages)
        if (lockedFeature == null) {
            pickImageCallBack = getDoPickImageCallback()
        } else {
            // The listener is registered before the check runs, so a result reported during
            // checkFeatureUnlocked is still received.
            lockedFeature.addOnFeatureCheckedListener(
                SetCallbackOnFeatureCheckedListener()
            )
            lockedFeature.checkFeatureUnlocked()
        }
    }

    override fun isSavedAsFilePath(): Boolean = pathType == ImagePathPicker.PathType.FILE

    private fun getDoPickImageCallback(): ((onUriPicked: (String) -> Unit) -> Unit) {
        return { onUriPicked ->
            this.onUriPicked = onUriPicked
            imagePathPicker.pickImagePath()
        }
    }

    private fun getOnPickImageLockedCallback(lockedFeature: LockedFeature): (onUriPicked: (String) -> Unit) -> Unit {
        // The handler is ignored, so the caller gets no path back.
        return { lockedFeature.onFeatureLocked() }
    }

    override fun pickImageUri(
        onUriPicked: (String) -> Unit
    ) {
        // Until a feature check replaces it, this calls the empty initial callback and the request
        // has no effect.
        pickImageCallBack(onUriPicked)
    }

    private inner class SetCallbackOnFeatureCheckedListener : LockedFeature.OnFeatureCheckedListener {
        override fun onFeatureChecked(
            featureUnlocked: Boolean,
            lockedFeature: LockedFeature?
        ) {
            if (featureUnlocked) {
                pickImageCallBack = getDoPickImageCallback()
            } else {
                // A locked result with no feature object leaves the current callback unchanged.
                if (lockedFeature != null) {
                    pickImageCallBack = getOnPickImageLockedCallback(lockedFeature)
                }
            }
        }
    }
}
