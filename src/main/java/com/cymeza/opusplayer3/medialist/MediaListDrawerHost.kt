/*
 * Builds the media list screen's navigation drawer: a 200 dp sheet holding a category filter
 * section and a date filter section, wrapped around the list UI the caller supplies. All data
 * comes through the activity's mediaListScreen: the categories and the filter state are collected
 * as Compose state, so the drawer recomposes when either changes, and the drawer's open state is
 * read from the list screen view model. The two sections' expanded flags are local composition
 * state, and expandCategoryFilter and expandDateFilter close one section whenever the other is
 * opened. Long-pressing a month or day in the date filter adds or removes all of its items through
 * the action-mode view model.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.cymeza.opusplayer3.composeutility.ui.DateFilter
import com.cymeza.opusplayer3.composeutility.ui.getMonthName
import com.obdatec.utility.R
import com.obdatec.utility.android.composableui.appelements.CustomWidthDismissiblePortraitPermanentLandscapeNavigationDrawer
import com.obdatec.utility.android.composableui.appelements.DismissiblePortraitPermanentLandscapeDrawerSheet
import com.obdatec.utility.android.composableui.text.CollapsibleSection

/**
 * Keeps no state of its own beyond the activity; every view model is reached through
 * activity.mediaListScreen each time Content composes, so the host can be created before those
 * view models are read.
 */
internal class MediaListDrawerHost(private val activity: MediaListScreenActivity) {

