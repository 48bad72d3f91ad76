/*
 * Draws a save icon from a drawable resource at a fixed 25 dp size, labeled with the save string
 * for accessibility.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R

@Composable
fun SaveIcon() {
    // Both the drawable and the label resolve through the imported utility module R, so each must
    // exist there.
    Icon(
        painter = painterResource(id = R.drawable.baseline_save_24),
        contentDescription = stringResource(R.string.save),
        modifier = Modifier.size(25.dp)
    )
}
