/*
 * Maps a list index to a lazy-list key by passing the Category at that index to the key function
 * given at construction.
 */
package com.obdatec.fileslist.android.view.composableui

import com.obdatec.dataaccess.model.database.Category

/**
 * Chiave dell'elemento alla posizione data.
 */
@Suppress("NOTHING_TO_INLINE")
internal class CategoryManagerItemKey(
    private val key: (Any) -> Any,
    private val items: List<Category>,
) : (Int) -> Any {
    override inline operator fun invoke(index: Int): Any = key.invoke(items[index])
}
