/*
 * Two matching modes passed with a filter word to MediaFilterProvider.
 */
package com.obdatec.dataaccess.model

enum class FilterType {
    IS_EQUAL, CONTAINS
}
