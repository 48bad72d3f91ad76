/*
 * Builds the per-item action menu by delegating to the activity's actionMenuProvider with the
 * screen, the item and a flag.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.obdatec.fileslist.android.view.MediaItemContainerData

import kotlin.jvm.internal.Ref

class MediaItemActionMenuProvider(
    private val activity: MediaListScreenActivity,
    private val dynamicListSourceSelectedId: Ref.ObjectRef<String>
): (MediaItemContainerData) -> (@Composable (Modifier) -> Unit) {

    override fun invoke(mediaItem: MediaItemContainerData): @Composable (Modifier) -> Unit {
        // The flag is false only when the referenced id equals the literal "1_opus_player"; the
        // Ref is read on each call, so later changes to its element apply.
        return activity.actionMenuProvider(
            activity.mediaListScreen, mediaItem,
            dynamicListSourceSelectedId.element != "1_opus_player"
        )
    }
}
