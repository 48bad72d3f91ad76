package com.obdatec.utility.android.composableui.position

import android.content.res.Configuration
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.text.HtmlCompat
import com.obdatec.utility.android.composableui.Utility

/**
 * A Composable function that arranges two other Composable functions on opposite sides of a row.
 *
 * This Composable takes two Composable functions as parameters: `startSideComposable` and
 * `endSideComposable`, along with optional weight parameters for each side, and an optional alignment
 * parameter. It places the `startSideComposable` on the left side of the row and the
 * `endSideComposable` on the right side.
 *
 * @param modifier Optional [Modifier] to customize the layout.
 * @param startWeight The weight for the `startSideComposable`. Defaults to 1f. A higher weight allocates
 * more space.
 * @param endWeight The weight for the `endSideComposable`. Defaults to 1f. A higher weight allocates
 * more space.
 * @param verticalAlignment The vertical alignment of the content within the row.
 * Defaults to [Alignment.CenterVertically].
 * @param startSideComposable The Composable function to be placed on the left side.
 * @param endSideComposable The Composable function to be placed on the right side.
 */
@Composable
fun OppositeSidesComposables(
    modifier: Modifier = Modifier,
    startWeight: Float = 1f,
    endWeight: Float = 1f,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    startSideComposable: @Composable (Modifier) -> Unit,
    endSideComposable: @Composable (Modifier) -> Unit,
) {
    // Both sides are weighted, so together they take the whole width and SpaceBetween has no free
    // space left to share. With the default weights, each side gets half.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = verticalAlignment,
    ) {
        // Start and end alignments follow the layout direction, so in right-to-left layouts the
        // sides swap visually.
        OppositeSides(startWeight, endWeight, startSideComposable, endSideComposable)
    }
}

/**
 * A helper composable extension function to place two composables on opposite sides of a [RowScope].
 *
 * This function aligns the provided `startSideComposable` to the start (left)
 * and `endSideComposable` to the end (right) of the row.
 *
 * @param startWeight An optional weight to apply to the `startSideComposable`. Defaults to 1f.
 * A higher weight allocates more space to this composable.
 * @param endWeight An optional weight to apply to the `endSideComposable`. Defaults to 1f.
 * A higher weight allocates more space to this composable.
 * @param startSideComposable The composable to be placed on the start side.
 * @param endSideComposable The composable to be placed on the end side.
 */
@Composable
private fun RowScope.OppositeSides(
    startWeight: Float = 1f,
    endWeight: Float = 1f,
    startSideComposable: @Composable (Modifier) -> Unit,
    endSideComposable: @Composable (Modifier) -> Unit,
) {
    AlignedElement(
        weight = startWeight,
        alignment = Alignment.TopStart,
        content = startSideComposable
    )
    AlignedElement(
        weight = endWeight,
        alignment = Alignment.TopEnd,
        content = endSideComposable
    )
}


/**
 * A Composable function that places a composable inside a weighted [Box] of a row,
 * aligned with the given alignment.
 *
 * @param modifier Optional [Modifier] to customize the layout.
 * @param weight The weight for the composable. Defaults to 1f. A higher weight means a larger space
 * @param alignment The alignment for the composable. Defaults to [Alignment.TopStart].
 * Valid values are [Alignment.TopStart], [Alignment.TopEnd], [Alignment.TopCenter],
 * [Alignment.BottomStart], [Alignment.BottomEnd], [Alignment.BottomCenter],
 *  [Alignment.CenterStart], [Alignment.CenterEnd], and [Alignment.Center]
 * @param content The composable to be placed inside the box.
 */
@Composable
fun RowScope.AlignedElement(
    modifier: Modifier = Modifier,
    weight: Float = 1f,
    alignment: Alignment = Alignment.TopStart,
    content: @Composable (Modifier) -> Unit
) {
    // Compose rejects a weight that is not greater than zero, so weight must be positive.
    Box(
        modifier = modifier.weight(weight),
        contentAlignment = alignment
    ) {
        // The caller's modifier and the weight are already on the Box. The content gets an empty
        // Modifier, and its alignment comes from contentAlignment.
        content(Modifier)
    }
}



