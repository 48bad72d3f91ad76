/*
 * Refreshes category icons with the screen's icon importer, but only while the categories manager
 * dialog flag is true; otherwise run does nothing.
 */
package com.cymeza.opusplayer3.medialist

class RefreshCategoryIconsTask(private val isCategoriesManagerDialogVisible: Boolean, private val activity: MediaListScreenActivity) {
    fun run() {
        if (isCategoriesManagerDialogVisible) {
            activity.mediaListActivityViewModel.refreshCategoryIcons(
                activity.mediaListScreen.iconImporter
            )
        }
    }
}
