package com.obdatec.feature.useroptions.android.viewmodel

import androidx.lifecycle.ViewModel
import com.obdatec.feature.useroptions.android.model.SelectImageManager
import com.obdatec.feature.useroptions.model.ImageUriPicker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * [ViewModel] used to drive image selection, either from a picked URI/file path or a drawable resource.
 */
class SelectImageScreenViewModel(
    var imageUriPicker: ImageUriPicker,
    private val selectImageManager: SelectImageManager,
    defaultResourceId: Int,
) : ViewModel() {

    /**
     * An empty string means no URI or path has been picked, and confirm treats it that way.
     */
    private val _currentImageUriOrFilePath = MutableStateFlow("")

    /** Currently picked image URI/path for UI preview and confirmation flow. */
    val currentImageUriOrFilePath: StateFlow<String> = _currentImageUriOrFilePath.asStateFlow()

    /**
     * An id of 0 means no drawable, so confirm falls through to the error.
     */
    private val _currentImageResourceId = MutableStateFlow(defaultResourceId)

    /** Currently selected drawable for UI preview and confirmation flow. */
    val currentImageResourceId: StateFlow<Int> = _currentImageResourceId.asStateFlow()

    /** Opens the image picker and stores the selected URI or file path in state. */
    fun pickImage() {
        // The callback may run later and replaces any earlier pick.
        imageUriPicker.pickImageUri { selectedUri ->
            _currentImageUriOrFilePath.value = selectedUri
        }
    }

    /** Updates the current drawable selection. */
    fun setImageResourceId(id: Int) {
        _currentImageResourceId.value = id
    }

    /**
     * Passes the current selection to the [SelectImageManager] and invokes the callback.
     *
     * If no URI/path is selected, falls back to drawable id selection; throws if neither is set.
     */
    fun confirm(onConfirm: () -> Unit = {}) {
        // A picked URI or path always wins over the drawable id, even if the id was set
        // afterwards.
        if (currentImageUriOrFilePath.value != "") {
            // The picker decides whether the stored string is a file path or a URI.
            if (imageUriPicker.isSavedAsFilePath()) {
                selectImageManager.onImageSelectedByFilePath(currentImageUriOrFilePath.value)
            } else {
                selectImageManager.onImageSelectedByUri(currentImageUriOrFilePath.value)
            }
        } else if (currentImageResourceId.value != 0) {
            selectImageManager.onImageSelectedByResourceID(currentImageResourceId.value)
        } else {
            // onConfirm is not called when nothing is selected.
            throw IllegalStateException("No image was selected")
        }

        onConfirm()
    }
}
