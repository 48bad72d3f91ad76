/*
 * Supplies a lazy-list item whose only content is vertical space.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * The spacer's height is exactly furtherSpaceAfterLastItem, so a zero Dp adds no visible gap.
 */
internal fun MediaItemListSpacer(furtherSpaceAfterLastItem: Dp): @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(furtherSpaceAfterLastItem))
}
