/*
 * Supplies a key function that maps every item, null included, to null.
 */
package com.obdatec.fileslist.android.view.composableui

class DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
