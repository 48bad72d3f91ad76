/*
 * Holds what one list row needs: the item, its image composable, an optional play callback and
 * labels. It also holds a visibility transition state for animating the row in and out.
 */
package com.obdatec.fileslist.android.view

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obdatec.dataaccess.model.database.Category
import com.obdatec.dataaccess.model.database.MediaItem

data class MediaItemContainerData(
    val id: String,
    val mediaItem: MediaItem,
    val itemImage: @Composable (Modifier) -> Unit,
    val onPlayButtonClick: (() -> Unit)?,
    val visible: MutableTransitionState<Boolean> = MutableTransitionState(true),
    val showMenuLabel: String = "",
    val playButtonLabel: String = "",
    val category: Category? = null
)
