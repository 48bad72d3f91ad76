/*
 * Supplies a 25.dp filled Delete icon as a composable lambda for a no-argument icon slot.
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

/**
 * Uses the built-in Material vector, so no drawable resource is needed; only the delete
 * description is read from utility resources during composition.
 */
val FilesListLambda13: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Delete,
        contentDescription = stringResource(com.obdatec.utility.R.string.delete),
        modifier = Modifier.size(25.dp)
    )
}
