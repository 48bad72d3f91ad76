/*
 * Date browsing state: month and day tree elements each paired with integer lists, the item list,
 * and nullable month, day and item selections.
 */
package com.obdatec.fileslist.android.viewmodel

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.utility.treestructure.TreeElement

data class DateFilterState(
    val monthListAndItemCount: Pair<List<TreeElement<MediaItem>>, List<Int>>,
    val dayListAndItemCount: Pair<List<TreeElement<MediaItem>>, List<Int>>,
    val itemList: List<MediaItem>,
    val selectedMonth: TreeElement<MediaItem>?,
    val selectedDay: TreeElement<MediaItem>?,
    val selectedItem: TreeElement<MediaItem>?
)
