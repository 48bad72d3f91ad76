/*
 * Supplies reusable Compose pieces: a menu button with a dropdown, navigation drawers whose width
 * is set by rescaling density, drawers and sheets that switch type with orientation, an info alert
 * dialog, a bottom navigation bar that folds extra items into an overflow dropdown, and overlay
 * and full-screen dialog containers. The custom-width drawers override LocalDensity for the whole
 * drawer and hand the density captured beforehand to the sheet and content wrappers. The
 * navigation bar keeps the menu-open flag and an anchor offset in state, shares them with
 * NavigationBarMenuContent, and reads the offset back to place its dropdown.
 */
package com.obdatec.utility.android.composableui.appelements

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DismissibleDrawerSheet
import androidx.compose.material3.DismissibleNavigationDrawer
import androidx.compose.material3.DrawerDefaults
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.PermanentDrawerSheet
import androidx.compose.material3.PermanentNavigationDrawer
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.obdatec.utility.R
import kotlin.jvm.internal.Ref


// Empty placeholder content.
internal val InfoDialogEmptyConfirmButton: @Composable () -> Unit = {}

/**
 * Content of the OK button in InfoAlertDialog's dismiss slot, so its text comes from the ok string
 * resource.
 */
internal val InfoDialogOkLabel: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(id = R.string.ok)
    )
}

/**
 * The dialog's header icon, 25dp, announced through the more_info string resource.
 */
internal val InfoDialogInfoIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Info,
        contentDescription = stringResource(id = R.string.more_info),
        modifier = Modifier.size(25.dp)
    )
}

/**
 * The arrow is decorative (null contentDescription) and tinted onSurface at 70% alpha so it reads
 * as secondary to the item label.
 */
internal val OpenMenuArrow: @Composable AnimatedVisibilityScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowDown,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
    )
}

/**
 * Same dimmed, decorative styling as OpenMenuArrow, so the two arrows match when swapped.
 */
internal val ClosedMenuArrow: @Composable AnimatedVisibilityScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowUp,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
    )
}

/**
 * Marks the navigation bar's overflow entry while its menu is open (OpenMenuArrow) or closed (ClosedMenuArrow).
 */
@Composable
fun AnimatedVisibilityScope.OpenMenuIcon() = OpenMenuArrow()

@Composable
fun AnimatedVisibilityScope.ClosedMenuIcon() = ClosedMenuArrow()


/**
 * Shows an icon button that opens a dropdown; the content lambda receives a closeDropDown
 * callback, so an item can collapse the menu after acting. The default contentDescription "Menu"
 * is a fixed string, not a resource.
 */
@Composable
fun AppMenuButton(modifier: Modifier = Modifier,
                  icon: ImageVector = Icons.Filled.MoreVert,
                  contentDescription: String = "Menu",
                  dropDownMenuContent: @Composable ColumnScope.( closeDropDown :() -> Unit) -> Unit) {
    // Kept with remember so the open state survives recomposition; the menu always starts closed.
    var expanded by remember { mutableStateOf(false)}

    IconButton(onClick = { expanded = true }, modifier = modifier) {
        Icon(imageVector = icon, contentDescription = contentDescription)
    }

    // Dismissal by tapping outside or pressing back only resets expanded; the caller's content is
    // not notified.
    DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
        // The trailing lambda passed here is the closeDropDown callback the caller's items invoke.
        dropDownMenuContent {
            expanded = false
        }
    }
}

/**
 * Width is controlled by overriding density rather than by sizing the sheet. Example: device
 * density 2.0 and drawerWidth 300dp give 2.0*300/360+0.1 ≈ 1.767, so 360dp spans about 636px,
 * roughly 318 of the original dp. Density is built without a fontScale, so text inside uses
 * Density's default of 1.
 */
