/*
 * Draws a category's icon image through GlideImageBox at the caller's modifier, with
 * CategoryPlaceholderContent for the same category supplied as the Glide placeholder.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.placeholder
import com.cymeza.opusplayer3.composeutility.GlideImageBox
import com.obdatec.dataaccess.model.database.Category

/**
 * The opt-in is needed because Glide's Compose placeholder API is marked experimental.
 */
@OptIn(ExperimentalGlideComposeApi::class)
class CategoryIconModifierContent(private val category: Category) : @Composable (Modifier) -> Unit {
    @Composable
    override fun invoke(modifier: Modifier) {
        // A null iconFilePath is passed on as an empty string.
        GlideImageBox(
            modifier = modifier,
            mediaAddress = category.iconFilePath ?: "",
            contentDescription = "",
            placeholder = placeholder { CategoryPlaceholderContent(category)() },
            onClick = null,
        )
    }
}