/**
 * A Composable function that creates a [Scaffold] with a top app bar and a bottom sheet.
 *
 * This Composable provides a standard layout with a top bar, a bottom sheet, and a content area.
 * It handles the scrolling behavior for the top bar and the animation for showing/hiding
 * the bottom sheet.
 *
 * @param modifier Optional [Modifier] to apply to the Scaffold.
 * @param showBottomSheet Boolean to control the visibility of the bottom sheet.
 * @param onBottomSheetHeightInPixelMeasured Callback that provides the measured height of the
 * bottom sheet in pixels after it is laid out.
 * @param topBar A Composable lambda for the top app bar. It receives a [TopAppBarScrollBehavior]
 * to handle scrolling. The default [TopAppBarDefaults.pinnedScrollBehavior]
 *  ensures the app bar remains pinned.
 * @param scrollBehavior The scroll behavior for the top app bar. Defaults to
 * [TopAppBarDefaults.pinnedScrollBehavior] and can be made to auto-hide on scroll.
 * @param floatingActionButton A Composable that represents the floating action button. It will be
 * positioned at the bottom end of the screen and animated when the bottom sheet opens.
 * @param bottomSheetContent A Composable lambda for the content of the bottom sheet.
 * @param offsetDivisor A divisor used to calculate the animation offset of the button when the
 * bottom sheet opens. Default value is 1.5f.
 * @param content The main content of the screen.
 */
@Composable
fun BottomSheetScaffoldWithFloatingActionButton(
    modifier: Modifier = Modifier,
    showBottomSheet: Boolean,
    // This is the return requested from the outside to observe the measured height of the bottom sheet
    onBottomSheetHeightInPixelMeasured: (Int) -> Unit = {},
    topBar: @Composable ((TopAppBarScrollBehavior) -> Unit)? = null,
    // for auto hidden top app bar change pinnedScrollBehavior with enterAlwaysScrollBehavior
    scrollBehavior: TopAppBarScrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(),
    floatingActionButton: @Composable (Modifier) -> Unit,
    bottomSheetContent: @Composable ColumnScope.(Modifier) -> Unit,
    offsetDivisor: Float = 1.5f,
    content: @Composable BoxScope.() -> Unit
) {
    // This is the state of the bottom sheet height
    var bottomSheetHeight by rememberSaveable { mutableStateOf(0) }
    // The height is kept in pixels in saveable state. Only the Dp copy feeds the button animation.
    val bottomSheetHeightDp = Utility.pixelToDp(bottomSheetHeight)
    // skipHiddenState = false makes Hidden a valid state. Together with sheetPeekHeight = 0.dp,
    // the sheet can sit fully off screen, which is also where it starts.
    val bottomSheetState: SheetState = rememberStandardBottomSheetState(
        initialValue = SheetValue.Hidden, // initial value
        skipHiddenState = false // behavior when swipe down
    )

    // Create a snapshot of the topBar to use it in the BottomSheetScaffold
    val topBarSnapshot: (@Composable () -> Unit)? = topBar?.let { { it(scrollBehavior) } }
    // Remember the state of the bottom sheet
    val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = bottomSheetState)

    // when the bottom sheet is shown move the floating action button up
    val animatedButtonOffset by animateDpAsState(
        targetValue = if (showBottomSheet) -bottomSheetHeightDp / offsetDivisor else 0.dp,
        label = "button_offset"
    )
    // This runs on every recomposition, with the current flag and the scaffold state.
    Utility.toggleBottomSheetIfNeeded(
        visible = showBottomSheet,
        scaffoldState = scaffoldState
    )
    // The nested-scroll connection goes on the scaffold, so scrolling inside the content drives
    // the top bar's scroll behaviour.
    BottomSheetScaffold(
        // the content of the bottom sheet
        sheetContent = {
            bottomSheetContent(
                Modifier.onGloballyPositioned { coordinates ->
                    bottomSheetHeight = coordinates.size.height
                    // onGloballyPositioned runs whenever the sheet's layout position changes, not
                    // only once. The callback can therefore fire many times, including with an
                    // unchanged height.
                    onBottomSheetHeightInPixelMeasured(bottomSheetHeight)
                }
            )
        },
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
        topBar = topBarSnapshot
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)

        ) {
            // The button is emitted after the content, so it draws on top of it. It is aligned to
            // the bottom end of the padded box.
            content()
            floatingActionButton(
                Modifier
                    .align(Alignment.BottomEnd)
                    .offset(y = animatedButtonOffset)
            )
        }
    }
}

/**
 * A conditional layout that displays content in a [Column] when the device is in portrait mode
 * and in a [Row] when in landscape mode.
 *
 * This Composable is useful for creating responsive UIs that adapt to different screen orientations.
 *
 * @param modifier The [Modifier] to be applied to the root container (either the [Column] or [Row]).
 * @param content A [Composable] lambda that defines the content of the layout. This lambda
 * receives a [Modifier] that should be applied to the children to ensure they expand correctly
 * based on their horizontal or vertical arrangement.
 */
