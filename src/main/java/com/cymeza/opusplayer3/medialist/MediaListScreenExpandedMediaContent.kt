/*
 * Builds the outermost layer of the media list screen. invoke runs
 * ExpandedMediaItemsMapCompositionLocalProvider, and inside its content lambda it builds a
 * MediaListScreenSharedTransitionContent from the same eleven values and invokes it. That class in
 * turn puts a Surface around MediaListScreenContent. The class keeps no state and passes every
 * constructor value through unchanged, so adding or renaming a screen input means editing each
 * class in this chain.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable

import com.cymeza.opusplayer3.composeutility.ExpandedMediaItemsMapCompositionLocalProvider
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.viewmodel.ListSourceType
import com.obdatec.fileslist.android.viewmodel.NavigationEntry

import kotlin.jvm.internal.Ref

public class MediaListScreenExpandedMediaContent public constructor(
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
        ExpandedMediaItemsMapCompositionLocalProvider {
            MediaListScreenSharedTransitionContent(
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
