/*
 * Draws the same 25 dp filled Delete icon as DeleteIcon, with the same delete string as its
 * accessibility label.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R

@Composable
fun DeleteIconB(){
    // The size is set inside the function, and it takes no modifier, so callers cannot resize it
    // or add behavior.
    Icon(
        imageVector = Icons.Filled.Delete,
        contentDescription = stringResource(R.string.delete),
        modifier = Modifier
            .size(25.dp)
    )
}
