/*
 * Supplies the live category list plus suspending calls to reload categories, insert or update
 * one, and delete one by id.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.Category
import kotlinx.coroutines.flow.StateFlow

interface CategoryListRepository {
    fun getCategories(): StateFlow<List<Category>>
    suspend fun refreshCategories()
    suspend fun upsertCategory(category: Category)
    suspend fun deleteCategory(id: Int)
}
