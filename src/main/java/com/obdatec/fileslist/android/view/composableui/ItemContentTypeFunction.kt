/*
 * Turns a per-item content type lambda into a lookup by index over the given list.
 */
package com.obdatec.fileslist.android.view.composableui

class ItemContentTypeFunction(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
