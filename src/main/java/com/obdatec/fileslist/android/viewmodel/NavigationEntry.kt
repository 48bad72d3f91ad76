package com.obdatec.fileslist.android.viewmodel

import com.obdatec.fileslist.android.ListSource
import com.obdatec.utility.android.composableui.appelements.NavigationBarItemData

/**
* NavigationEntry contains the sealed ListSource class and the name icon, and id of the entry that will be
 * displayed in the navigation bar
* @param navData contains all the data and information for the navigation entry button
 * @param listSource contains the information of the list source of the navigation entry
*/

data class NavigationEntry(
    val navData: NavigationBarItemData,
    val listSource: ListSource,
)
