/*
 * Builds the Compose UI for a date filter over media items: a year-month list and a day list of
 * tree elements, a header showing the chosen month and day with a remove button, and the item and
 * count-badge visuals. DateFilter reads month and day elements with their item counts from a
 * DateFilterState and turns each into a DateFilterItemUIData whose callbacks pass the tapped
 * element back to the caller. It then hands both lists to DateFilterLists, with
 * WithRowDateFilterItem as the renderer for both. Month labels come from getMonthName, and every
 * row item shows its count in a Badge. Selection and day-list expansion state belong to the
 * caller; these functions only read them and report clicks and long clicks.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.composableui.DateFilterItemUIData
import com.obdatec.fileslist.android.composableui.DateFilterLists
import com.obdatec.fileslist.android.viewmodel.DateFilterState
import com.obdatec.fileslist.android.viewmodel.MediaItemDate
import com.obdatec.utility.treestructure.TreeElement

import java.time.format.DateTimeParseException

/**
 * Maps the state's month and day elements to display data on every recomposition, so selection and
 * counts always reflect the current DateFilterState; nothing is remembered here.
 */
@Composable
fun DateFilter(
    modifier: Modifier = Modifier,
    filterState: DateFilterState,
    monthNamesArray: Array<String>,
    selectDateFilterElement: (TreeElement<MediaItem>) -> Unit,
    getItemContainerColor: @Composable (TreeElement<MediaItem>) -> Color?,
    onLongClick: (TreeElement<MediaItem>) -> Unit,
    getSelectedBadge: (TreeElement<MediaItem>) -> @Composable (Modifier) -> Unit,
    dayListExpandedState: MutableState<Boolean>,
    style: TextStyle = MaterialTheme.typography.bodyMedium
) {
    // Counts are read by position, so the second list of the pair must line up one to one with the
    // first: the count at index i belongs to the element at index i.
    val monthUIData = filterState.monthListAndItemCount.first.mapIndexed { index, monthTreeElement ->
        val fileCount = filterState.monthListAndItemCount.second[index]
        // Each item's callbacks capture its own tree element, so a tap or long tap reports that
        // exact element to the caller instead of an index.
        DateFilterItemUIData(
            text = getMonthName(monthTreeElement.name, monthNamesArray),
            contentCount = fileCount,
            isSelected = filterState.selectedMonth?.name == monthTreeElement.name,
            onSelected = { selectDateFilterElement(monthTreeElement) },
            onLongClick = { onLongClick(monthTreeElement) },
            containerColor = getItemContainerColor(monthTreeElement),
            selectedBadge = getSelectedBadge(monthTreeElement)
        )
    }
    // Day labels use the element name as it stands, unlike months, which go through getMonthName.
    val dayUIData = filterState.dayListAndItemCount.first.mapIndexed { index, dayTreeElement ->
        val dayName = dayTreeElement.name
        val dayFileCount = filterState.dayListAndItemCount.second[index]
        // Selection also compares the parent names, so a day with the same name under a different
        // parent element is not shown as selected.
        DateFilterItemUIData(
            text = dayName,
            contentCount = dayFileCount,
            isSelected =
                filterState.selectedDay?.name == dayTreeElement.name &&
                filterState.selectedDay?.parent?.name == dayTreeElement.parent?.name,
            onSelected = { selectDateFilterElement(dayTreeElement) },
            onLongClick = { onLongClick(dayTreeElement) },
            containerColor = getItemContainerColor(dayTreeElement),
            selectedBadge = getSelectedBadge(dayTreeElement)
        )
    }
    // Both lists use the same renderer and the same surface tint at 2 dp elevation. The expansion
    // state is passed through unchanged, so whoever owns it decides whether the day list is open.
    DateFilterLists(
        modifier = modifier, monthsDateFilterItemUIData = monthUIData, daysDateFilterItemUIData = dayUIData,
        dateFilterItemForMonth = {
            WithRowDateFilterItem(
                data = it,
                backgroundColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp),
                style = style
            )
        },
        dateFilterItemForDay = {
            WithRowDateFilterItem(
                data = it,
                backgroundColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp),
                style = style
            )
        },
        dayListExpandedState = dayListExpandedState
    )

}



/**
 * Shows the active month and day under small labels, with a close button that calls
 * onRemoveFilterClicked. An empty month string counts as no filter.
 */
@Composable
fun DateFilterHeader(
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    monthText: String = "month",
    month: String = "",
    dayText: String = "day",
    day: String = "",
    removeFilterDescription: String = "Remove date filter",
    onRemoveFilterClicked: () -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 60.dp)
            .padding(2.dp)
            .padding(vertical = 2.dp)
            .background(color = backgroundColor)
            .padding(horizontal = 4.dp, vertical = 4.dp)
    ) {
        // The three weighted children (0.5, 0.35 and 0.15) split whatever width the icon and
        // spacers leave, so the month column gets the widest share.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Filled.DateRange,
                modifier = Modifier.padding(start = 4.dp),
                contentDescription = null
            )
            Spacer(modifier = Modifier.width(4.dp))
            Column(modifier = Modifier
                .weight(0.5f)
                .padding(2.dp)) {
                Text(
                    modifier = Modifier.padding(start = 5.dp),
                    text = monthText,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1
                )
                // The minimum width of 80 dp keeps the month value from collapsing when the text
                // is short or empty.
                Text(
                    modifier = Modifier
                        .widthIn(min = 80.dp)
                        .padding(2.dp)
                        .padding(start = 3.dp, end = 3.dp),
                    text = month,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Start,
                    maxLines = 1
                )
            }
            Column(modifier = Modifier
                .weight(0.35f)
                .padding(2.dp)) {
                Text(
                    modifier = Modifier.padding(start = 4.dp),
                    text = dayText,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1
                )
                Text(
                    modifier = Modifier
                        .padding(2.dp)
                        .padding(start = 3.dp, end = 3.dp),
                    text = day, style = MaterialTheme.typography.bodySmall, maxLines = 1
                )
            }
            // The close button is shown only when month is non-empty, so a day value on its own
            // never offers removal. AnimatedVisibility is called on the Row scope to get the row
            // variant of the enter and exit animation.
            Box(modifier = Modifier.weight(0.15f), contentAlignment = Alignment.CenterEnd) {
                this@Row.AnimatedVisibility(
                    visible = month != ""
                ) {
                    IconButton(onClick = onRemoveFilterClicked) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = removeFilterDescription
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.width(2.dp))
        }
    }
}

