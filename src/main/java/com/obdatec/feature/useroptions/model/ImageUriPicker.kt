/*
 * Declares an image picker that hands back the picked URI as a String through a callback.
 */
package com.obdatec.feature.useroptions.model

interface ImageUriPicker {
    fun isSavedAsFilePath(): Boolean
    fun pickImageUri(onUriPicked: (String) -> Unit)
}
