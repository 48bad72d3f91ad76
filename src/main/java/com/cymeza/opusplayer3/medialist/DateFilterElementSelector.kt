/*
 * Forwards a tapped date filter tree element to the media list view model's
 * selectDateFilterElement, as a plain function value with no Compose dependency.
 */
package com.cymeza.opusplayer3.medialist

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.viewmodel.MediaListScreenViewModel
import com.obdatec.utility.treestructure.TreeElement

internal class DateFilterElementSelector(
    private val viewModel: MediaListScreenViewModel
) : (TreeElement<MediaItem>) -> Unit {
    override fun invoke(treeElement: TreeElement<MediaItem>) {
        viewModel.selectDateFilterElement(treeElement)
    }
}
