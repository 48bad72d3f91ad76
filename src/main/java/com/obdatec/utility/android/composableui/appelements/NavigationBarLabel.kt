/*
 * Renders a navigation bar item's name as a one-line label.
 */
package com.obdatec.utility.android.composableui.appelements

import androidx.compose.foundation.basicMarquee
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

class NavigationBarLabel(
    private val item: NavigationBarItemData
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // With soft wrap off and one line, the name never breaks; basicMarquee scrolls it
        // horizontally when it is wider than the space given.
        Text(
            text = item.itemName,
            modifier = Modifier.basicMarquee(),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}
