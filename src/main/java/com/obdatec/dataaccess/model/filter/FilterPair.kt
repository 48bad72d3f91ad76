/*
 * Carries a filter value, its target column, and a subclass check deciding whether the value is
 * used.
 */
package com.obdatec.dataaccess.model.filter

abstract class FilterPair {
    val value: Any?

    constructor(value: Any?) {
        this.value = value
    }

    abstract val columnName: String

    abstract fun isValueValid(value: Any?): Boolean
}
