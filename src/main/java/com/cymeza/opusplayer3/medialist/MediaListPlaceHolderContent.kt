/*
 * Shows the placeholder for the currently selected dynamic list source and wires its three actions
 * into folder-selection flows. The two new-folder handlers store the selected entry id in
 * navigationEntryToBeDeletedId before calling startSelectWhatsAppFolderProcess or
 * startSelectFolder. The reconnect handler instead passes that id to reconnectFolder as
 * entryIdToRemove, together with the same state holder. The caller-owned MutableState holders and
 * the tree launcher are handed to these flows, so they carry state between this placeholder and
 * the flows it starts.
 */
package com.cymeza.opusplayer3.medialist

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.cymeza.opusplayer3.OpusPlayerApp
import com.cymeza.opusplayer3.composeutility.ui.MediaListPlaceHolder
import com.cymeza.opusplayer3.protodatastore.ProtoDataStoreUtility
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import kotlin.jvm.internal.Ref

// ── MediaListPlaceHolderContent ───────────────────────────────────────────
// Placeholder for the selected list source, with actions to pick the
// WhatsApp folder, pick a folder, or reconnect a lost folder.
internal class MediaListPlaceHolderContent(
    private val dynamicListSourceSelectedId: Ref.ObjectRef<String>,
    private val dynamicListSourceSelected: ListSource,
    private val isMediaListSearching: Boolean,
    private val navigationEntryToBeDeletedId: MutableState<String?>,
    private val activity: MediaListScreenActivity,
    private val showWaChooser: MutableState<Boolean>,
    private val waCandidates: MutableState<List<String>>,
    private val initialUri: MutableState<Uri?>,
    private val openTree: ManagedActivityResultLauncher<Uri?, Uri?>,
    private val folderPickerVisible: MutableState<Boolean>,
    private val dynamicNavigationEntryList: List<NavigationEntry>,
    private val defaultNewItemName: MutableState<String?>,
    private val defaultNewItemIcon: MutableState<Pair<Int, Boolean>?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Computed once per composition and used for both the reconnect button's visibility and
        // its path. As a result, extractPathFromReconnectId is only called on ids that
        // isReconnectEntryId accepts, and any other id gets a null path.
        val isReconnectEntry = ProtoDataStoreUtility.isReconnectEntryId(dynamicListSourceSelectedId.element)
        // The documents handler resets initialUri to null before starting, so a value left by an
        // earlier flow is not passed on. The reconnect handler reads the id into curId at click
        // time rather than at composition.
        MediaListPlaceHolder(
            modifier = Modifier,
            listSource = dynamicListSourceSelected,
            onNewFolderClick = {
                navigationEntryToBeDeletedId.value = dynamicListSourceSelectedId.element
                startSelectWhatsAppFolderProcess(activity, showWaChooser, waCandidates)
            },
            isFreeVersion = OpusPlayerApp.isSAFUsed(),
            isMediaListSearching = isMediaListSearching,
            onNewFolderDocumentsClick = {
                initialUri.value = null
                navigationEntryToBeDeletedId.value = dynamicListSourceSelectedId.element
                startSelectFolder(activity, openTree, initialUri, folderPickerVisible)
            },
            isReconnectVisible = isReconnectEntry,
            reconnectFolderPath = if (isReconnectEntry)
                ProtoDataStoreUtility.extractPathFromReconnectId(dynamicListSourceSelectedId.element) else null,
            onReconnectClick = {
                val curId = dynamicListSourceSelectedId.element
                reconnectFolder(
                    activity = activity,
                    navigationEntryList = dynamicNavigationEntryList,
                    initialUri = initialUri,
                    defaultNewItemName = defaultNewItemName,
                    defaultNewItemIcon = defaultNewItemIcon,
                    navigationEntryToBeDeleted = navigationEntryToBeDeletedId,
                    openTree = openTree,
                    folderPickerVisible = folderPickerVisible,
                    entryIdToRemove = curId,
                )
            },
        )
    }
}
