/*
 * Adapts an optional per-category icon provider into a composable taking a path and a modifier,
 * and emits nothing when no provider is set.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.obdatec.dataaccess.model.database.Category

internal class CategoryManagerDialogIconProvider(private val categoryIconProvider: ((categoryEntity: Category) -> @Composable ((modifier: Modifier) -> Unit))?) : @Composable (String, Modifier) -> Unit {
    @Composable
    override fun invoke(pathOrUri: String, modifier: Modifier) {
        // Temporary category built only to resolve the icon for the given path
        if (categoryIconProvider != null)
            // The path goes in the third constructor slot; the other fields are filler.
            categoryIconProvider.invoke(Category(-1, "", pathOrUri, null, ""))(modifier)
    }
}
