package com.cymeza.opusplayer3.medialist

import com.cymeza.opusplayer3.dataaccess.DataAccessUtility
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.fileslist.model.ListController

/**
 * Call this when a NavigationEntry actual deletion happens.
 * Collects all media items of the entry and removes them from the database.
 */
internal suspend fun MediaListScreen.cleanupDatabaseForDeletedNavigationEntryBody(navigationEntry: NavigationEntry) {
    val listController: ListController
    // If the controller cannot be obtained, the failure is only printed and nothing is removed.
    try {
        listController = getListController(navigationEntry.listSource, true)
    } catch (e: Exception) {
        e.printStackTrace()
        return
    }

    val collectedMediaItems = collectAllMediaItemsFromController(listController)
    // Skips the database call when the entry yielded no media items.
    if (collectedMediaItems.isNotEmpty()) {
        DataAccessUtility.removeMediaItemsFromDatabase(generalDao, collectedMediaItems)
    }
}
