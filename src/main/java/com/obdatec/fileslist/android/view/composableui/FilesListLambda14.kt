/*
 * Supplies a 25.dp filled Share icon as a composable lambda for a no-argument icon slot.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The vector comes from the Material icons library and only the share description from utility
 * resources; no tint is given, so Icon's default content color applies.
 */
val FilesListLambda14: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Share,
        contentDescription = stringResource(com.obdatec.utility.R.string.share),
        modifier = Modifier.size(25.dp)
    )
}
