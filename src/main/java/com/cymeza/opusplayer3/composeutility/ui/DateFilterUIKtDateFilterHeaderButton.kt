/*
 * Wraps a remove-filter icon button as content for an AnimatedVisibilityScope. The click callback
 * and the accessibility text are captured at construction. invoke passes its scope, composer and
 * flags straight to that content.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Implements Function3 itself, so an instance can be passed wherever animated-visibility content
 * of that shape is expected.
 */
internal class DateFilterUIKtDateFilterHeaderButton(
    private val onRemoveFilterClicked: () -> Unit,
    private val removeFilterContentDescription: String
) : Function3<AnimatedVisibilityScope, Composer?, Int, Unit> {

    // Button that removes the date filter, shown while the header is visible
    private val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        IconButton(
            onClick = onRemoveFilterClicked,
            modifier = Modifier.size(24.dp)
        ) {
            // The icon is 20.dp inside a 24.dp button, which leaves 2.dp on each side. It is
            // tinted onSecondaryContainer to match the header's colour.
            Icon(
                imageVector = Icons.Filled.Clear,
                contentDescription = removeFilterContentDescription,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSecondaryContainer
            )
        }
    }

    /**
     * The cast is unchecked because the receiver-style lambda is called through its plain
     * Function3 form. p2 and p3 are forwarded unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: AnimatedVisibilityScope, p2: Composer?, p3: Int) {
        // A composable lambda compiles to a function taking the composer and the changed flags
        return (content as Function3<AnimatedVisibilityScope, Composer?, Int, Unit>).invoke(p1, p2, p3)
    }
}
