package com.cymeza.opusplayer3.medialist

import com.cymeza.opusplayer3.Utility
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.viewmodel.ListSourceType

class ListControllerSetter(
    private val activity: MediaListScreenActivity,
    private val dynamicListSourceSelected: ListSource?,
    private val listSourceSelected: ListSourceType
) {
    fun run() {
        // The list is refreshed only when the launching intent has no conversion to be made;
        // otherwise the list controller is set without a refresh.
        val refreshList = !Utility.checkIfThereIsConversionToBeMade(activity, activity.intent)
        activity.mediaListScreen.setListControllerFromDynamicOrStaticListSources(dynamicListSourceSelected, listSourceSelected, refreshList)
    }
}
