/*
 * Draws a set of icon choices: first a "Nessuno" tile that clears the selection, then one tile per
 * candidate path or URI, in list order. The shared state holds the chosen string or null, and each
 * tile compares itself to that value to pick its elevation and border highlight. Each icon tile
 * overlays at most one marker on its preview: "+", "-" or a clickable "x". Clicking "x" calls the
 * caller's remove function and clears the selection only when removal succeeds and the removed
 * entry was the chosen one.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri

/**
 * Emits sibling Surfaces with no container of its own, so how they are arranged depends on the
 * caller's layout.
 */
@Composable
internal fun IconChoiceRowContent(
    preselectedIconPathOrUriList: List<String>,
    chosenIconPathOrUriState: MutableState<String?>,
    iconPreview: @Composable (String, Modifier) -> Unit,
    usedSet: Set<String>,
    removeImageFromList: (String) -> Boolean,
) {
    // Scelta "nessuna icona": evidenziata quando non c'è un'icona selezionata
    Surface(
        onClick = { chosenIconPathOrUriState.value = null },
        tonalElevation = if (chosenIconPathOrUriState.value == null) {
            // A chosen tile gets 4.dp elevation and a 2.dp primary border. An unchosen tile gets
            // 0.dp elevation and a 1.dp outline-variant border.
            4.dp
        } else {
            0.dp
        },
        border = BorderStroke(
            width = if (chosenIconPathOrUriState.value == null) {
                2.dp
            } else {
                1.dp
            },
            color = if (chosenIconPathOrUriState.value == null) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.outlineVariant
            },
        ),
    ) {
        Text(
            text = "Nessuno",
            modifier = Modifier.width(54.dp),
            textAlign = TextAlign.Center,
        )
    }

    // Selection is compared by string equality, so duplicate entries in the list produce tiles
    // that highlight together.
    for (preselectedIconPathOrUri in preselectedIconPathOrUriList) {
        Surface(
            onClick = { chosenIconPathOrUriState.value = preselectedIconPathOrUri },
            tonalElevation = if (chosenIconPathOrUriState.value == preselectedIconPathOrUri) {
                4.dp
            } else {
                0.dp
            },
            border = BorderStroke(
                width = if (chosenIconPathOrUriState.value == preselectedIconPathOrUri) {
                    2.dp
                } else {
                    1.dp
                },
                color = if (chosenIconPathOrUriState.value == preselectedIconPathOrUri) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.outlineVariant
                },
            ),
        ) {
            val iconSize = 48.dp
            val isChosen = chosenIconPathOrUriState.value == preselectedIconPathOrUri
            val hasNoUri = preselectedIconPathOrUri.toUri().scheme == null
            val isPreselected = preselectedIconPathOrUri in usedSet
            Box {
                iconPreview(
                    preselectedIconPathOrUri,
                    Modifier.size(iconSize),
                )

                // The markers are checked in this order. A chosen entry with no scheme shows "+"
                // even if it is in usedSet. An entry with no scheme that is neither chosen nor
                // used gets no marker, because "x" needs a scheme.
                if (isChosen && hasNoUri) {
                    Text(
                        text = "+",
                        modifier = Modifier.size(iconSize),
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge,
                    )
                } else if (isPreselected) {
                    // An entry in usedSet shows "-" and offers no removal, even when it has a
                    // scheme, because this branch is checked before the "x" branch.
                    Text(
                        text = "-",
                        modifier = Modifier.size(iconSize),
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.labelLarge,
                    )
                } else if (!hasNoUri) {
                    Text(
                        text = "x",
                        modifier = Modifier
                            .size(iconSize)
                            .clickable(
                                remember {
                                    MutableInteractionSource()
                                },
                                indication = null,
                            ) {
                                // This code never changes preselectedIconPathOrUriList itself. The
                                // tile goes away only when the list passed in no longer holds the
                                // entry.
                                val isRemoved = removeImageFromList(preselectedIconPathOrUri)
                                // The selection is reset only when removal reports success. It is
                                // reset to null only if the removed entry was the chosen one.
                                if (isRemoved && chosenIconPathOrUriState.value == preselectedIconPathOrUri) {
                                    chosenIconPathOrUriState.value = null
                                }
                            },
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
    }
}
