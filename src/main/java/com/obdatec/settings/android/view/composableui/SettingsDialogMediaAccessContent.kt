/*
 * Builds column content that shows the media permission section only while the partial-access
 * state is true, so nothing is drawn otherwise; each of its two actions calls the view model first
 * and then dismisses with refresh.
 */
package com.obdatec.settings.android.view.composableui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.obdatec.settings.android.viewmodel.SettingsViewModel

// Settings dialog content offering media permission management while access is only partially granted.
internal fun settingsDialogMediaAccessContent(
    isPartialAccessGrantedDelegate: State<Boolean>,
    viewModel: SettingsViewModel,
    onDismissWithRefresh: () -> Unit,
): @Composable ColumnScope.() -> Unit = {
    if (isPartialAccessGrantedDelegate.value) {
        ManageMediaPermissionSection(
            {
                // First action asks again for media access.
                viewModel.requestMediaAccess()
                onDismissWithRefresh()
            },
            {
                // Second action sends the user to the app settings instead.
                viewModel.openAppSettings()
                onDismissWithRefresh()
            },
        )
    }
}