/**
 * Renders one filter entry as a rounded cell with the count badge at the start and the label at
 * the end. Tapping calls onSelected and a long press calls onLongClick.
 */
@Composable
fun WithRowDateFilterItem(
    data: DateFilterItemUIData,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    selectedBackgroundColor: Color = MaterialTheme.colorScheme.secondaryContainer,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    selectedTextColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
    badgeColor: Color = MaterialTheme.colorScheme.surface,
    badgeTextColor: Color = MaterialTheme.colorScheme.onSurface,
    style: TextStyle = MaterialTheme.typography.bodyMedium
) {
    // Clipping comes before the click handler and the background, so the touch feedback, fill and
    // border all follow the small shape. The fill picks the first that applies: the selected
    // colour, then the item's containerColor, then backgroundColor. For example, an unselected
    // item with a null containerColor uses backgroundColor.
    Box(
        Modifier.fillMaxSize()
            .padding(2.dp)
            .padding(vertical = 2.dp)
            .clip(MaterialTheme.shapes.small)
            .combinedClickable(
                onLongClick = { data.onLongClick() },
                onClick = { data.onSelected() }
            )
            .background(color = if (data.isSelected) selectedBackgroundColor else (data.containerColor ?: backgroundColor))
            .border(0.5.dp, if (data.isSelected) selectedTextColor else textColor, MaterialTheme.shapes.small)
            .padding(1.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(2.dp)
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Badge(
                count = data.contentCount,
                modifier = Modifier.padding(start = 2.dp),
                backgroundColor = badgeColor,
                contentColor = badgeTextColor
            )
            Text(
                text = data.text,
                modifier = Modifier.padding(end = 4.dp),
                style = style,
                color = if (data.isSelected) selectedTextColor else textColor
            )
        }
        // Drawn after the row inside the Box, so the badge sits on top of it. It is pinned
        // bottom-end, and the negative offset pulls it 2 dp left and 8 dp up so it overlaps the
        // cell's corner.
        data.selectedBadge(Modifier.size(16.dp).align(Alignment.BottomEnd).offset(x = (-2).dp, y = (-8).dp))
    }
}

/**
 * Draws the label centred in a bordered cell, with the count badge layered over the start edge.
 * Unlike WithRowDateFilterItem, it reacts only to taps and does not use containerColor or
 * selectedBadge.
 */
@Composable
fun DateFilterItem(
    data: DateFilterItemUIData,
    backgroundColor: Color,
    selectedBackgroundColor: Color,
    textColor: Color,
    selectedTextColor: Color,
    badgeColor: Color,
    badgeTextColor: Color = Color.White
) {
    Box(
        Modifier.fillMaxSize()
            .padding(2.dp)
    ) {
        Box(
            Modifier.fillMaxSize()
                .padding(1.dp).clip(MaterialTheme.shapes.medium).clickable { data.onSelected() }
                .background(color = if (data.isSelected) selectedBackgroundColor else backgroundColor)
                .border(1.dp, if (data.isSelected) selectedTextColor else textColor, MaterialTheme.shapes.medium)
                .padding(8.dp)
        ) {
            Text(
                text = data.text, modifier = Modifier.align(Alignment.Center),
                color = if (data.isSelected) selectedTextColor else textColor,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The badge is a sibling placed after the inner Box, so it is drawn over the cell rather
        // than inside its padding.
        Badge(
            count = data.contentCount,
            modifier = Modifier.align(Alignment.CenterStart).padding(start = 2.dp),
            backgroundColor = badgeColor,
            contentColor = badgeTextColor
        )
    }
}

/**
 * Shows a count in a fixed 22 dp circle. Text too wide for the circle is cut with an ellipsis on a
 * single line, not wrapped or resized.
 */
@Composable
fun Badge(
    count: Int,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    contentColor: Color = Color.White
) {
    Box(
        modifier = modifier
            .size(22.dp)
            .background(color = backgroundColor, shape = CircleShape)
            .border(width = 0.1.dp, color = contentColor, shape = CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = count.toString(),
            color = contentColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1, style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp)
        )
    }
}

// Turns a year-month tree element name into "<year> <month name>", or "--" if it can't be parsed.
fun getMonthName(
    monthTreeElementName: String,
    monthNamesArray: Array<String>
): String {
    // Only a DateTimeParseException is turned into "--"; any other exception still reaches the
    // caller.
    try {
        val monthInt = MediaItemDate.getMonthIntFromYearMonthString(
            monthTreeElementName
        )
        val year = MediaItemDate.getYearIntFromYearMonthString(monthTreeElementName)
        // The month number is 1-based while the array is 0-based, so month 3 selects
        // monthNamesArray[2], and the result reads as the year, a space, then that name.
        return year.toString() + " " + monthNamesArray[monthInt - 1]
    } catch (e: DateTimeParseException) {
        return "--"
    }
}
