/*
 * Turns the view model's list removal into a function value that takes a media item, for callers
 * that expect a plain callback.
 */
package com.cymeza.opusplayer3.composeutility.ui

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.viewmodel.MediaListViewModel

internal class MediaItemRemover(private val viewModel: MediaListViewModel) : (MediaItem) -> Unit {
    override fun invoke(item: MediaItem) {
        viewModel.removeFromTheList(item)
    }

}
