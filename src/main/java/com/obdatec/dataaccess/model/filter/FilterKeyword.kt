/*
 * Turns a column name into one SQL condition with a single ? placeholder; e.g. title gives title=?
 * or title LIKE ?.
 */
package com.obdatec.dataaccess.model.filter

abstract class FilterKeyword {
    abstract fun getSelectionString(columnName: String): String

    class IsEqualFilterKeyword : FilterKeyword() {
        override fun getSelectionString(columnName: String) = "$columnName=?"
    }

    class LikeFilterKeyword : FilterKeyword() {
        override fun getSelectionString(columnName: String) = "$columnName LIKE ?"
    }
}
