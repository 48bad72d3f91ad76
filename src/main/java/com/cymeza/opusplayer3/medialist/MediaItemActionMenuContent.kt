/*
 * Adapts a composable action menu that takes a modifier and a media item into one that takes only
 * the item, always passing the bare Modifier.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obdatec.dataaccess.model.database.MediaItem

internal class MediaItemActionMenuContent(
    private val actionMenu: @Composable (Modifier, MediaItem) -> Unit,
) : @Composable (MediaItem) -> Unit {
    @Composable
    override fun invoke(it: MediaItem) {
        actionMenu(Modifier, it)
    }
}
