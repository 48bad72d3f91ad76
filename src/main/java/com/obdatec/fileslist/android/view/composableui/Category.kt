/*
 * Compose UI for categories: a full-screen manager with its create, edit and delete dialogs, plus
 * the drawer's filter list and header. CategoryManagerDialog owns three states (new dialog open,
 * category being edited, category to delete) and passes them to CategoryManagerDialogContent; the
 * create/edit and delete AlertDialogs are composed from those values. Every data change leaves
 * through the caller's callbacks. Icons are drawn by one provider lambda that is shared by the
 * rows and the icon picker.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.obdatec.dataaccess.model.database.Category
import com.obdatec.fileslist.android.viewmodel.CategoryFilterItem
import com.obdatec.utility.R

/**
 * Full-screen manager of the categories: the list with edit and delete, the dialog that creates
 * or edits a category (name, colour, icon) and the delete confirmation.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CategoryManagerDialog(
    categories: List<Category>,
    onDismissRequest: () -> Unit,
    onCreateCategory: (name: String, color: Int?, iconPath: String?) -> Unit,
    onUpdateCategory: (Category) -> Unit,
    onDeleteCategory: (Category) -> Unit,
    onDeleteMediaItemsInCategory: (Category) -> Unit,
    loadIconBitmap: (String) -> ImageBitmap?,
    onIconSelected: (String?) -> Unit,
    iconList: List<String>,
    onPickIconRequest: () -> Unit,
    isIconInUse: (String) -> Boolean,
    onDeleteIconRequest: (String) -> Boolean,
    isPickingIcon: Boolean,
    newCategoryTitle: String,
    colorAndNames: List<Int?>,
) {
    // These are shared with CategoryManagerDialogContent. The create/edit dialog shows while the
    // flag is true or editTarget is non-null, and the delete dialog shows while deleteTarget is
    // non-null. They use plain remember, so an open dialog is not restored after recreation.
    val isNewCategoryDialogVisible = remember { mutableStateOf(false) }
    val editTarget = remember { mutableStateOf<Category?>(null) }
    val deleteTarget = remember { mutableStateOf<Category?>(null) }
    // Returns a composable for each category that takes the caller's Modifier, so each use picks
    // the size, such as 40.dp in CategoryRow.
    val categoryIconProvider: (Category) -> @Composable (Modifier) -> Unit = { category ->
        { modifier ->
            // Decoded once per icon file, not on every recomposition of its row or tile.
            val bitmap = remember(category.iconFilePath) { category.iconFilePath?.let(loadIconBitmap) }
            // A decoded bitmap wins. Otherwise the same modifier is filled with a circle in the
            // category colour, or gray when the category has none.
            if (bitmap != null) Image(bitmap, null, modifier)
            else Box(modifier.background(category.color?.let { Color(it) } ?: Color.Gray, CircleShape))
        }
    }
    // usePlatformDefaultWidth = false lets the manager use the full window width instead of the
    // platform dialog width.
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface {
            CategoryManagerDialogContent(
                onDismissRequest, isNewCategoryDialogVisible, categories, categoryIconProvider, editTarget, deleteTarget
            )()
        }
    }
    // Copied to a local so the callbacks keep this category and so the smart cast allows
    // edited.copy in the update branch.
    val edited = editTarget.value
    if (isNewCategoryDialogVisible.value || edited != null) {
        // Keyed by the edited category, so switching targets resets name, colour and icon to its
        // values. A new category starts with newCategoryTitle, no colour and no icon. The block
        // leaves composition when it closes, so reopening starts from these values.
        var name by remember(edited) { mutableStateOf(edited?.name ?: newCategoryTitle) }
        var color by remember(edited) { mutableStateOf(edited?.color) }
        val iconPath = remember(edited) { mutableStateOf(edited?.iconFilePath) }
        val close = {
            isNewCategoryDialogVisible.value = false
            editTarget.value = null
        }
        // Confirm calls onIconSelected first, then creates the category or passes a copy of the
        // edited one. The name is trimmed, so " Work " becomes "Work", and a name of only spaces
        // goes on as an empty string. Every way out resets both states through close.
        AlertDialog(
            onDismissRequest = close,
            title = { Text(if (edited == null) stringResource(R.string.new_category) else stringResource(R.string.edit)) },
            text = {
                Column {
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it },
                        label = { Text(stringResource(R.string.category_name)) },
                        singleLine = true
                    )
                    Spacer(Modifier.size(8.dp))
                    // One circle per palette entry, compared by value with the current colour: the
                    // match is drawn at 36.dp and the others at 28.dp. A null entry is drawn
                    // transparent, matches a category without colour, and clicking it clears the
                    // colour.
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        for (colorInt in colorAndNames) {
                            Box(
                                Modifier
                                    .size(if (colorInt == color) 36.dp else 28.dp)
                                    .background(colorInt?.let { Color(it) } ?: Color.Transparent, CircleShape)
                                    .clickable { color = colorInt }
                            )
                        }
                    }
                    Spacer(Modifier.size(8.dp))
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // usedSet is rebuilt on each recomposition by asking isIconInUse about
                        // every listed icon. iconPath is handed over as state, and confirm reads
                        // whatever it holds.
                        IconChoiceRowContent(
                            preselectedIconPathOrUriList = iconList,
                            chosenIconPathOrUriState = iconPath,
                            iconPreview = { pathOrUri, modifier -> CategoryManagerDialogIconProvider(categoryIconProvider)(pathOrUri, modifier) },
                            usedSet = iconList.filter(isIconInUse).toSet(),
                            removeImageFromList = onDeleteIconRequest
                        )
                    }
                    // This button only calls onPickIconRequest and handles no result here.
                    OutlinedButton(onClick = onPickIconRequest, enabled = !isPickingIcon) {
                        Text(stringResource(R.string.icon))
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    onIconSelected(iconPath.value)
                    if (edited == null) onCreateCategory(name.trim(), color, iconPath.value)
                    else onUpdateCategory(edited.copy(name = name.trim(), iconFilePath = iconPath.value, color = color))
                    close()
                }) { Text(stringResource(R.string.ok)) }
            },
            dismissButton = { TextButton(onClick = close) { Text(stringResource(R.string.cancel)) } }
        )
    }
    val deleted = deleteTarget.value
    if (deleted != null) {
        // Keyed by the category to delete, so picking another category starts a fresh request.
        var request by remember(deleted) { mutableStateOf(DeleteRequest(deleted, true, false, 0)) }
        // Confirm deletes the media items when deleteFiles is set, then the category when
        // deleteCategory is set, in that order, and then closes.
        AlertDialog(
            onDismissRequest = { deleteTarget.value = null },
            title = { Text(stringResource(R.string.delete_category_title)) },
            text = {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Ticking the box changes only the local request; nothing is deleted
                        // before confirm.
                        Checkbox(
                            checked = request.deleteFiles,
                            onCheckedChange = { request = request.copy(deleteFiles = it) }
                        )
                        Text(stringResource(R.string.delete_category_checkbox))
                    }
                    if (!request.deleteFiles) Text(Explanation.CategoryOnly.toText())
                    Text(stringResource(R.string.delete_category_undo_warning))
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    if (request.deleteFiles) onDeleteMediaItemsInCategory(request.category)
                    if (request.deleteCategory) onDeleteCategory(request.category)
                    deleteTarget.value = null
                }) { Text(stringResource(R.string.delete)) }
            },
            dismissButton = {
                TextButton(onClick = { deleteTarget.value = null }) { Text(stringResource(R.string.cancel)) }
            }
        )
    }
}

/**
 * One category of the manager: icon and name, then edit and delete.
 */
