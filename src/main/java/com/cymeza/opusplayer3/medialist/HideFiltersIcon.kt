/*
 * Supplies the hide-filters icon for use inside AnimatedVisibility content. The scope receiver is
 * required by the type but unused in the body.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.obdatec.utility.R as UtilityR

internal object HideFiltersIcon {
    /**
     * The auto-mirrored arrow flips in right-to-left layouts.
     */
    @JvmField
    val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(UtilityR.string.hide_filters)
        )
    }
}
