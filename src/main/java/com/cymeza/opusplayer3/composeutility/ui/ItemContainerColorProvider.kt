/*
 * Picks the container color for a list entry. A selected item gets the theme's tertiary container
 * color. Otherwise the entry uses its category color if it has one, or else the surface color at
 * 20 dp elevation.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.view.MediaItemContainerData
import com.obdatec.utility.android.viewmodels.ActionModeViewModel

internal class ItemContainerColorProvider(
    private val actionModeViewModel: ActionModeViewModel<MediaItem>?
) {
    @Composable
    operator fun invoke(container: MediaItemContainerData): Color {
        val elevation = 20
        val categoryColor: Int? = container.category?.color
        val elevatedSurfaceColor: Color = if (categoryColor != null) {
            // The category color is an Int, which Color(Int) reads as a packed ARGB value.
            Color(categoryColor)
        } else MaterialTheme.colorScheme.surfaceColorAtElevation(elevation.dp)
        val model: ActionModeViewModel<MediaItem>? = actionModeViewModel
        // With no action-mode view model, selection is never checked, and the category or surface
        // color is used.
        val color: Color = if (model != null && model.isItemSelected(container.mediaItem)) {
            MaterialTheme.colorScheme.tertiaryContainer
        } else elevatedSurfaceColor
        return color
    }
}
