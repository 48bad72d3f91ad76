package com.cymeza.opusplayer3.medialist

import com.obdatec.utility.folder.model.FolderNode

// ── Create-folder action ──────────────────────────────────────────────────
// Creates a folder named "new" through the folder navigator view model.
internal class CreateFolderAction(
    private val activity: MediaListScreenActivity,
) {
    /**
     * The folder is always created with the fixed name "new", and callers cannot choose another.
     */
    suspend fun invoke(selectedNode: FolderNode) {
        activity.mediaListScreen.folderNavigatorViewModel.createNewFolder("new")
    }
}
