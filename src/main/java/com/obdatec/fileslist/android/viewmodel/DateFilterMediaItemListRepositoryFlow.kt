/*
 * Builds date-based filtering over a tree of media items and exposes it as flows. The companion
 * turns each item into a path with a year-month part, a day part and a per-address UUID. The class
 * reads the view model's selected elements and level lists, taking index 0 as the month, 1 as the
 * day and 2 as the item. The item lists come from the children of whichever month or day is
 * selected, and selection changes go back through the view model.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.utility.android.viewmodels.TreeStructureViewModel
import com.obdatec.utility.treestructure.TreeElement
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Handles the filtering based on date of the media items list.
 * It maps the tree structure view model list and the selected elements in flow types
 */
class DateFilterMediaItemListRepositoryFlow(
    private val treeStructureViewModel: TreeStructureViewModel<MediaItem>
) {
    /**
     * Every uri address is associated to a UUID in a map,
     * generated when needed for the first time
     */
    companion object {
        /**
         * Lives in the companion, so every instance shares one map for the life of the process.
         */
        private val uriUUIDMap: MutableMap<String, String> = mutableMapOf()

        fun getTreeElementPath(mediaItem: MediaItem): String {
            // A null date gives the fixed "---%---%" prefix, so all undated items share the same
            // two leading parts.
            val path = mediaItem.data.date?.let { MediaItemDate(it) }
                ?.let { "${it.yearMonthString}-%${it.dayString}-%" }
                ?: "---%---%"
            // The first call for an address stores a random UUID, and later calls reuse it, so one
            // address always gets the same path.
            val uuid = uriUUIDMap[mediaItem.address]
                ?: UUID.randomUUID().toString().also { uriUUIDMap[mediaItem.address] = it }
            return path + uuid
        }
    }

    /**
     * Converting the view model methods to Flow types
     */
    val selectedMonth: Flow<TreeElement<MediaItem>?> =
        treeStructureViewModel.selectedElements.map { it.getOrNull(0) }
    val selectedDay: Flow<TreeElement<MediaItem>?> =
        treeStructureViewModel.selectedElements.map { it.getOrNull(1) }
    val selectedItem: Flow<TreeElement<MediaItem>?> =
        treeStructureViewModel.selectedElements.map { it.getOrNull(2) }
    val monthListAndItemCount: Flow<Pair<List<TreeElement<MediaItem>>, List<Int>>> =
        treeStructureViewModel.elementListAndCountPair.map {
            // getOrElse gives empty lists while the month level does not exist yet.
            it.pairOfListsAndCount.first.getOrElse(0) { emptyList() } to
                    it.pairOfListsAndCount.second.getOrElse(0) { emptyList() }
        }
    val dayListAndItemCount: Flow<Pair<List<TreeElement<MediaItem>>, List<Int>>> =
        treeStructureViewModel.elementListAndCountPair.map {
            it.pairOfListsAndCount.first.getOrElse(1) { emptyList() } to
                    it.pairOfListsAndCount.second.getOrElse(1) { emptyList() }
        }

    fun selectElement(element: TreeElement<MediaItem>) {
        treeStructureViewModel.selectElement(element)
    }

    fun removeFilter() {
        treeStructureViewModel.deselectAllElements()
    }

    /**
     * With no day selected, this emits an empty list rather than null.
     */
    val selectedDayItemList: Flow<List<MediaItem>> = selectedDay.map {
        if (it != null)
            treeStructureViewModel.getListOfChildrenContent(it)
        else emptyList()
    }
    val selectedMonthItemList: Flow<List<MediaItem>> = selectedMonth.map {
        if (it != null)
            treeStructureViewModel.getListOfChildrenContent(it)
        else emptyList()
    }

    /**
     * Emits again whenever either selection changes; a selected day takes priority over its month.
     */
    val itemList: Flow<List<MediaItem>> = selectedMonth.combine(selectedDay) { month, day ->
        if (day != null)
            treeStructureViewModel.getListOfChildrenContent(day)
        else if (month != null)
            treeStructureViewModel.getListOfChildrenContent(month)
        else emptyList()
    }

    /**
     * Reads the content once, with no flow, for any month or day element passed in.
     */
    fun getListOfMediaItemsInMonthOrDay(monthOrDay: TreeElement<MediaItem>): List<MediaItem> {
        return treeStructureViewModel.getListOfChildrenContent(monthOrDay)
    }
}
