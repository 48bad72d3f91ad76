/*
 * Builds one list row for the string at a given index. The caller's isAlreadyAdded check decides
 * what goes at the end of the row: either a disabled chip or a button that passes the item to
 * onConnectClick.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.ItemContent(
    index: Int,
    items: List<String>,
    isAlreadyAdded: (String) -> Boolean,
    onConnectClick: (String) -> Unit,
    addButtonIcon: @Composable () -> Unit
) {
    // Throws if index is outside the bounds of items.
    val item = items[index]

    ListItem(
        headlineContent = {
            HeadlineContent(item.contains("Business", true))
        },
        supportingContent = {
            SupportingContent(item)
        },
        leadingContent = {
            LeadingContent()
        },
        trailingContent = {
            if (isAlreadyAdded(item)) {
                // The chip is disabled and its click handler is empty, so an added item offers no
                // action.
                AssistChip(onClick = { }, label = {
                    Text("Already Added")
                }, enabled = false)
            } else {
                // On tap, hands this row's string to the caller's callback.
                IconButton(
                    onClick = { onConnectClick(item) }
                ) {
                    addButtonIcon()
                }
            }
        }
    )
}
