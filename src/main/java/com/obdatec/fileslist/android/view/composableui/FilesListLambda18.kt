/*
 * Supplies a 25.dp filled Delete icon, identical to FilesListLambda13, as a composable lambda.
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
 * This is a separate value from FilesListLambda13, so either can change without affecting the
 * other; the delete label resolves from utility resources.
 */
val FilesListLambda18: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Delete,
        contentDescription = stringResource(com.obdatec.utility.R.string.delete),
        modifier = Modifier.size(25.dp)
    )
}
