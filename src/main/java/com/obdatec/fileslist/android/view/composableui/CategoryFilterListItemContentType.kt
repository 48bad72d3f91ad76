/*
 * Maps a list index to a content type by passing the filter item at that index to the given
 * function.
 */
package com.obdatec.fileslist.android.view.composableui

import com.obdatec.fileslist.android.viewmodel.CategoryFilterItem

@Suppress("NOTHING_TO_INLINE")
internal class CategoryFilterListItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<CategoryFilterItem>,
) : (Int) -> Any? {
    override inline operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
