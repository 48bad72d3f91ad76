/*
 * Fades between the two top bars whenever actionModeState.enabled changes. Crossfade passes each
 * state it renders into the lambda. A new TopBarContent built from the stored fields then draws
 * the bar for that state, so the old and new bars are both visible during the fade.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.viewmodel.MediaListViewModel
import com.obdatec.utility.actionmode.ActionModeState
import com.obdatec.utility.android.viewmodels.ActionModeViewModel

@OptIn(ExperimentalMaterial3Api::class)
internal class TopBarCrossfadeContent(
    private val actionModeState: ActionModeState<MediaItem>,
    private val topAppBarNavigationIcon: @Composable () -> Unit,
    private val topAppBarActions: @Composable RowScope.() -> Unit,
    private val viewModel: MediaListViewModel,
    private val actionModeViewModel: ActionModeViewModel<MediaItem>?
) {
    @Composable
    operator fun invoke(scrollBehavior: TopAppBarScrollBehavior) {
        Crossfade(
            targetState = actionModeState.enabled,
            label = "Top Bar Crossfade"
        ) { actionModeIsEnabled ->
            TopBarContent(
                actionModeState,
                topAppBarNavigationIcon,
                topAppBarActions,
                scrollBehavior,
                viewModel,
                actionModeViewModel
            )(actionModeIsEnabled)
        }
    }
}
