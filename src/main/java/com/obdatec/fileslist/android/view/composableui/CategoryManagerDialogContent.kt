package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obdatec.dataaccess.model.database.Category
import com.obdatec.utility.R
import com.obdatec.utility.android.composableui.position.ManagerScaffold

/**
 * An instance can be passed wherever composable content is expected.
 */
internal class CategoryManagerDialogContent(
    private val onClose: () -> Unit,
    private val isNewCategoryDialogVisible: MutableState<Boolean>,
    private val categories: List<Category>,
    private val categoryIconProvider: (categoryEntity: Category) -> @Composable ((modifier: Modifier) -> Unit),
    private val editTarget: MutableState<Category?>,
    private val deleteTarget: MutableState<Category?>
) : @Composable () -> Unit
{
    @Composable
    override fun invoke() {
        ManagerScaffold(stringResource(R.string.categories), onClose, CategoryManagerAddButton(isNewCategoryDialogVisible)) {
            // weight(1f) gives the list only the space left in the scaffold content.
            LazyColumn(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                // Keys by id so row state follows its category across list changes; duplicate ids
                // make LazyColumn throw.
                items(categories, key = { it.id }) {
                    CategoryRow(it,
                        EditCategoryAction(it, editTarget),
                        DeleteCategoryAction(it, deleteTarget),
                        categoryIconProvider)
                }
            }
        }
    }
}