@Composable
fun ConditionalLayout(
    modifier: Modifier = Modifier,
    content: @Composable (Modifier) -> Unit
) {
    val configuration = LocalConfiguration.current
    // Any orientation other than portrait, including an undefined one, falls through to the Row.
    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This modifier carries weight(1f) from the Column scope. Every child that uses it
            // gets an equal share of the height.
            content(Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(8.dp)
            )
        }
    } else {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Same as the portrait branch, but each child gets an equal share of the width.
            content(Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(8.dp))
        }
    }
}

/**
 * A custom dialog composable that displays content within a [Card],
 * with a title, an icon, and an optional close button.
 *
 * This dialog can be used to create customizable information panels
 * that display a title at the top and content below it.
 *
 * @param modifier The modifier to be applied to the card.
 * @param onDismissRequest The function that must be called when the dialog is dismissed.
 * @param isDialog A boolean to control whether the composable should be displayed inside a dialog
 * or a scaffold.
 * @param color An optional background color for the card. If null, the card's default color is used (background color from the theme).
 * @param properties Defines the properties of the dialog, such as whether it's dismissable
 * on back or click outside. Default values block dismissal on outside click and back press.
 * @param showCloseButton If true, a close button with a cross icon is displayed on the right
 * side of the titlebar. Otherwise, it is not displayed.
 * @param icon A composable lambda that provides an icon to be displayed in the titlebar.
 * @param title A composable lambda that provides the title of the dialog.
 * @param contentOutsideCard An optional composable lambda drawn in the surrounding box, outside the card.
 * @param content A composable lambda that provides the content of the dialog. It is wrapped
 * in a [Column] to manage internal vertical layout.
 */
