/*
 * Draws one selectable tile per entry in selectableIcons and stores the tapped entry in
 * chosenIconDelegate, the same MutableState the confirm button reads. Each entry pairs a drawable
 * resource id with a flag saying whether the icon is drawn with the content tint. The tiles are
 * emitted in list order, and their placement comes from the caller's flow row. Because selection
 * matches on the whole pair, one drawable listed both tinted and untinted shows as two distinct
 * choices.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlin.Pair

internal class AddEntryDialogIconPicker(
    private val selectableIcons: List<Pair<Int, Boolean>>,
    private val chosenIconDelegate: MutableState<Pair<Int, Boolean>?>
) {
    @Composable
    operator fun invoke(flowRowScope: FlowRowScope) {
        for (iconSpec in selectableIcons) {
            val resId = iconSpec.first
            val isTintBased = iconSpec.second

            // Both halves must match: with state (R, true), the tile for (R, false) stays
            // unselected, and a null state leaves every tile unselected.
            val isSelected =
                chosenIconDelegate.value?.first == resId &&
                        chosenIconDelegate.value?.second == isTintBased

            // The keys are the state and the icon pair, so each tile keeps the same click lambda
            // across recompositions and gets a new one only when those change.
            val onClick = remember(chosenIconDelegate, resId, isTintBased) {
                {
                    // Writing the state recomposes every reader, which moves the highlight to this
                    // tile and lets the confirm button take a confirm path instead of dismissing.
                    chosenIconDelegate.value = Pair(resId, isTintBased)
                }
            }

            Surface(
                onClick = onClick,
                shape = RoundedCornerShape(12.dp),
                tonalElevation = if (isSelected) 4.dp else 0.dp,
                border = if (isSelected) {
                    BorderStroke(2.dp, MaterialTheme.colorScheme.primary)
                } else {
                    BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
                },
                content = {
                    Box(
                        modifier = Modifier.size(48.dp).padding(6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Tint-based icons follow the content color, others keep their own colors.
                        Icon(
                            painter = painterResource(resId),
                            contentDescription = null,
                            modifier = Modifier.size(28.dp),
                            tint = if (isTintBased) LocalContentColor.current else Color.Unspecified
                        )
                    }
                }
            )
        }
    }
}
