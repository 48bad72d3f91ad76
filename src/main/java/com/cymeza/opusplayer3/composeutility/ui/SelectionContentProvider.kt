/*
 * Maps a list entry to its selection overlay slot. The slot holds the animated check icon when an
 * action-mode view model exists and the item is selected, and is empty otherwise.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.view.MediaItemContainerData
import com.obdatec.utility.android.viewmodels.ActionModeViewModel

internal class SelectionContentProvider(
    private val actionModeViewModel: ActionModeViewModel<MediaItem>?
) : Function1<MediaItemContainerData, @Composable (Modifier) -> Unit> {
    override fun invoke(mediaItemContainerData: MediaItemContainerData): @Composable (Modifier) -> Unit {
        val model: ActionModeViewModel<MediaItem>? = actionModeViewModel
        // Selection is checked here, when the slot is built. Inside the returned slot,
        // SelectionAnimatedContent checks it again while drawing.
        return if (model != null && model.isItemSelected(mediaItemContainerData.mediaItem)) {
            { mod: Modifier -> SelectionAnimatedContent(model, mediaItemContainerData)(mod) }
        } else {
            { }
        }
    }
}
