/*
 * Query filter contract: selection text, its arguments, and a sort order that is null by default.
 */
package com.obdatec.dataaccess.model.filter

interface MediaFilter {
    val selection: String?
    val selectionArgs: Array<String>?
    val sortOrder: String?
        get() = null
}
