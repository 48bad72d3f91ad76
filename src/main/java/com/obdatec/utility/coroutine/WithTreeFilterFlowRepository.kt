/*
 * Wraps a list repository so every change is mirrored into a tree-structure view model, and
 * exposes one flow that switches between the full list and a tree-filtered list. While any tree
 * element is selected, the flow emits the children of the last selected element; otherwise it
 * emits the delegate's list. The derived flows start eagerly in the view model's scope.
 */
package com.obdatec.utility.coroutine

import androidx.lifecycle.viewModelScope
import com.obdatec.utility.android.viewmodels.TreeStructureViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class WithTreeFilterFlowRepository<T>(
	private val treeStructureViewModel: TreeStructureViewModel<T>,
	replaceCondition: (T, T) -> Boolean
) : FlowRepository<List<T>, T> {
	private val flowListRepositoryDelegate = ListFlowRepository(replaceCondition)

	/**
	 * Starts as false until the first selection emission, so the unfiltered list shows at
	 * start-up.
	 */
	val isFilterOn: StateFlow<Boolean> = treeStructureViewModel.selectedElements.map { it.isNotEmpty() }.stateIn(treeStructureViewModel.viewModelScope, SharingStarted.Eagerly, false)

	/**
	 * The element list is combined but ignored so children are recomputed when the tree content
	 * changes, not only when the selection does.
	 */
	private val byTreeStructureFilterList: Flow<List<T>> = treeStructureViewModel.selectedElements.combine(treeStructureViewModel.elementListAndCountPair) { selectedElements, _ ->
		val selectedElement = selectedElements.lastOrNull()

		// A selected element that is no longer attached to the current tree yields an empty list
		// instead of stale children.
		if (selectedElement != null && treeStructureViewModel.isElementAttachedToCurrentTree(selectedElement))
			treeStructureViewModel.getListOfChildrenContent(selectedElement)
		else emptyList()
	}.stateIn(treeStructureViewModel.viewModelScope, SharingStarted.Eagerly, emptyList())

	/**
	 * Caching the delegate's latest list lets switching the filter off show it at once.
	 */
	private val notFilteredList = flowListRepositoryDelegate.flow.stateIn(treeStructureViewModel.viewModelScope, SharingStarted.Eagerly, emptyList())

	// Emits the children of the last selected tree element while a selection exists, otherwise the full list
	override val flow: Flow<List<T>> = combine(isFilterOn, notFilteredList, byTreeStructureFilterList) { isFilterOn, notFilteredList, byTreeStructureFilterList ->
		if(isFilterOn) byTreeStructureFilterList else notFilteredList
	}

	/**
	 * Every mutation below updates the delegate first, then the view model, keeping both sources
	 * in step.
	 */
	override suspend fun reset() {
		flowListRepositoryDelegate.reset()
		treeStructureViewModel.reset()
	}

	override suspend fun replaceElement(
		newElement: T,
		oldElement: T
	) {
		flowListRepositoryDelegate.replaceElement(newElement, oldElement)
		treeStructureViewModel.replace(newElement, oldElement)
	}

	override suspend fun removeElements(listOfElements: List<T>) {
		flowListRepositoryDelegate.removeElements(listOfElements)
		treeStructureViewModel.removeItems(listOfElements)
	}

	override suspend fun removeElement(element: T) {
		flowListRepositoryDelegate.removeElement(element)
		treeStructureViewModel.removeItem(element)
	}

	override suspend fun addElements(listOfElements: List<T>) {
		flowListRepositoryDelegate.addElements(listOfElements)
		treeStructureViewModel.addItems(listOfElements)
	}

	override suspend fun addElement(element: T) {
		flowListRepositoryDelegate.addElement(element)
		treeStructureViewModel.addItem(element)
	}
}
