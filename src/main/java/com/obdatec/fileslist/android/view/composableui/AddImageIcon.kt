package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * baseline_image_add_24 drawn at 25.dp. Both the drawable and the add_audio description come from
 * com.obdatec.utility resources.
 */
val AddImageIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(com.obdatec.utility.R.drawable.baseline_image_add_24),
        contentDescription = stringResource(com.obdatec.utility.R.string.add_audio),
        modifier = Modifier.size(25.dp)
    )
}
