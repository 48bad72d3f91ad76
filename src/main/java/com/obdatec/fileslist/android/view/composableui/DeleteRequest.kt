/*
 * Bundles a category with flags for deleting it and its files, plus a file count.
 */
package com.obdatec.fileslist.android.view.composableui

import com.obdatec.dataaccess.model.database.Category

data class DeleteRequest(
    val category: Category,
    val deleteCategory: Boolean,
    val deleteFiles: Boolean,
    val filesCount: Int
)
