package com.obdatec.fileslist.android.view.composableui

import com.obdatec.fileslist.android.viewmodel.NavigationEntry

// All items share the default (null) content type.
internal class IndexedItemContentType(
    private val items: List<NavigationEntry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Reading the element still throws for an index outside the list.
        items[index]
        return null
    }
}
