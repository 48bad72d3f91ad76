/*
 * Forms the innermost wrapper of the media list screen chain. invoke draws a Material 3 Surface
 * that fills all available space with the theme's background color. It then builds
 * MediaListScreenContent from the same values and invokes it as the Surface's content. No state is
 * held or changed, and the eleven constructor values pass through untouched.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.viewmodel.ListSourceType
import com.obdatec.fileslist.android.viewmodel.NavigationEntry

import kotlin.jvm.internal.Ref

public class MediaListScreenSurfaceContent public constructor(
    private final val activity: MediaListScreenActivity,
    private final val dynamicNavigationEntryList: List<NavigationEntry>,
    private final val categoryIconList: List<String>,
    private final val menuManager: MenuManager,
    private final val showMainContent: Boolean,
    private final val renameDialogMessage: String?,
    private final val dynamicListSourceSelected: ListSource?,
    private final val listSourceSelected: ListSourceType,
    private final val dynamicListSourceSelectedId: Ref.ObjectRef<String>,
    private final val isFullScreenAdShown: Boolean,
    private final val isMediaListSearching: Boolean,
) {
    @Composable
    public operator fun invoke() {
        // Surface also provides a content color that matches the background, so text and icons
        // drawn by MediaListScreenContent get readable defaults without setting colors themselves.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // A new instance is built each time this block recomposes; it is a plain class, so it
            // keeps nothing across recompositions.
            MediaListScreenContent(
                activity = activity,
                dynamicNavigationEntryList = dynamicNavigationEntryList,
                categoryIconList = categoryIconList,
                menuManager = menuManager,
                showMainContent = showMainContent,
                renameDialogMessage = renameDialogMessage,
                dynamicListSourceSelected = dynamicListSourceSelected,
                listSourceSelected = listSourceSelected,
                dynamicListSourceSelectedId = dynamicListSourceSelectedId,
                isFullScreenAdShown = isFullScreenAdShown,
                isMediaListSearching = isMediaListSearching
            ).invoke()
        }
    }
}
