/*
 * Draws a 24 dp circular category icon through CategoryExpandableIcon, keyed by a stable string so
 * Compose ties its state to one list entry. While the image loads, Glide shows the placeholder
 * built from CategoryIconPlaceholderContent.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.placeholder
import com.obdatec.dataaccess.model.database.Category

@OptIn(ExperimentalGlideComposeApi::class)
internal class CategoryIconContent(
    private val stableKey: String,
    private val iconPath: String,
    private val category: Category
) {
    @Composable
    operator fun invoke(mod: Modifier) {
        // key(stableKey) makes Compose treat the icon as a new node when the key changes, so
        // remembered state is not reused for another item.
        key(stableKey) {
            CategoryExpandableIcon(
                mod.size(24.dp).clip(CircleShape),
                iconPath,
                stableKey,
                { key: String ->
                    println("DMESSAGE: category icon clicked for $key")
                },
                placeholder { CategoryIconPlaceholderContent(category)() }
            )
        }
    }
}
