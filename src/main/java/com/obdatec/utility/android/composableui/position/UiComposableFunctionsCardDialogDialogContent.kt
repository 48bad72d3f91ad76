/*
 * Renders the inside of a card dialog: a header row followed by the body content the caller
 * supplies. The header lays out the icon, then the title and, only when showCloseButton is set, a
 * close button that calls onDismissRequest.
 */
package com.obdatec.utility.android.composableui.position

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class UiComposableFunctionsCardDialogDialogContent(
    private val content: @Composable ColumnScope.() -> Unit,
    private val icon: @Composable RowScope.() -> Unit,
    private val title: @Composable RowScope.() -> Unit,
    private val showCloseButton: Boolean,
    private val onDismissRequest: () -> Unit
) {
    @Composable
    fun Content(columnScope: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            icon()
            title()
            if (showCloseButton) {
                IconButton(onClick = onDismissRequest) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = "Close")
                }
            }
        }
        content.invoke(columnScope)
    }
}
