/*
 * Snapshot of the stored selection: a dynamic source id or a static type.
 */
package com.cymeza.opusplayer3.filelist.data

import com.obdatec.fileslist.android.viewmodel.ListSourceType

data class ListSelectedData(
    val dynamicListSourceSelectedId: String,
    val listSourceSelectedType: ListSourceType?
)
