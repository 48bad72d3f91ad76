/*
 * Builds one lazy-list item for adding an entry: a single-line name field whose text the caller
 * owns and, only when icons are offered, a labelled grid of icon choices. The chosen icon lives in
 * the caller's MutableState, which is passed on to IconChoices.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R

/**
 * Name field plus (when choosable) an icon picker grid.
 */
@Composable
internal fun LazyItemScope.AddEntryIconsItem(
    addNameText: String,
    onNameChange: (String) -> Unit,
    selectableIcons: List<Pair<Int, Boolean>>,
    chosenIcon: MutableState<Pair<Int, Boolean>?>
) {
    Column(verticalArrangement = Arrangement.Top) {
        // The field keeps no text of its own. It shows addNameText and reports each edit through
        // onNameChange, so the caller must feed the new text back for typing to appear.
        OutlinedTextField(
            value = addNameText,
            onValueChange = onNameChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.add_name_hint)) },
            singleLine = true,
        )
        // With an empty icon list the spacers, heading and grid are all skipped, leaving only the
        // name field.
        if (selectableIcons.isNotEmpty()) {
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.choose_icon),
                style = MaterialTheme.typography.labelLarge,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The suppression silences the opt-in warning for this layout call. maxItemsInEachRow
            // = 5 allows at most five icons per row, so 12 icons take rows of 5, 5 and 2, spaced
            // 12 dp apart both ways.
            @Suppress("OPT_IN_USAGE")
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                maxItemsInEachRow = 5,
            ) { IconChoices(selectableIcons, chosenIcon) }
        }
    }
}
