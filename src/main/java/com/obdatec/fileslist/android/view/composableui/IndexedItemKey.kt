/*
 * Derives a lazy-list key for an index by passing that index and its entry to the supplied key
 * function.
 */
package com.obdatec.fileslist.android.view.composableui

import com.obdatec.fileslist.android.viewmodel.NavigationEntry

internal class IndexedItemKey(
    private val key: (Int, NavigationEntry) -> Any,
    private val items: List<NavigationEntry>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
