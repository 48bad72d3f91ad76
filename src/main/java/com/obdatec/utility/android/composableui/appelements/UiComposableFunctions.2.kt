package com.obdatec.utility.android.composableui.appelements

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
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
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun AppMenuButton(modifier: Modifier = Modifier,
                  icon: ImageVector = Icons.Filled.MoreVert,
                  contentDescription: String = "Menu",
                  dropDownMenuContent: @Composable ColumnScope.( closeDropDown :() -> Unit) -> Unit) {
    var expanded by remember { mutableStateOf(false)}

    IconButton(onClick = { expanded = true }, modifier = modifier) {
        Icon(imageVector = icon, contentDescription = contentDescription)
    }

    DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
        // The content gets a callback that closes the menu, so an item can dismiss it after
        // acting.
        dropDownMenuContent {
            expanded = false
        }
    }
}

@Composable
fun CustomWidthDismissibleNavigationDrawer(width: Dp, drawerSheet : @Composable (drawerSheetContent : @Composable ColumnScope.() -> Unit) -> Unit, drawerSheetContent : @Composable ColumnScope.() -> Unit, modifier: Modifier = Modifier, state: DrawerState = rememberDrawerState(initialValue = DrawerValue.Closed), gesturesEnabled: Boolean = true, content: @Composable () -> Unit) {

    val originalDensity = LocalDensity.current
    // Scale density so that a 360dp wide drawer is laid out at the requested width
    val newFixedWidthDensity = Density(
        (originalDensity.density * width.value / 360.dp.value) + 0.1f
    )

    CompositionLocalProvider(
        LocalDensity provides newFixedWidthDensity,
    ) {
        // The scaled density applies only to the drawer's own sizing. The sheet and the main
        // content are put back on the caller's density so their dp values and text are not
        // stretched.
        DismissibleNavigationDrawer(drawerContent = {
            CompositionLocalProvider(LocalDensity provides originalDensity) {
                drawerSheet(drawerSheetContent)
            }
        }, modifier, state, gesturesEnabled) {
            CompositionLocalProvider(LocalDensity provides originalDensity) {
                content()
            }
        }
    }
}

@Composable
fun CustomWidthPermanentNavigationDrawer(width: Dp, drawerSheet : @Composable (drawerSheetContent : @Composable ColumnScope.() -> Unit) -> Unit, drawerSheetContent : @Composable ColumnScope.() -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val originalDensity = LocalDensity.current
    // Scale density so that a 360dp wide drawer is laid out at the requested width
    CompositionLocalProvider(
        LocalDensity provides Density(
            (originalDensity.density * width.value / 360.dp.value) + 0.1f
        ),
    ) {
        PermanentNavigationDrawer(drawerContent = {
            CompositionLocalProvider(LocalDensity provides originalDensity) {
                drawerSheet(drawerSheetContent)
            }
        }, modifier) {
            CompositionLocalProvider(LocalDensity provides originalDensity) {
                content()
            }
        }
    }
}

@Composable
fun CustomWidthDismissiblePortraitPermanentLandscapeNavigationDrawer(width: Dp, drawerSheet : @Composable (drawerSheetContent : @Composable ColumnScope.() -> Unit) -> Unit, drawerSheetContent : @Composable ColumnScope.() -> Unit, modifier: Modifier = Modifier, state: DrawerState = rememberDrawerState(initialValue = DrawerValue.Closed), gesturesEnabled: Boolean = true, content: @Composable () -> Unit) {
    val context = LocalConfiguration.current
    // Every orientation other than portrait, including undefined, uses the permanent drawer.
    if( context.orientation == Configuration.ORIENTATION_PORTRAIT ) {
        CustomWidthDismissibleNavigationDrawer(width, drawerSheet, drawerSheetContent, modifier, state, gesturesEnabled, content)
    } else {
        CustomWidthPermanentNavigationDrawer(width, drawerSheet, drawerSheetContent, modifier, content)
    }
}

@Composable
fun DismissiblePortraitPermanentLandscapeDrawerSheet(modifier: Modifier = Modifier, shape: Shape = RectangleShape, containerColor: Color = MaterialTheme.colorScheme.surface, contentColor: Color = contentColorFor(containerColor), tonalElevation: Dp = DrawerDefaults.DismissibleDrawerElevation, windowInsets: WindowInsets = DrawerDefaults.windowInsets, content: @Composable ColumnScope.() -> Unit) {
    // This must use the same orientation test as the drawer choice, so the sheet type always
    // matches the drawer it sits in.
    val context = LocalConfiguration.current
    if( context.orientation == Configuration.ORIENTATION_PORTRAIT ) {
        DismissibleDrawerSheet(modifier, shape, containerColor, contentColor, tonalElevation, windowInsets, content)
    } else {
        PermanentDrawerSheet(modifier, shape, containerColor, contentColor, tonalElevation, windowInsets, content)
    }
}

@Composable
fun InfoAlertDialog(title: String, message: String, dismissDialog: () -> Unit) {
    // Both the dismiss button and an outside dismiss call dismissDialog, so the caller decides
    // when the dialog leaves the composition.
    AlertDialog(
        onDismissRequest = dismissDialog,
        confirmButton = {  },
        dismissButton = {
            Button(onClick = dismissDialog) {}
        },
        icon = {  },
        title = { Text(title) },
        text = { Text(message) }
    )

}

