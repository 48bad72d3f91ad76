/*
 * Draws the 60 dp tall, transparent category filter header, flagging whether any category is
 * hidden; it implements the composable header signature that takes a modifier and a toggle
 * callback.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obdatec.fileslist.android.view.composableui.CategoryFilterHeader
import com.obdatec.fileslist.android.viewmodel.CategoryFilterItem

internal class CategoryFilterHeaderContent(
    private val categories: State<List<CategoryFilterItem>>
) : @Composable (Modifier, () -> Unit) -> Unit {
    @Composable
        override fun invoke(modifier: Modifier, onToggle: () -> Unit) {
            // The caller's modifier is extended rather than replaced, so its own sizing and
            // padding stay in effect.
            CategoryFilterHeader(
                modifier.height(60.dp),
                Color.Transparent,
                // true when at least one category is hidden
                categories.value.any { !it.isVisible }
            )
        }
    }
