/*
 * Draws the 60 dp tall, transparent date filter header, showing the selected month and day strings
 * beside their labels, plus an action that removes the date filter.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cymeza.opusplayer3.composeutility.ui.DateFilterHeader
import com.obdatec.utility.R

internal class DateFilterHeaderContent(
    private val activity: MediaListScreenActivity,
    private val selectedMonthString: String,
    private val selectedDayString: String
) : @Composable (Modifier, () -> Unit) -> Unit {
    @Composable
        override fun invoke(modifier: Modifier, onToggle: () -> Unit) {
            // Labels come from the utility module's R, imported here instead of the app's, and the
            // remove callback is a reference bound to the screen's view model at composition time.
            DateFilterHeader(
                modifier.height(60.dp),
                Color.Transparent,
                stringResource(R.string.month),
                selectedMonthString,
                stringResource(R.string.day),
                selectedDayString,
                stringResource(R.string.remove_date_filter),
                activity.mediaListScreen.mediaListScreenViewModel::removeDateFilter
            )
        }
    }
