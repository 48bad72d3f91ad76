/*
 * Builds the category filter list and turns user actions into writes of the visible-id set. Stored
 * ids pass through a cached state into categories, which puts a synthetic "No category" row first
 * and marks each row visible by the same three-way rule. The actions only write to the filter
 * repository, and the list changes when that repository's flow emits again. toggleCategory reads
 * both the cached ids and the current list as they are at that moment.
 */
package com.obdatec.fileslist.android.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CategoryFilterViewModel(
    categoryRepository: CategoryListRepository,
    private val categoryFilterRepository: CategoryFilterRepository
) : ViewModel() {
    // null means every category is visible
    private val visibleIds = categoryFilterRepository.visibleCategoryIds
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Example: ids {0, 5} with categories 5 and 7 gives No category visible, 5 visible and 7
     * hidden.
     */
    val categories: StateFlow<List<CategoryFilterItem>> = combine(
        categoryRepository.getCategories(),
        visibleIds
    ) { cats, ids ->
        val noCategoryVisible = when {
            // Null shows everything, an empty set hides everything, and otherwise membership
            // decides, the same rule as for named categories.
            ids == null -> true
            ids.isEmpty() -> false
            else -> ids.contains(UNCATEGORIZED_ID)
        }
        val noCategory = CategoryFilterItem(UNCATEGORIZED_ID, "No category", null, null, noCategoryVisible)
        val named = cats.map { cat ->
            val isVisible = when {
                ids == null -> true
                ids.isEmpty() -> false
                else -> ids.contains(cat.id)
            }
            CategoryFilterItem(cat.id, cat.name, cat.color, cat.iconFilePath, isVisible)
        }
        // Because the synthetic row is in the list, UNCATEGORIZED_ID is part of allCategoryIds.
        listOf(noCategory) + named
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Taken from the last emitted list, which is empty until categories has emitted.
     */
    private fun allCategoryIds(): Set<Int> = categories.value.map { it.id }.toSet()

    fun toggleCategory(id: Int) {
        viewModelScope.launch {
            val current = visibleIds.value
            val all = allCategoryIds()
            // From the show-all state, toggling removes the id from the full set: all {0,5,7},
            // toggle 5, gives {0,7}.
            val newVisible = if (current == null) {
                all - id
            } else if (id in current) {
                current - id
            } else {
                current + id
            }
            val newValue = when {
                newVisible.isEmpty() -> emptySet<Int>()
                // A set equal to every id collapses back to null: {0,7}, toggle 5, gives {0,5,7}
                // and null is stored.
                newVisible == all -> null
                else -> newVisible
            }
            // visibleIds and categories change only after the repository flow emits the new value.
            categoryFilterRepository.setVisibleCategoryIds(newValue)
        }
    }

    fun showAll() {
        viewModelScope.launch {
            categoryFilterRepository.setVisibleCategoryIds(null)
        }
    }

    fun hideAll() {
        viewModelScope.launch {
            categoryFilterRepository.setVisibleCategoryIds(emptySet())
        }
    }

    /**
     * Stores only the synthetic row's id, so every named category is hidden.
     */
    fun showOnlyUncategorized() {
        viewModelScope.launch {
            categoryFilterRepository.setVisibleCategoryIds(setOf(UNCATEGORIZED_ID))
        }
    }
}
