/*
 * Builds a navigation bar with overflow from the dynamic navigation entries and reads the selected
 * id from a Ref.ObjectRef shared with the caller. Tapping an entry asks the screen view model to
 * select that source by id. It then compares the tapped id with the shared one to decide whether
 * the date filter must be cleared.
 */
package com.cymeza.opusplayer3.medialist

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import com.obdatec.fileslist.android.viewmodel.ListSourceType
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.utility.android.composableui.appelements.NavigationBarWithOverflow
import kotlin.jvm.internal.Ref

// ── MediaListNavigationBar ────────────────────────────────────────────────
// Navigation bar over the dynamic list sources; picking a different source
// selects it and clears the date filter.
internal class MediaListNavigationBar(
    private val dynamicNavigationEntryList: List<NavigationEntry>,
    private val dynamicListSourceSelectedId: Ref.ObjectRef<String>,
    private val listSourceSelected: ListSourceType,
    private val activity: MediaListScreenActivity,
) : @Composable (Modifier) -> Unit {
    @Composable
    override fun invoke(modifier: Modifier) {
        // Read from LocalConfiguration so that rotating the device recomposes the bar. The last
        // argument becomes 4 in portrait and 8 for any other orientation value.
        val currentOrientation = LocalConfiguration.current.orientation
        NavigationBarWithOverflow(
            modifier,
            dynamicListSourceSelectedId.element,
            dynamicNavigationEntryList.map { it.navData },
            { id ->
                activity.mediaListScreen.mediaListScreenViewModel
                    .selectListSource(null, true, id)
                // Uses whatever id the shared Ref holds at tap time, so tapping the
                // already-selected entry keeps the date filter.
                if (dynamicListSourceSelectedId.element != id) {
                    activity.mediaListScreen.mediaListScreenViewModel.removeDateFilter()
                }
            },
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) 4 else 8,
        )
    }

    // Selects a list source by type; clears the date filter when the type changes.
    private fun onListSourceTypeSelected(newListSource: ListSourceType) {
        activity.mediaListScreen.mediaListScreenViewModel.selectListSource(newListSource)
        // listSourceSelected is fixed at construction and is never updated here, so the comparison
        // is made against the type current when this bar was built.
        if (listSourceSelected != newListSource) {
            activity.mediaListScreen.mediaListScreenViewModel.removeDateFilter()
        }
    }
}
