/*
 * Supplies the top app bar's action row by passing the row scope, the action mode state and both
 * option lists to TopAppBarActions, which caps the actions shown in action mode at
 * maxActionsInActionMode.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.cymeza.opusplayer3.composeutility.maxActionsInActionMode
import com.cymeza.opusplayer3.composeutility.ui.TopAppBarActions
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.utility.actionmode.ActionModeState

internal class MediaListTopAppBarActions(
    private val actionModeState: ActionModeState<MediaItem>,
    private val actionModeOptions: List<MenuOptionUiData>,
    private val menuOptions: List<MenuOptionUiData>
) : @Composable (RowScope) -> Unit {
    @Composable
        override fun invoke(rowScope: RowScope) {
            // The cap is computed each time this composes rather than stored with the other
            // fields.
            TopAppBarActions(
                rowScope,
                actionModeState,
                actionModeOptions,
                menuOptions,
                maxActionsInActionMode()
            )
        }
    }