@Composable
fun CardDialog(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    isDialog: Boolean = true,
    color: Color? = null,
    properties: DialogProperties = DialogProperties(
        dismissOnBackPress = false,
        dismissOnClickOutside = false
    ),
    showCloseButton: Boolean = false,
    icon: @Composable RowScope.() -> Unit,
    title: @Composable RowScope.() -> Unit,
    contentOutsideCard: (@Composable BoxScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {

    // One body is shared by both modes. The Modifier argument carries the scaffold padding when
    // the body is not shown as a dialog.
    val dialogContent: @Composable (Modifier) -> Unit = {
        Box(modifier = it.fillMaxSize()) {
            // The outer card is centered on x and y axes
            val outerCardModifier = modifier
                .align(Alignment.Center)
                .wrapContentHeight()

            // Check if a custom color is provided
            val containerColor = color
                ?.let { CardDefaults.cardColors(containerColor = it) }
                ?: CardDefaults.cardColors()

            // contentOutsideCard is invoked after the Card inside the same Box, so it draws over
            // the card.
            Card(
                modifier = outerCardModifier,
                colors = containerColor
            ) {

                UiComposableFunctionsCardDialogDialogContent(
                    content = content,
                    icon = icon,
                    title = title,
                    showCloseButton = showCloseButton,
                    onDismissRequest = onDismissRequest
                ).Content(this)
            }

            // Other content outside the card
            contentOutsideCard?.invoke(this)
        }
    }

    // When isDialog is false, properties are not used and onDismissRequest is only handed to the
    // card content.
    if (isDialog) {
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = properties
        ) {
            dialogContent(Modifier)
        }
    } else {
        // A transparent container keeps whatever is behind the scaffold visible around the card.
        Scaffold(
            containerColor = Color.Transparent
        ) { paddingValues ->
            dialogContent(Modifier.padding(paddingValues))
        }
    }

}

/**
 * A composable that renders a string resource as HTML using the [HtmlCompat] library.
 *
 * This composable uses an [AndroidView] to wrap a traditional [TextView] and set its text
 * content. It also ensures that any links within the HTML are clickable by setting the
 * [LinkMovementMethod].
 *
 * @param stringId The resource ID of the string containing the HTML.
 * @param modifier The modifier for this composable.
 */
@Composable
fun HtmlTextRes (@StringRes stringId: Int, modifier: Modifier = Modifier) {

    // stringResource reads the current configuration, so a locale change yields a new string.
    val htmlContent = stringResource(stringId)
    // Parsing is keyed on the string, so it reruns only when the resource text changes. LEGACY
    // mode separates block elements with two newlines.
    val annotatedString = remember(htmlContent) {
        HtmlCompat.fromHtml(htmlContent, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    // The TextView is created once by factory. update reassigns the text whenever annotatedString
    // changes.
    AndroidView(
        factory = { context ->
            TextView(context).apply {
                // Without this movement method, links in the parsed HTML would not respond to
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
        },
        modifier = modifier,
        update = { textView ->
            textView.text = annotatedString
        }
    )
}

/**
 * A [TopAppBar] with a title and a back button.
 * The back button is on the start of the title row.
 * The maxlines is set to one, if the title is too long it will be shortened and won't overflow the screen.
 * @param modifier The modifier to be applied to the top bar.
 * @param title The title of the top bar.
 * @param onBackClick The function to be called when the back button is clicked.
 * @see [TopAppBar]
 */
@Composable
fun SimpleTopBarWithBackButton(
    modifier: Modifier = Modifier,
    title: String,
    onBackClick: () -> Unit
){
    // The title is limited to one line and given a marquee modifier, so overflow is handled on a
    // single row.
    TopAppBar(
        title = {
            Text(text = title, modifier = Modifier.basicMarquee(),
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(
                onClick = onBackClick
            ) {
                // The icon is fixed at 24.dp regardless of the button's size.
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back button",
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    )
}


/**
 * the scaffold with a top row holding a back button and the title
 * @param title the title of the scaffold
 * @param onClose the action when navigation icon is pressed
 * @param navigationIcon the content placed at the end of the top row
 * @param content the content of the scaffold
*/
@Composable
fun ManagerScaffold(
    title: String,
    onClose: () -> Unit,
    navigationIcon: @Composable (RowScope.() -> Unit) = {},
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Row for back button and title
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 12.dp).padding( end = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { onClose() }) {
                Icon(
                    imageVector = Icons.AutoMirrored.Default.ArrowBack,
                    contentDescription = "Back"
                )
            }
            Text(
                text = title,
                modifier = Modifier
                    .padding(start = 8.dp),
                style = MaterialTheme.typography.titleLarge
            )
            // The weighted spacer takes the leftover width and pushes navigationIcon to the end of
            // the row. The title itself is not weighted.
            Spacer(Modifier.weight(1f))
            navigationIcon()
        }
        // The content follows the header row in the same Column and adds no scrolling of its own.
        content()
    }

}

/**
 * A scrollable wrapper around [HtmlTextRes].
 * @param stringId The resource ID of the string containing the HTML.
 */
@Composable
fun ScrollableHtmlText(
    @StringRes stringId: Int
){
    // The scroll position is remembered across recompositions but not saved across configuration
    // changes.
    val scrollState = rememberScrollState()

    // The size modifiers come before verticalScroll, so the viewport is fixed first, at 70% of the
    // available height (700px of 1000px). The HTML inside may then be taller and scroll.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.7f)
            .verticalScroll(scrollState),
        contentAlignment = Alignment.TopStart
    ) {
        // The padding goes on the TextView, so it scrolls together with the text.
        HtmlTextRes(
            stringId = stringId,
            modifier = Modifier.padding(8.dp)
        )
    }
}

/**
 * A modifier that rotates the content of the composable by 270 degrees and adjusts its size accordingly.
 * This is useful for rotating content in a way that maintains its aspect ratio and prevents it from being clipped.
 */
fun Modifier.rotateLayout270(): Modifier = this
    .graphicsLayer {
        // Rotate by 270 degrees, which is a quarter turn counter-clockwise. The pivot is the
        // top-left corner, not the centre, so the placement offset below can bring the content
        // back into view.
        rotationZ = 270f
        transformOrigin = TransformOrigin(0f, 0f)
    }
    .layout { measurable, constraints ->
        val childMinWidth  = constraints.minHeight
        // After the turn, the child's width becomes its on-screen height, so the child's width
        // range is built from the incoming height constraints.
        val childMaxWidth = constraints.maxHeight

        // ask child to free up min‐width
        val newConstraints = Constraints(
            minWidth  = childMinWidth,
            maxWidth  = childMaxWidth,
            minHeight = constraints.minWidth,
            maxHeight = constraints.maxWidth
        )

        // The child is measured in its own unrotated frame. All later sizes come from this
        // placeable, not from the constraints.
        val placeable = measurable.measure(newConstraints)

        // Report the child's size swapped and place it one full width to the left. The rotation
        // maps a point (x, y) to (y, -x), so content drawn in x -100..0, y 0..40 lands in x 0..40,
        // y 0..100. For a 100x40 child, that fills the reported 40x100 box.
        layout(placeable.height, placeable.width) {
            // draw rotated so bottom‐left lands at origin
            placeable.place(-placeable.width, 0)
        }
    }