@Composable
internal fun CategoryRow(
    category: Category,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    categoryIconProvider: (Category) -> @Composable (Modifier) -> Unit
) {
    // The leading icon comes from the shared provider at 40.dp.
    ListItem(
        headlineContent = { Text(category.name) },
        leadingContent = { categoryIconProvider(category)(Modifier.size(40.dp)) },
        trailingContent = {
            Row {
                IconButton(onClick = onEdit) { CategoryLambda2() }
                IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, stringResource(R.string.delete)) }
            }
        }
    )
}

/**
 * Category filter of the drawer: show all, hide all, then one checkbox row per category; the
 * placeholder follows while there is no category besides "No category".
 */
@Composable
fun CategoryFilterList(
    modifier: Modifier,
    categories: List<CategoryFilterItem>,
    onToggleCategory: (Int) -> Unit,
    onShowAll: () -> Unit,
    onHideAll: () -> Unit,
    placeholder: @Composable () -> Unit
) {
    // Item order: the two-button row, one row per category, then the placeholder.
    LazyColumn(modifier = modifier) {
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                TextButton(onClick = onShowAll) { Text(stringResource(R.string.all_categories)) }
                TextButton(onClick = onHideAll) { Text(stringResource(R.string.no_category)) }
            }
        }
        // Keys come from each item's id. LazyColumn requires unique keys, so two items with the
        // same id fail at runtime.
        items(
            count = categories.size,
            key = CategoryFilterListItemKey({ (it as CategoryFilterItem).id }, categories),
            contentType = CategoryFilterListItemContentType(CategoryFilterListItemNullContentType, categories),
            itemContent = { CategoryFilterListItemContent(categories, onToggleCategory)(this, it) }
        )
        // The placeholder is appended when there are zero or one entries, for example only "No
        // category".
        if (categories.size <= 1) item { placeholder() }
    }
}

@Composable
internal fun CategoryCheckboxRow(category: CategoryFilterItem, onToggleCategory: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggleCategory)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onCheckedChange = null leaves the checkbox display-only, so one tap on the clickable row
        // toggles once, not twice.
        Checkbox(checked = category.isVisible, onCheckedChange = null)
        Spacer(Modifier.width(8.dp))
        // A category without colour gets a transparent dot that still takes 12.dp, so the names
        // stay aligned.
        Box(Modifier.size(12.dp).background(category.color?.let { Color(it) } ?: Color.Transparent, CircleShape))
        Spacer(Modifier.width(8.dp))
        Text(category.name)
    }
}

/**
 * Header of the category filter; the filter icon shows while some category is hidden.
 */
@Composable
fun CategoryFilterHeader(modifier: Modifier, containerColor: Color, isFiltered: Boolean) {
    // The background is applied before the padding, so it also covers the padded area.
    Row(
        modifier = modifier.fillMaxWidth().background(containerColor).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(stringResource(R.string.categories), style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.width(8.dp))
        AnimatedVisibility(visible = isFiltered, content = CategoryLambda16)
    }
}