@Composable
fun NavigationBarWithOverflow(modifier: Modifier, selectedItemId: String, navigationBarItemData: List<NavigationBarItemData>, onItemSelected: (itemId:String) -> Unit, maxVisibleItems: Int = 3) {
    var expanded by remember { mutableStateOf(false) }
    var anchorOffset by remember { mutableStateOf(IntOffset.Zero) }

    // Take required items and combine rest into one `More` -> DropDownMenu
    var visibleItems = navigationBarItemData.take(maxVisibleItems-1)
    // Visible items fill maxVisibleItems-1 slots, leaving one slot for More. maxVisibleItems must
    // be at least 1, because take() and drop() throw on a negative count.
    var moreMenuItems = navigationBarItemData.drop(maxVisibleItems-1)
    // A single leftover item is shown directly rather than behind a More entry. For example, with
    // 3 items and max 3, you get 2 visible plus 1 leftover, so all 3 are shown. With 4 items, 2
    // are shown plus More holding 2.
    if( moreMenuItems.size == 1) {
        visibleItems = visibleItems + listOf(moreMenuItems[0])
        moreMenuItems = listOf()
    }
    // This is null when the selection is among the visible items or matches no id. When it is
    // non-null, the More slot shows that item's icon and label and appears selected.
    val selectedOverflowItem = moreMenuItems.find { it.id == selectedItemId }

    NavigationBar( modifier = modifier.height(56.dp) ) {

        visibleItems.forEach { item ->
            NavigationBarItem(selected = item.id == selectedItemId,
                onClick = { onItemSelected(item.id) },
                icon = { Icon(imageVector = item.icon, contentDescription = item.label) },
                label = { Text(item.label) }
            )
        }

        if (moreMenuItems.isNotEmpty()) {
            NavigationBarItem(selected = selectedOverflowItem != null,
                onClick = { expanded = true },
                icon = {
                    // Remember where the overflow item sits so the menu opens next to it
                    Icon(imageVector = selectedOverflowItem?.icon ?: Icons.Filled.MoreVert,
                        contentDescription = selectedOverflowItem?.label ?: "More",
                        modifier = Modifier.onGloballyPositioned { coordinates ->
                            anchorOffset = coordinates.positionInRoot().round()
                        })
                },
                label = { Text(selectedOverflowItem?.label ?: "More") })

        }
    }

    // positionInRoot reports pixels, but the menu offset is given in dp, so the pixel position is
    // converted with the current density.
    val xOffset = with(LocalDensity.current) { anchorOffset.x.toDp() }
    val yOffset = with(LocalDensity.current) { anchorOffset.y.toDp() }
    val dropdownOffset = DpOffset(xOffset, yOffset)
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { expanded = false },
        offset = dropdownOffset
    ){
        // Overflow entries are listed last-first, the reverse of the input order.
        for (item in moreMenuItems.reversed()) {
            // The selected overflow entry gets a background highlight, because DropdownMenuItem
            // has no selected state of its own.
            val currentModifier = if( selectedItemId == item.id ) { Modifier.background(MaterialTheme.colorScheme.secondaryContainer) } else { Modifier }
            DropdownMenuItem(
                text = { Text(item.label) },
                onClick = {
                    expanded = false
                    onItemSelected(item.id)
                },
                modifier = currentModifier,
                leadingIcon = { Icon(imageVector = item.icon, contentDescription = item.label) })
        }
    }
}

@Composable
fun DialogLikeBox(modifier: Modifier = Modifier, onShrink: () -> Unit,
                  containerColor: Color = MaterialTheme.colorScheme.secondaryContainer,
                  content: @Composable ColumnScope.() -> Unit) {
    // With no indication, tapping the backdrop shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // The caller's modifier goes to the inner Column, not the full-screen backdrop.
    Box(modifier = Modifier
        .fillMaxSize()
        .clickable(
            interactionSource = interactionSource,
            indication = null
        ) {  onShrink()  }  //fully covering screen, clicking background will reduce size
        .background(Color.hsl(1f, 1f, 0f, 0.5f)),  //fill colour to provide transparent overlay when maximized
    contentAlignment = Alignment.Center){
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

@Composable
fun FullScreenDialog(modifier: Modifier = Modifier,
                     color: Color = MaterialTheme.colorScheme.surfaceVariant,
                     onClose: () -> Unit,
                     content: @Composable () -> Unit) {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current

    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp

    val systemBars = WindowInsets.safeDrawing
    val topPadding = with(density) { systemBars.getTop(density).toDp() }
    val bottomPadding = with(density) { systemBars.getBottom(density).toDp() }
    val startPadding = with(density) { systemBars.getLeft(density, layoutDirection).toDp() }
    val endPadding = with(density) { systemBars.getRight(density, layoutDirection).toDp() }

    // The dialog fills the screen minus the safe-drawing insets on each side. coerceAtLeast keeps
    // the size at 0 if the insets add up to more than the screen.
    val dialogWidth = (screenWidth - startPadding - endPadding).coerceAtLeast(0.dp)
    val dialogHeight = (screenHeight - topPadding - bottomPadding).coerceAtLeast(0.dp)

    // The arguments are back press, outside click, and platform default width. Turning the default
    // width off lets the dialog be as wide as the computed size.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(true,true,false)) {
        // Required sizes ignore the incoming constraints, so the Surface keeps the computed size.
        Surface(modifier = modifier.requiredWidth(dialogWidth).requiredHeight(dialogHeight),
                color = color) {
            content()
        }
    }
}
