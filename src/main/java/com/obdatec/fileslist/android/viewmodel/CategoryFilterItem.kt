/*
 * One row of the category filter: a category's display data plus whether it is currently shown.
 */
package com.obdatec.fileslist.android.viewmodel

data class CategoryFilterItem(
    val id: Int,
    val name: String,
    val color: Int?,
    val iconPath: String?,
    val isVisible: Boolean
)
