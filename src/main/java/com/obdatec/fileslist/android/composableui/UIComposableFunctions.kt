/*
 * Builds the Compose UI for a media list screen: search top bars tied to the view model's filter
 * keyword, an action-mode bar that shows how many items are selected, and a two-column month/day
 * date filter. The search bars collect the keyword as Compose state for display and send every
 * edit to filterByName. In the date filter, each month row reports its position into a shared map.
 * A month click copies that row's position into the animation pivot, runs the item's own handler,
 * and then starts the days-list animation through a callback that the animation's content lambda
 * assigns during composition.
 */
package com.obdatec.fileslist.android.composableui

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.obdatec.fileslist.android.viewmodel.MediaListViewModel
import com.obdatec.utility.android.composableui.Utility
import com.obdatec.utility.android.composableui.animation.TranslateAndScaleAnimation
import com.obdatec.utility.android.composableui.text.SearchTextField

import kotlinx.coroutines.launch

/**
 * Centers a full-width search field. Edits go to the view model, and the field shows the collected
 * keyword, so the text always reflects the view model's current value after recomposition.
 */
@Composable
fun TopBarWithoutAppBar(viewModel : MediaListViewModel, containerColor : Color = MaterialTheme.colorScheme.secondaryContainer) {
    // collectAsState subscribes to the flow, so any change to the keyword recomposes this
    // function.
    val keyword = viewModel.currentFilterKeyword.collectAsState()
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        SearchTextField(
            currentFilterKeyword = keyword.value,
            search = { newText ->
                viewModel.filterByName(newText)
            },
            modifier = Modifier,
            color = containerColor
        )
    }
}

/**
 * Uses the same search wiring as TopBarWithoutAppBar, but places the field as the title of a
 * CenterAlignedTopAppBar at a fixed 55dp height. The navigation icon, actions and scroll behavior
 * are passed straight through, and the opt-in is needed because this Material3 bar is marked
 * experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchTextTopBarWithCenterAlignedTopBar(
    viewModel : MediaListViewModel,
    containerColor : Color = MaterialTheme.colorScheme.secondaryContainer,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    scrollBehavior: TopAppBarScrollBehavior? = null
) {
    val keyword = viewModel.currentFilterKeyword.collectAsState()
    CenterAlignedTopAppBar(
        title = {
            SearchTextField(
                currentFilterKeyword = keyword.value,
                search = { newText ->
                    viewModel.filterByName(newText)
                },
                modifier = Modifier.height(55.dp),
                color = containerColor
            )
        },
        navigationIcon = navigationIcon,
        actions = actions,
        scrollBehavior = scrollBehavior
    )
}


/**
 * Title row for selection mode: a cancel button that calls exitActionMode, followed by the
 * selection count. The caller owns both the count and the exit logic.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActionModeTopBarWithCenterAlignedTopBar(
    numberOfSelectedItems : Int,
    exitActionMode : () -> Unit,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    scrollBehavior: TopAppBarScrollBehavior? = null
) {
    CenterAlignedTopAppBar(
        title = {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = exitActionMode,
                    content = {
                        Icon(Icons.Filled.Cancel,"")
                    }
                )
                // The count is shown as a bare number; for example, 3 selected items display as
                // "3".
                Text(numberOfSelectedItems.toString())
            }
        },
        navigationIcon = navigationIcon,
        actions = actions,
        scrollBehavior = scrollBehavior
    )
}

/**
 * Each [LazyColumn] receives as parameter:
 *
 *  - a Composable fun rendering a [DateFilterItemUIData];
 *
 *  - the corresponding list (e.g. [monthsDateFilterItemUIData]).
 */
