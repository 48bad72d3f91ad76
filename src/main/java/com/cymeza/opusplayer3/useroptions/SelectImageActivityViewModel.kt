/*
 * Holds whether the upgrade-to-premium dialog is shown, as a StateFlow exposed read-only and
 * changed only through the setter.
 */
package com.cymeza.opusplayer3.useroptions

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class SelectImageActivityViewModel: ViewModel() {

    private val _isUpgradeToPremiumDialogVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isUpgradeToPremiumDialogVisible = _isUpgradeToPremiumDialogVisible.asStateFlow()

    fun setUpgradeToPremiumDialogVisibility(value: Boolean) {
        _isUpgradeToPremiumDialogVisible.value = value
    }
}