@Composable
fun CustomWidthDismissibleNavigationDrawer(drawerWidth: Dp, drawerSheet : @Composable (drawerSheetContent : @Composable ColumnScope.() -> Unit) -> Unit, drawerSheetContent : @Composable ColumnScope.() -> Unit, modifier: Modifier = Modifier, drawerState: DrawerState = rememberDrawerState(initialValue = DrawerValue.Closed), gesturesEnabled: Boolean = true, content: @Composable () -> Unit) {

    // Read before CompositionLocalProvider replaces it, so the sheet and content wrappers receive
    // the real device density.
    val originalDensity = LocalDensity.current
    // Scale density so that a 360dp wide drawer is laid out at the requested width
    val newFixedWidthDensity = Density(
        (originalDensity.density * drawerWidth.value / 360.dp.value) + 0.1f
    )

    CompositionLocalProvider(
        LocalDensity provides newFixedWidthDensity,
    ) {
        // Each wrapper call returns a composable that is invoked at once with (). Arguments are
        // positional: drawer content, modifier, drawerState, gesturesEnabled, main content.
        DismissibleNavigationDrawer({ DismissibleDrawerSheetHost(drawerSheet, originalDensity, drawerSheetContent)() },
            modifier, drawerState, gesturesEnabled, { DismissibleContent(originalDensity, content)() })
    }
}

/**
 * Uses the same density scaling as the dismissible variant but takes no drawerState or gesture
 * flag, since a permanent drawer stays on screen.
 */
@Composable
fun CustomWidthPermanentNavigationDrawer(drawerWidth: Dp, drawerSheet : @Composable (drawerSheetContent : @Composable ColumnScope.() -> Unit) -> Unit, drawerSheetContent : @Composable ColumnScope.() -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val originalDensity = LocalDensity.current
    // Scale density so that a 360dp wide drawer is laid out at the requested width
    CompositionLocalProvider(
        LocalDensity provides Density(
            (originalDensity.density * drawerWidth.value / 360.dp.value) + 0.1f
        ),
    ) {
        // Positional arguments here are drawer content, modifier and main content.
        PermanentNavigationDrawer({ PermanentDrawerSheetHost(drawerSheet, originalDensity, drawerSheetContent)() },
            modifier, { PermanentContent(originalDensity, content)() })
    }
}

/**
 * Only ORIENTATION_PORTRAIT selects the dismissible drawer; landscape and any other reported
 * orientation get the permanent one. drawerState and gesturesEnabled therefore matter only in
 * portrait.
 */
@Composable
fun CustomWidthDismissiblePortraitPermanentLandscapeNavigationDrawer(drawerWidth: Dp, drawerSheet : @Composable (drawerSheetContent : @Composable ColumnScope.() -> Unit) -> Unit, drawerSheetContent : @Composable ColumnScope.() -> Unit, modifier: Modifier = Modifier, drawerState: DrawerState = rememberDrawerState(initialValue = DrawerValue.Closed), gesturesEnabled: Boolean = true, content: @Composable () -> Unit) {
    val context = LocalConfiguration.current
    if( context.orientation == Configuration.ORIENTATION_PORTRAIT ) {
        CustomWidthDismissibleNavigationDrawer(drawerWidth, drawerSheet, drawerSheetContent, modifier, drawerState, gesturesEnabled, content)
    } else {
        CustomWidthPermanentNavigationDrawer(drawerWidth, drawerSheet, drawerSheetContent, modifier, content)
    }
}

/**
 * Applies the same orientation test as the drawer above, so the sheet type matches the drawer
 * type. tonalElevation defaults to the dismissible elevation in both branches.
 */
@Composable
fun DismissiblePortraitPermanentLandscapeDrawerSheet(modifier: Modifier = Modifier, shape: Shape = RectangleShape, containerColor: Color = MaterialTheme.colorScheme.surface, contentColor: Color = contentColorFor(containerColor), tonalElevation: Dp = DrawerDefaults.DismissibleDrawerElevation, windowInsets: WindowInsets = DrawerDefaults.windowInsets, content: @Composable ColumnScope.() -> Unit) {
    val context = LocalConfiguration.current
    if( context.orientation == Configuration.ORIENTATION_PORTRAIT ) {
        DismissibleDrawerSheet(modifier, shape, containerColor, contentColor, tonalElevation, windowInsets, content)
    } else {
        PermanentDrawerSheet(modifier, shape, containerColor, contentColor, tonalElevation, windowInsets, content)
    }
}

