/*
 * Holds UI state for a newly added media item and its share dialog. Each value is a read-only
 * StateFlow backed by a private MutableStateFlow, and only this class's setters write to them.
 * Collectors always see the latest value set. Everything starts as null, and dialog visibility
 * starts as false.
 */
package com.obdatec.fileslist.android.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NewMediaItemViewModel : ViewModel() {

    /**
     * Id of the newly added item. It stays null until setNewItem runs, and passing null clears it
     * again.
     */
    private val _newItemId = MutableStateFlow<String?>(null)

    val newItemId: StateFlow<String?> = _newItemId.asStateFlow()

    /**
     * Visibility changes only through showShareDialog and hideShareDialog.
     */
    private val _shareDialogVisible = MutableStateFlow<Boolean>(false)

    val shareDialogVisible: StateFlow<Boolean> = _shareDialogVisible.asStateFlow()

    private val _shareDialogImageResourceId = MutableStateFlow<Int?>(null)

    private val _shareDialogImageUri = MutableStateFlow<String?>(null)

    private val _shareDialogImageFilePath = MutableStateFlow<String?>(null)

    val shareDialogImageResourceId: StateFlow<Int?> = _shareDialogImageResourceId.asStateFlow()

    val shareDialogImageUri: StateFlow<String?> = _shareDialogImageUri.asStateFlow()

    val shareDialogImageFilePath: StateFlow<String?> = _shareDialogImageFilePath.asStateFlow()

    /**
     * Kept apart from the dialog image values and changed only by setUriToBeShared, so setting the
     * dialog image leaves it untouched.
     */
    private val _uriToBeShared = MutableStateFlow<String?>(null)

    val uriToBeShared: StateFlow<String?> = _uriToBeShared.asStateFlow()

    private val _displayName = MutableStateFlow<String?>(null)

    val displayName: StateFlow<String?> = _displayName.asStateFlow()

    fun setNewItem(newItemId: String?){
        _newItemId.value = newItemId
    }

    fun showShareDialog(){
        _shareDialogVisible.value = true
    }

    fun hideShareDialog(){
        _shareDialogVisible.value = false
    }

    /**
     * Overwrites all three image values on every call. For example, passing only a resource id
     * sets uri and filePath to null rather than keeping their earlier values.
     */
    fun setImageForDialog(resourceId: Int?, uri: String?, filePath: String?){
        _shareDialogImageResourceId.value = resourceId
        _shareDialogImageUri.value = uri
        _shareDialogImageFilePath.value = filePath
    }

    fun setUriToBeShared(uri: String?){
        _uriToBeShared.value = uri
    }

    fun setFileDisplayName(displayName: String?){
        _displayName.value = displayName
    }

}
