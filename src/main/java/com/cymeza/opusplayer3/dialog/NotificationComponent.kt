/*
 * Draws a notification as a Compose card with three stacked parts: a header row, an optional
 * progress bar and a row of buttons. Each Action supplies one button's label, icon and callback.
 * The component keeps no state of its own, so the caller decides what a tap changes and recomposes
 * it with new arguments.
 */
package com.cymeza.opusplayer3.dialog

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** One button of a [NotificationComponent]: its label, its icon and what a tap does. */
data class Action(val label: String, @DrawableRes val icon: Int, val onClick: () -> Unit)

/**
 * A notification drawn in Compose: the tinted icon beside the title and text, a progress bar while
 * [showProgressBar] is set, then one button per action.
 */
@Composable
fun NotificationComponent(
    title: String,
    text: String,
    @DrawableRes icon: Int,
    iconTint: Color,
    actions: List<Action>,
    showProgressBar: Boolean
) {
    /**
     * The card fills the width with an 8dp margin, and its children stack vertically in the card's
     * column.
     */
    Card(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // With a null content description, accessibility services skip this icon and read only
            // the title and text beside it.
            Icon(painter = painterResource(icon), contentDescription = null, tint = iconTint)
            Column(modifier = Modifier.padding(start = 8.dp)) {
                Text(text = title, style = MaterialTheme.typography.titleSmall)
                Text(text = text, style = MaterialTheme.typography.bodySmall)
            }
        }
        // When showProgressBar is false nothing is emitted here, so the card is shorter instead of
        // keeping an empty gap.
        if (showProgressBar) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp))
        }
        Row {
            // An empty actions list still emits an empty Row and draws no buttons.
            actions.forEach { action ->
                TextButton(onClick = action.onClick) {
                    // The label doubles as the icon's description, so a screen reader announces it
                    // along with the visible text.
                    Icon(painter = painterResource(action.icon), contentDescription = action.label)
                    Text(text = action.label)
                }
            }
        }
    }
}
