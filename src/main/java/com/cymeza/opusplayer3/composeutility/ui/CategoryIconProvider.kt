/*
 * Maps each list entry to the composable slot that draws its category icon, or to an empty slot
 * when the entry has no category or the category has no icon path.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obdatec.fileslist.android.view.MediaItemContainerData

internal object CategoryIconProvider : Function1<MediaItemContainerData, @Composable (Modifier) -> Unit> {
    override fun invoke(mediaItemContainerData: MediaItemContainerData): @Composable (Modifier) -> Unit {
        val category = mediaItemContainerData.category
        val icon = category?.iconFilePath
        val id = category?.id
        return if (category != null && icon != null) {
            // The key joins the media item's address and the category id, so it changes when
            // either changes. For example, address a.opus and id 3 give "a.opus-category:3".
            val stableKey = "${mediaItemContainerData.mediaItem.address}-category:${id}"
            val content = CategoryIconContent(
                stableKey = stableKey,
                iconPath = icon,
                category = category
            )
            val iconContent: @Composable (Modifier) -> Unit = { mod: Modifier -> content(mod) }
            iconContent
        } else {
            { }
        }
    }
}