/**
 * The confirm slot is left empty, so the only button is OK in the dismiss slot. Both OK and a
 * dismiss request call dismissDialog; showing and hiding stay under the caller's control.
 */
@Composable
fun InfoAlertDialog(title: String, message: String, dismissDialog: () -> Unit) {
    AlertDialog(
        onDismissRequest = dismissDialog,
        confirmButton = InfoDialogEmptyConfirmButton,
        dismissButton = {
            Button(onClick = dismissDialog, content = InfoDialogOkLabel)
        },
        icon = InfoDialogInfoIcon,
        title = { Text(title) },
        text = { Text(message) }
    )

}

/**
 * maxVisibleItems counts bar slots including the More entry. Example: five items and max 3 give
 * two direct items plus More holding three; three items give two plus one overflow, which is then
 * promoted, so all three show and there is no More. A maxVisibleItems below 1 makes take throw
 * IllegalArgumentException.
 */
@Composable
fun NavigationBarWithOverflow(modifier: Modifier, selectedItemId: String, navigationBarItemData: List<NavigationBarItemData>, onItemSelected: (itemId:String) -> Unit, maxVisibleItems: Int = 3) {
    // Shared by the More item's onClick, NavigationBarMenuContent and the DropdownMenu below, so
    // any of them can open or close the menu.
    val menuExpanded = remember { mutableStateOf(false) }
    // Pixel position handed to NavigationBarMenuContent; whatever it holds is converted to the
    // dropdown's dp offset below. Starts at zero.
    val menuAnchorOffset = remember { mutableStateOf(IntOffset.Zero) }

    // Take required items and combine rest into one `More` -> DropDownMenu
    var visibleItems = navigationBarItemData.take(maxVisibleItems-1)
    // A mutable holder whose single instance is passed to NavigationBarMenuContent and
    // NavigationBarMenuItemName. It is not remembered, so it is rebuilt on every recomposition.
    val overflowItems = Ref.ObjectRef<List<NavigationBarItemData>>()
    overflowItems.element = navigationBarItemData.drop(maxVisibleItems-1)
    // A More entry for a single item would take the same slot as the item itself, so that item is
    // shown directly and the overflow list is emptied.
    if( overflowItems.element.size == 1) {
        visibleItems = visibleItems + listOf(overflowItems.element[0])
        overflowItems.element = listOf()
    }
    // Null when the selection is a visible item or matches no id; it drives the More entry's
    // highlight and what its icon and label helpers receive.
    val selectedOverflowItem = overflowItems.element.find { it.id == selectedItemId }

    // Fixed 56dp height whatever the caller's modifier sets earlier in the chain.
    NavigationBar( modifier = modifier.height(56.dp) ) {

        // NavigationBarIcon and NavigationBarLabel return composables that are invoked immediately
        // inside the slots.
        visibleItems.forEach { item ->
            NavigationBarItem(selected = item.id == selectedItemId,
                onClick = { onItemSelected(item.id) },
                icon = { NavigationBarIcon(item)() },
                label = { NavigationBarLabel(item)() }
            )
        }

        // Shown only when two or more items overflow. Tapping it only opens the menu and never
        // calls onItemSelected; it appears selected while the current selection lives in the
        // overflow.
        if (overflowItems.element.isNotEmpty()) {
            NavigationBarItem(selected = selectedOverflowItem != null,
                onClick = { menuExpanded.value = true },
                icon = { NavigationBarMenuContent(menuAnchorOffset, selectedOverflowItem, menuExpanded, overflowItems) },
                label = { NavigationBarMenuItemName(selectedOverflowItem, overflowItems) })

        }
    }

    // The anchor position is in pixels, but the menu offset is given in dp, so the pixel position is
    // converted with the current density.
    val xOffset = with(LocalDensity.current) { menuAnchorOffset.value.x.toDp() }
    val yOffset = with(LocalDensity.current) { menuAnchorOffset.value.y.toDp() }
    // Recomputed on each recomposition, so a new anchor value moves the menu the next time it is
    // shown.
    val dropdownOffset = DpOffset(xOffset, yOffset)
    DropdownMenu(
        expanded = menuExpanded.value,
        onDismissRequest = { menuExpanded.value = false },
        offset = dropdownOffset
    ){
        // Listed in reverse. Example: overflow [C, D, E] appears top to bottom as E, D, C.
        for (item in overflowItems.element.reversed()) {
            // The selected overflow entry is marked with a secondaryContainer background, since
            // DropdownMenuItem has no selected state.
            val currentModifier = if( selectedItemId == item.id ) { Modifier.background(MaterialTheme.colorScheme.secondaryContainer) } else { Modifier }
            // The menu is closed before onItemSelected runs, so a handler that changes the screen
            // does not leave it open.
            DropdownMenuItem(
                text = { ItemNameText(item) },
                onClick = {
                    menuExpanded.value = false
                    onItemSelected(item.id)
                },
                modifier = currentModifier,
                leadingIcon = { ItemIcon(item) })
        }
    }
}

