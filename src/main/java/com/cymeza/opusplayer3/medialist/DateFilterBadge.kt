/*
 * Overlays a selection badge on a date filter group: a check-circle icon or a partial-checkbox
 * icon, depending on how the group's child media items are selected in the screen's action mode.
 * The column scope is stored because the ColumnScope overload of AnimatedVisibility must be called
 * on it, which animates the icons in and out. Both icons get the same offset modifier, so they
 * appear in the same spot.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cymeza.opusplayer3.R
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.utility.android.composableui.Utility

internal class DateFilterBadge(
    private val activity: MediaListScreenActivity,
    private val children: List<MediaItem>,
    private val columnScope: ColumnScope
) : @Composable (Modifier) -> Unit {
    @Composable
        override fun invoke(modifier: Modifier) {
            // Visible when the action mode view model reports all of children as selected; the
            // check runs again on each recomposition.
            columnScope.AnimatedVisibility(
                visible = activity.mediaListScreen.actionModeViewModel.areAllItemSelected(children),
                modifier = with(Utility) { modifier.rtlAwareOffset(2.dp, 8.dp) },
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_check_circle),
                    tint = MaterialTheme.colorScheme.tertiary,
                    contentDescription = stringResource(R.string.selected_children_icon_description)
                )
            }

                // Show this sign when SOME children are selected
            columnScope.AnimatedVisibility(
                visible = activity.mediaListScreen.actionModeViewModel.areOnlySomeItemsSelected(children),
                modifier = with(Utility) { modifier.rtlAwareOffset(2.dp, 8.dp) },
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_checkbox_partial),
                    tint = MaterialTheme.colorScheme.tertiary,
                    contentDescription = stringResource(R.string.selected_children_icon_description)
                )
            }
        }
    }
