/*
 * Chooses the top app bar for the media list. When action mode is on, it shows the action-mode bar
 * with the number of selected items. Otherwise it shows the search bar. Both bars receive the same
 * navigation icon, actions and scroll behavior, so these carry over when the bar switches.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.composableui.ActionModeTopBarWithCenterAlignedTopBar
import com.obdatec.fileslist.android.composableui.SearchTextTopBarWithCenterAlignedTopBar
import com.obdatec.fileslist.android.viewmodel.MediaListViewModel
import com.obdatec.utility.actionmode.ActionModeState
import com.obdatec.utility.android.viewmodels.ActionModeViewModel

@OptIn(ExperimentalMaterial3Api::class)
internal class TopBarContent(
    private val actionModeState: ActionModeState<MediaItem>,
    private val topAppBarNavigationIcon: @Composable () -> Unit,
    private val topAppBarActions: @Composable RowScope.() -> Unit,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val viewModel: MediaListViewModel,
    private val actionModeViewModel: ActionModeViewModel<MediaItem>?
) {
    @Composable
    operator fun invoke(actionModeIsEnabled: Boolean) {
        if (actionModeIsEnabled) {
            // The count comes from actionModeState, so it is available even when
            // actionModeViewModel is null.
            val numSelectedItems: Int = actionModeState.selectedItems.size
            ActionModeTopBarWithCenterAlignedTopBar(
                numSelectedItems,
                {
                    // The close callback clears the selection through the view model. With a null
                    // view model, it does nothing.
                    actionModeViewModel?.clear()
                },
                topAppBarNavigationIcon,
                topAppBarActions,
                scrollBehavior
            )
        } else {
            SearchTextTopBarWithCenterAlignedTopBar(
                viewModel,
                navigationIcon = topAppBarNavigationIcon,
                actions = topAppBarActions,
                scrollBehavior = scrollBehavior
            )
        }
    }
}