@Composable
fun DateFilterLists(
    modifier: Modifier = Modifier,
    monthsDateFilterItemUIData: List<DateFilterItemUIData>,
    daysDateFilterItemUIData: List<DateFilterItemUIData>,
    dateFilterItemForMonth: @Composable (DateFilterItemUIData) -> Unit,
    dateFilterItemForDay: @Composable (DateFilterItemUIData) -> Unit,
    dayListExpandedState: MutableState<Boolean>
) {
    // Coroutine scope for handling animation
    val animationScope = rememberCoroutineScope()

    // State to track the position of the clicked item
    val clickedButtonPosition = remember { mutableStateOf(Offset(0f, 0f)) }

    // State to store the position of each row
    val rowPositions = remember { mutableStateOf<Map<Int, Offset>>(emptyMap()) }

    // Kotlin captures this var by reference, so a click handler reads it at click time and gets
    // the callback assigned inside TranslateAndScaleAnimation's content. Before that assignment,
    // calling it does nothing.
    var startAnimation : (Boolean) -> Unit = {}

    Row (modifier = modifier,horizontalArrangement =  Arrangement.Start, verticalAlignment = Alignment.Top) {

        // Left side LazyColumn (Months) - takes 65% of the width
        LazyColumn(modifier = Modifier.weight(0.65f)) {
            // Keys are positions, not item identity. Row state, including the remembered position
            // callback, therefore stays with the index if the list contents change.
            items(
                count = monthsDateFilterItemUIData.size,
                key = { index -> index }  // Using index as key for each row
            ) { index ->
                // Get the current DateFilterItemUIData
                val currentItem = monthsDateFilterItemUIData[index]

                // Copy the current item with the additional onClick logic
                val modifiedItem = currentItem.copy(
                    onSelected = {
                        // Start the coroutine to handle the animation
                        animationScope.launch {
                            // Get the position of this item from the rowPositions map
                            rowPositions.value[index]?.let { position ->
                                clickedButtonPosition.value = position
                            }
                            // The pivot is set before the item's own handler runs, and the
                            // animation starts only after both. If this index has not reported a
                            // position yet, the previous pivot is reused.
                            currentItem.onSelected()
                            // Trigger the animation after saving the position
                            startAnimation(true)
                        }
                    }
                )

                // remember(index) keeps one lambda per row across recompositions. Each call builds
                // a new map instead of mutating the old one, because only a new value assigned to
                // the state is observed. For example, {0:(10,20)} plus row 1 at (10,80) becomes a
                // new map holding both entries.
                val callbackOnPositioned = remember(index) {
                    { offset: Offset ->
                        // Save the position of the current row in the rowPositions map
                        val updatedPositions = rowPositions.value.toMutableMap()
                        updatedPositions[index] = offset
                        rowPositions.value = updatedPositions
                    }
                }

                // Render the DateFilterItem with the modified item (with the onClick)
                Box(
                    modifier = with(Utility) {
                        // Utility's getCenter modifier extension is given the callback, which
                        // receives an Offset for this row.
                        Modifier.getCenter(callbackOnPositioned)
                    },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The caller's renderer gets the wrapped item, so its onSelected triggers the
                    // position capture and the animation.
                    dateFilterItemForMonth(
                        modifiedItem
                    )
                }
            }
        }

        // Spacer between the months and days list
        Spacer(Modifier.width(4.dp))

        // Animates the days list with a 300 ms EaseInOut tween around the clicked month's
        // position, driven by dayListExpandedState. The content lambda stores
        // startAnimationCallback into startAnimation on every composition, which is how month
        // clicks reach the animation.
        TranslateAndScaleAnimation(
            offsetPivotToZoom = clickedButtonPosition.value,
            animationSpec = tween(durationMillis = 300, easing = EaseInOut),
            expandedState = dayListExpandedState,
        ) { modifier, startAnimationCallback ->
            startAnimation = startAnimationCallback
            // Render the LazyColumn for days
            LazyColumn(modifier = modifier.weight(0.35f)) {
                // Day items are rendered unchanged; their selection does not touch the animation
                // state.
                items(
                    count = daysDateFilterItemUIData.size,
                    key = { index -> index }  // Using index as key for each row
                ) { index ->
                    // Render the DateFilterItem for the day
                    dateFilterItemForDay(
                        daysDateFilterItemUIData[index]
                    )
                }
            }
        }
    }
}
