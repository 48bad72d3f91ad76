/*
 * Wraps the screen's access-permission check as a (NavigationEntry) -> Boolean predicate and
 * returns its answer unchanged for each entry.
 */
package com.cymeza.opusplayer3.medialist

import com.obdatec.fileslist.android.viewmodel.NavigationEntry

internal class AccessPermissionFilter(
    private val screen: MediaListScreen
) : (NavigationEntry) -> Boolean {
    override fun invoke(navigationEntry: NavigationEntry): Boolean =
        screen.filterNavigationEntryAccordingToAccessPermissions(navigationEntry)
}
