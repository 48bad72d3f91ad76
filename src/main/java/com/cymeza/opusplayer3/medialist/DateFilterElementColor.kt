/*
 * Chooses a highlight colour for a month or day element of the date filter tree: tertiaryContainer
 * when any media item within it is selected in action mode, otherwise null.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.utility.treestructure.TreeElement

internal class DateFilterElementColor(
    private val activity: MediaListScreenActivity
) : @Composable (TreeElement<MediaItem>) -> Color? {
    @Composable
        override fun invoke(treeElement: TreeElement<MediaItem>) = activity.mediaListScreen.getElementsInMonthOrDay(treeElement).let { children ->
            if (activity.mediaListScreen.actionModeViewModel.isAnyItemSelected(children)) {
                MaterialTheme.colorScheme.tertiaryContainer
            } else {
                null
            }
        }
    }
