/*
 * Filter with an empty selection, no args, and the default null sort order.
 */
package com.obdatec.dataaccess.model.filter

class NullMediaFilter : MediaFilter {
    override val selection: String
        get() = ""
    override val selectionArgs: Array<String>
        get() = arrayListOf<String>().toTypedArray()
}