/**
 * Draws a dimmed full-screen overlay with a centered card; tapping the overlay calls onShrink. The
 * modifier parameter styles the inner card, not the overlay.
 */
@Composable
fun DialogLikeBox(modifier: Modifier = Modifier, onShrink: () -> Unit,
                  containerColor: Color = MaterialTheme.colorScheme.secondaryContainer,
                  content: @Composable ColumnScope.() -> Unit) {
    // Paired with indication = null below so tapping the overlay shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // Lightness 0 in hsl is black, so the overlay is black at 50% alpha.
    Box(modifier = Modifier
        .fillMaxSize()
        .clickable(
            interactionSource = interactionSource,
            indication = null
        ) {  onShrink()  }  //fully covering screen, clicking background will reduce size
        .background(Color.hsl(1f, 1f, 0f, 0.5f)),  //fill colour to provide transparent overlay when maximized
    contentAlignment = Alignment.Center){
        // Padding comes before clip and background, so the 50dp acts as a margin outside the
        // coloured card. In portrait the children spread to the card's top and bottom; otherwise
        // they are grouped in the centre.
        Column(modifier = modifier
            .padding(50.dp)
            .clip(MaterialTheme.shapes.medium)
            .background(containerColor),
            verticalArrangement = if( LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) Arrangement.SpaceBetween else Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
        }

    }
}

/**
 * Fills the screen minus the safe-drawing insets; any dismiss request from the dialog calls
 * onClose.
 */
@Composable
fun FullScreenDialog(modifier: Modifier = Modifier,
                     color: Color = MaterialTheme.colorScheme.surfaceVariant,
                     onClose: () -> Unit,
                     content: @Composable () -> Unit) {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current

    // Configuration sizes are already in dp, so only the insets need converting from pixels.
    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp

    val systemBars = WindowInsets.safeDrawing
    val topPadding = with(density) { systemBars.getTop(density).toDp() }
    val bottomPadding = with(density) { systemBars.getBottom(density).toDp() }
    val startPadding = with(density) { systemBars.getLeft(density, layoutDirection).toDp() }
    val endPadding = with(density) { systemBars.getRight(density, layoutDirection).toDp() }

    // Example: an 800dp-tall screen with a 24dp top inset and 48dp bottom inset gives 728dp.
    // coerceAtLeast keeps the size from going negative when the insets exceed the screen.
    val dialogWidth = (screenWidth - startPadding - endPadding).coerceAtLeast(0.dp)
    val dialogHeight = (screenHeight - topPadding - bottomPadding).coerceAtLeast(0.dp)

    Dialog(onDismissRequest = onClose, properties = DialogProperties(true,true,false)) {
        // requiredWidth and requiredHeight impose the computed size even if the dialog window
        // passes tighter constraints.
        Surface(modifier = modifier.requiredWidth(dialogWidth).requiredHeight(dialogHeight),
                color = color) {
            content()
        }
    }
}
