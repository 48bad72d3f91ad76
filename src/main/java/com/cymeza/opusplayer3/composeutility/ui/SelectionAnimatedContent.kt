/*
 * Shows a check-circle icon for a media item while the action-mode view model reports it as
 * selected, and fades it in and out with AnimatedVisibility.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.view.MediaItemContainerData
import com.obdatec.utility.android.composableui.Utility
import com.obdatec.utility.android.viewmodels.ActionModeViewModel

internal class SelectionAnimatedContent(
    private val actionModeViewModel: ActionModeViewModel<MediaItem>,
    private val mediaItemContainerData: MediaItemContainerData
) {
    @Composable
    operator fun invoke(mod: Modifier) {
        AnimatedVisibility(
            visible = actionModeViewModel.isItemSelected(mediaItemContainerData.mediaItem),
            modifier = with(Utility) { mod.rtlAwareOffset(2.dp, 8.dp) }
        ) {
            // A null contentDescription leaves the icon unannounced by accessibility services.
            Icon(imageVector = Icons.Filled.CheckCircle, contentDescription = null)
        }
    }
}
