package com.obdatec.utility.android.composableui

import androidx.compose.foundation.layout.offset
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * Utility functions.
 */
object Utility {
    /**
     * Toggles the bottom sheet if needed.
     *
     * @param visible Whether the bottom sheet must be visible.
     * @param scaffoldState The scaffold state of the bottom sheet.
     */
    @ExperimentalMaterial3Api
    @Composable
    fun toggleBottomSheetIfNeeded(visible: Boolean, scaffoldState: BottomSheetScaffoldState) {
        // Keyed on visible, so the effect runs on first composition and again only when visible
        // changes; a change cancels the still-running sheet animation from the previous key before
        // the new one starts.
        LaunchedEffect(visible) {
            // The sheet state is checked inside the coroutine rather than at composition, so the
            // decision uses the state at the moment the effect runs.
            scaffoldState.bottomSheetState.toggleIfNeeded(mustBeVisible = visible)
        }
    }

    /**
     * Toggles the state if needed.
     *
     * @param mustBeVisible Whether the state must be visible.
     */
    @ExperimentalMaterial3Api
    suspend fun SheetState.toggleIfNeeded(mustBeVisible: Boolean) {
        // Target and current value are both checked so a sheet that is mid-animation counts as
        // being where it is heading. A partially expanded sheet with mustBeVisible false is left
        // as it is, and a sheet already in the wanted state gets no call.
        if (isExpandedOrGoingToBeExpanded && !mustBeVisible) hide()
        else if ((isHiddenOrGoingToBeHidden || isPartiallyExpanded) && mustBeVisible) expand()
    }

    /**
     * Property for determining if the state is [SheetValue.Hidden] or will be soon.
     *
     * @return Whether the state is hidden or will be.
     */
    @ExperimentalMaterial3Api
    val SheetState.isHiddenOrGoingToBeHidden
        get() = targetValue == SheetValue.Hidden || currentValue == SheetValue.Hidden

    /**
     * Property for determining if the state is [SheetValue.Expanded] or will be soon.
     *
     * @return Whether the state is expanded or will be.
     */
    @ExperimentalMaterial3Api
    val SheetState.isExpandedOrGoingToBeExpanded
        get() = targetValue == SheetValue.Expanded || currentValue == SheetValue.Expanded

    /**
     * Property for determining if the sate is [SheetValue.PartiallyExpanded].
     *
     * @return Whether the sate is partially expanded.
     */
    @ExperimentalMaterial3Api
    val SheetState.isPartiallyExpanded
        get() = currentValue == SheetValue.PartiallyExpanded

    /**
     * Converts pixel into dp.
     *
     * @return Converted pixel.
     */
    @Composable
    fun pixelToDp(px: Int) = Dp(px.toFloat()) / LocalDensity.current.density

    /**
     * Gets center of the element.
     *
     * @param onCenterAvailable Callback for returning center coordinates.
     * @return Modifier for getting center of the element.
     */
    fun Modifier.getCenter(onCenterAvailable: (Offset) -> Unit) =
        onGloballyPositioned { layoutCoordinates ->
            onCenterAvailable(
                layoutCoordinates.localToWindow(
                    Offset(
                        layoutCoordinates.size.width / 2f,
                        layoutCoordinates.size.height / 2f
                    )
                )
            )
        }

    /**
     * Gets offsets in respect to the layout direction.
     *
     * @param x X-coordinate of the offset.
     * @param y Y-coordinate of the offset.
     * @return Modifier with applied [x, y] offset for the specific direction.
     */
    @Composable
    fun Modifier.rtlAwareOffset(x: Dp = 0.dp, y: Dp = 0.dp) = offset(
        x = if (LocalLayoutDirection.current == LayoutDirection.Rtl) -x else x,
        y = y
    )

    /**
     * Chooses the content color depending on given background.
     *
     * @param backgroundColor Color of the background.
     * @return Content color for the background.
     */
    @Composable
    fun autoContentColorFor(backgroundColor: Color): Color =
        if (backgroundColor.luminance() > 0.5f) Color.Black else Color.White
}
