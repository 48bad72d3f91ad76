/*
 * Forms the middle layer of the media list screen chain. invoke calls
 * SharedTransitionLayoutCompositionLocalProvider, and within its content lambda it builds
 * MediaListScreenSurfaceContent from the received values and invokes it. Nothing is stored or
 * changed here. The nesting sets the order of wrappers around the screen: the expanded-items
 * provider on the outside, this provider next, then the Surface.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable

import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.viewmodel.ListSourceType
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.utility.android.composableui.animation.SharedTransitionLayoutCompositionLocalProvider

import kotlin.jvm.internal.Ref

public class MediaListScreenSharedTransitionContent public constructor(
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
        // The wrapped content is built and invoked inside the provider's lambda, so it composes
        // only under what this provider supplies; moving the call outside the lambda would lose
        // that.
        SharedTransitionLayoutCompositionLocalProvider {
            MediaListScreenSurfaceContent(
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
