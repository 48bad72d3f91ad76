package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obdatec.fileslist.android.view.MediaItemContainerData

/**
 * Provides the color of the item container for the [MediaItemListItem]: the color of the item's
 * category if there is one, otherwise the surface color at 20dp elevation.
 */
internal val MediaItemListContainerColor: @Composable (MediaItemContainerData) -> Color =
    { mediaItemContainerData ->
        mediaItemContainerData.category?.color?.let { Color(it) }
            ?: (MaterialTheme.colorScheme.surfaceColorAtElevation(20.dp))
    }
