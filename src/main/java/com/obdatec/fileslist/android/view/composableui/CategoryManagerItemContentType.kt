/*
 * Maps a list index to a content type by passing the Category stored at that index to the given
 * function; the index must be within the list.
 */
package com.obdatec.fileslist.android.view.composableui

import com.obdatec.dataaccess.model.database.Category

/**
 * Tipo di contenuto dell'elemento alla posizione data.
 */
@Suppress("NOTHING_TO_INLINE")
internal class CategoryManagerItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Category>,
) : (Int) -> Any? {
    override inline operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
