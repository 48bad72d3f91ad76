/*
 * Forwards the category, the media item address and the shrink callback to a caller-supplied menu
 * composable that runs in the enclosing column scope.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.obdatec.dataaccess.model.database.Category

@Composable
internal fun ColumnScope.CategoryDialogMenu(
    categoriesMenu: @Composable ColumnScope.(Category?, String, () -> Unit) -> Unit,
    category: Category?,
    mediaItemAddress: String,
    onShrink: () -> Unit
) {
    categoriesMenu(category, mediaItemAddress, onShrink)
}
