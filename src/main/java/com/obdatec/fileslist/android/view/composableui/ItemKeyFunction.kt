/*
 * Turns a per-item key lambda into a lookup by index, so an out-of-range index throws.
 */
package com.obdatec.fileslist.android.view.composableui

class ItemKeyFunction(
    private val key: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
