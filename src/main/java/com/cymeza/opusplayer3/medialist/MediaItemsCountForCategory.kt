/*
 * Suspends while the screen's list view model counts the media items for a category, looked up by
 * the category's id.
 */
package com.cymeza.opusplayer3.medialist

import com.obdatec.dataaccess.model.database.Category

class MediaItemsCountForCategory(private val activity: MediaListScreenActivity) {
    suspend operator fun invoke(category: Category): Int {
        return activity
            .mediaListScreen
            .listViewModel
            .getMediaItemsCountForCategory(category.id)
    }
}
