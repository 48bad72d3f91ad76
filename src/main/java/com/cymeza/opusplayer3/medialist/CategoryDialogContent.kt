/*
 * Implements a composable function type that takes a column scope, the item's current category
 * (possibly null), a media item address and a dismiss callback. An instance can therefore be
 * passed wherever such a dialog-content lambda is expected, and it draws a category grid inside
 * the caller's column.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.cymeza.opusplayer3.composeutility.ui.CategorySelectionGrid
import com.obdatec.dataaccess.model.database.Category
import com.obdatec.fileslist.android.view.MediaItemContainerData

// ── Category selection dialog content ────────────────────────────────────
// Assigns the chosen category to the media item with the given address,
// then closes the dialog.
internal class CategoryDialogContent(
    private val categoryList: List<Category>,
    private val mediaList: State<List<MediaItemContainerData>>,
    private val activity: MediaListScreenActivity,
) : @Composable (
    ColumnScope,
    Category?,
    String,
    () -> Unit,
) -> Unit {
    @Composable
    override fun invoke(
        columnScope: ColumnScope,
        category: Category?,
        mediaItemAddress: String,
        onDismissCategory: () -> Unit,
    ) {
        // The item is looked up in the list state's value at the moment of selection. If no item
        // has that address, no category is set, but the dialog still closes. The title slot is
        // left empty.
        columnScope.CategorySelectionGrid(
            currentCategory = category,
            categories = categoryList,
            onCategorySelected = { selectedCategory ->
                val mediaItem = mediaList.value
                    .find { it.mediaItem.address == mediaItemAddress }?.mediaItem
                mediaItem?.let { activity.mediaListScreen.listViewModel.setCategoryForMediaItem(it, selectedCategory) }
                onDismissCategory()
            },
            onDismiss = onDismissCategory,
            title = { },
        )
    }
}