    /**
     * The date section starts expanded and the category section collapsed, so at most one is open
     * from the start and the toggle helpers keep it so. Those two flags use remember and reset
     * when the drawer content leaves composition, while the day picker flag uses rememberSaveable
     * and survives activity recreation. The month header text is the selected month's name mapped
     * through getMonthName against the months string array, or an empty string when no month is
     * selected; the day name likewise falls back to an empty string.
     */
    @Composable
    fun Content(medialistUI: @Composable () -> Unit) {
        // The horizontal safe-drawing insets pad the whole drawer so neither the sheet nor the
        // list sits under horizontal system bars or cutouts. In the date section, each badge
        // lambda looks up the month's or day's items afresh when it is drawn and passes the
        // drawer's receiver scope on to DateFilterBadge.
        CustomWidthDismissiblePortraitPermanentLandscapeNavigationDrawer(
            drawerWidth = 200.dp,
            drawerSheet = { DismissiblePortraitPermanentLandscapeDrawerSheet(content = it) },
            drawerSheetContent = {
                val categoryFilterViewModel = activity.mediaListScreen.categoryFilterViewModel
                // Category filter
                val categoriesState = categoryFilterViewModel.categories.collectAsState()
                val isCategoryFilterExpanded = remember { mutableStateOf(false) }

                val filterUIModel = activity.mediaListScreen.mediaListScreenViewModel.filterState.collectAsState().value
                val monthName = filterUIModel.selectedMonth?.name ?: ""
                val monthsArray = activity.resources.getStringArray(R.array.months)
                val currentMonth = if (monthName != "") getMonthName(monthName, monthsArray) else ""

                val dayName = filterUIModel.selectedDay?.name.orEmpty()
                val isDateFilterExpanded = remember { mutableStateOf(true) }
                val isDayPickerExpanded = rememberSaveable { mutableStateOf(false) }

                Spacer(modifier = Modifier.height(5.dp))
                CollapsibleSection(
                    isVisible = isCategoryFilterExpanded.value,
                    onToggle = {
                        expandCategoryFilter(isCategoryFilterExpanded, isDateFilterExpanded, !isCategoryFilterExpanded.value)
                    },
                    color = MaterialTheme.colorScheme.secondaryContainer,
                    toggleable = true,
                    header = { modifier, onToggle -> CategoryFilterHeaderContent(categoriesState)(modifier, onToggle) },
                    modifier = Modifier
                        .padding(NavigationDrawerItemDefaults.ItemPadding)
                        .clip(MaterialTheme.shapes.small)
                        .border(1.dp, MaterialTheme.colorScheme.onSurface, MaterialTheme.shapes.small)
                        .background(MaterialTheme.colorScheme.surface),
                    // Toggling a category re-filters the list through the category filter
                    // repository that the list view model shares.
                    content = { CategoryFilterContent(categoryFilterViewModel, categoriesState, activity)() }
                )

                Spacer(modifier = Modifier.height(16.dp))

                CollapsibleSection(
                    isVisible = isDateFilterExpanded.value,
                    onToggle = {
                        expandDateFilter(isDateFilterExpanded, isCategoryFilterExpanded, !isDateFilterExpanded.value)
                    },
                    color = MaterialTheme.colorScheme.secondaryContainer,
                    toggleable = true,
                    header = { modifier, onToggle -> DateFilterHeaderContent(activity, currentMonth, dayName)(modifier, onToggle) },
                    modifier = Modifier
                        .padding(NavigationDrawerItemDefaults.ItemPadding)
                        .clip(MaterialTheme.shapes.small)
                        .border(1.dp, MaterialTheme.colorScheme.onSurface, MaterialTheme.shapes.small)
                        .background(MaterialTheme.colorScheme.surface),
                    content = {
                        DateFilter(
                            modifier = Modifier.padding(start = 2.dp, end = 2.dp, bottom = 8.dp),
                            filterState = filterUIModel,
                            monthNamesArray = monthsArray,
                            selectDateFilterElement = DateFilterElementSelector(activity.mediaListScreen.mediaListScreenViewModel),
                            getItemContainerColor = { DateFilterElementColor(activity)(it) },
                            // Selects all items of the month or day, or deselects them if they are all selected
                            onLongClick = { treeElement ->
                                val elementsInMonthOrDay = activity.mediaListScreen.getElementsInMonthOrDay(treeElement)
                                if (activity.mediaListScreen.actionModeViewModel.areAllItemSelected(elementsInMonthOrDay))
                                    activity.mediaListScreen.actionModeViewModel.removeItems(elementsInMonthOrDay)
                                else
                                    activity.mediaListScreen.actionModeViewModel.addItems(elementsInMonthOrDay)
                            },
                            getSelectedBadge = { treeElement ->
                                val badge: @Composable (Modifier) -> Unit = {
                                    DateFilterBadge(
                                        activity,
                                        activity.mediaListScreen.getElementsInMonthOrDay(treeElement),
                                        this@CustomWidthDismissiblePortraitPermanentLandscapeNavigationDrawer
                                    )(it)
                                }
                                badge
                            },
                            dayListExpandedState = isDayPickerExpanded,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                )
            },
            modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal)),
            drawerState = activity.mediaListScreen.mediaListScreenViewModel.drawerState
        ) {
            // The caller's list UI is emitted as the drawer's main content slot; its visibility
            // next to the sheet depends on the drawer component and the drawerState passed above.
            medialistUI()
        }
    }

    /**
     * Called from the date header's toggle with the negation of the current flag, so each tap
     * flips the section.
     */
    private fun expandDateFilter(
        isDateFilterExpanded: MutableState<Boolean>,
        isCategoryFilterExpanded: MutableState<Boolean>,
        value: Boolean
    ) {
        // The new value is written before it is tested, so the test below sees the section's state
        // after this toggle.
        isDateFilterExpanded.value = value
        // Only opening the date section changes the other flag; closing it leaves the category
        // section as it was, so both sections can end up closed at once.
        if (isDateFilterExpanded.value)
            isCategoryFilterExpanded.value = false
    }

    /**
     * The category counterpart of expandDateFilter, called from the category header's toggle with
     * the negation of its current flag.
     */
    private fun expandCategoryFilter(
        isCategoryFilterExpanded: MutableState<Boolean>,
        isDateFilterExpanded: MutableState<Boolean>,
        value: Boolean
    ) {
        // Opening the category section is what forces the date section shut on the next line.
        isCategoryFilterExpanded.value = value
        // Example: with the date section open and the category section closed, tapping the
        // category header passes true, so the category flag becomes true and the date flag false;
        // tapping it again passes false and leaves both closed.
        if (isCategoryFilterExpanded.value)
            isDateFilterExpanded.value = false
    }
}
