/*
 * Keeps a multi-item selection for an action mode as a StateFlow of ActionModeState, with enabled
 * set from whether the new selection is non-empty. Every change runs through
 * MutableStateFlow.update, which may rerun its lambda if the value changes at the same time, so
 * each lambda only computes from the state it is given. Queries read the current value, and
 * toggleItemSelection pairs a query with an add or a remove.
 */
package com.obdatec.utility.android.viewmodels

import androidx.lifecycle.ViewModel
import com.obdatec.utility.actionmode.ActionModeState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

// Items are compared by the key returned from keyOf, not by their own equality.
class ActionModeViewModel<T>(
    private val keyOf: (T) -> Any
) : ViewModel() {
    /**
     * Starts disabled with no items selected.
     */
    private val _actionModeState = MutableStateFlow(ActionModeState<T>(false, listOf()))
    val actionModeState: StateFlow<ActionModeState<T>> = _actionModeState.asStateFlow()
    private fun containsByKey(list: List<T>, item: T): Boolean =
        list.any { keyOf(it) == keyOf(item) }

    private fun removeByKey(list: List<T>, item: T): List<T> =
        list.filterNot { keyOf(it) == keyOf(item) }

    // Returns the same list instance when the item is already present.
    private fun addIfMissing(list: List<T>, item: T): List<T> =
        if (containsByKey(list, item)) list else list + item

    fun addItem(item: T) = _actionModeState.update { state ->
        val newList = addIfMissing(state.selectedItems, item)
        // If the key is already selected, the unchanged state is returned, so enabled keeps its
        // value.
        if (newList === state.selectedItems) state else ActionModeState(true, newList)
    }

    fun removeItem(item: T) = _actionModeState.update { state ->
        val newList = removeByKey(state.selectedItems, item)
        ActionModeState(newList.isNotEmpty(), newList)
    }

    fun addItems(items: List<T>) = _actionModeState.update { state ->
        val combined = (state.selectedItems + items).distinctBy(keyOf)
        // This check compares elements by equality, not by key.
        if (combined == state.selectedItems) state else state.copy(
            enabled = combined.isNotEmpty(),
            selectedItems = combined
        )
    }
    fun removeItems(items: List<T>) = _actionModeState.update { state ->
        val itemsToRemoveKeys = items.map(keyOf).toSet()
        val filtered = state.selectedItems.filterNot { keyOf(it) in itemsToRemoveKeys }
        ActionModeState(filtered.isNotEmpty(), filtered)
    }
    fun clear() = _actionModeState.update {
        ActionModeState(false, listOf())
    }

    fun isItemSelected(item: T): Boolean =
        containsByKey(actionModeState.value.selectedItems, item)

    fun isAnyItemSelected(items: List<T>): Boolean =
        items.any { isItemSelected(it) }

    /**
     * An empty list gives false here, while areAllItemSelected gives true for it.
     */
    fun areOnlySomeItemsSelected(items: List<T>): Boolean =
        items.any { isItemSelected(it) } && items.any { !isItemSelected(it) }

    fun areAllItemSelected(items: List<T>): Boolean =
        items.all { isItemSelected(it) }

    fun toggleItemSelection(item: T) {
        if(isItemSelected(item)) {
            removeItem(item)
        } else {
            addItem(item)
        }
    }
}
