/*
 * Supplies the show-filters icon: the filter list drawable, labelled with the show_filters string.
 * Like its hide-filters counterpart, it is typed with an AnimatedVisibilityScope receiver.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.obdatec.utility.R as UtilityR

internal object ShowFiltersIcon {
    @JvmField
    val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        Icon(
            painter = painterResource(UtilityR.drawable.baseline_filter_list_24),
            contentDescription = stringResource(UtilityR.string.show_filters)
        )
    }
}
