/*
 * Stores the visible category ids; the view model reads null as every category visible.
 */
package com.obdatec.fileslist.android.viewmodel

import kotlinx.coroutines.flow.Flow

interface CategoryFilterRepository {
    val visibleCategoryIds: Flow<Set<Int>?>
    suspend fun setVisibleCategoryIds(ids: Set<Int>?)
}
