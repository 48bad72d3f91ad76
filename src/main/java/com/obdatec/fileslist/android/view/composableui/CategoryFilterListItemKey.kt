/*
 * Maps a list index to a lazy-list key by passing the filter item at that index to the key
 * function; an out-of-range index throws.
 */
package com.obdatec.fileslist.android.view.composableui

import com.obdatec.fileslist.android.viewmodel.CategoryFilterItem

/**
 * Chiave dell'elemento alla posizione data.
 */
@Suppress("NOTHING_TO_INLINE")
internal class CategoryFilterListItemKey(
    private val key: (Any) -> Any,
    private val items: List<CategoryFilterItem>,
) : (Int) -> Any {
    override inline operator fun invoke(index: Int): Any = key.invoke(items[index])
}
