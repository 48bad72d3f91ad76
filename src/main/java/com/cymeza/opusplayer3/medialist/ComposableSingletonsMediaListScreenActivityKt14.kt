/*
 * Draws a category's icon through GlideImageBox. It passes the caller's modifier and the
 * category's icon path, colour and name, with a translucent colour placeholder while the image
 * loads.
 */
package com.cymeza.opusplayer3.medialist

import android.graphics.drawable.ColorDrawable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.placeholder
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.composeutility.GlideImageBox
import com.obdatec.dataaccess.model.database.Category

internal object ComposableSingletonsMediaListScreenActivityKt14 {
    /**
     * The arguments are positional, so their order must match GlideImageBox. A null icon path
     * becomes an empty string, and a null colour stays null.
     */
    @OptIn(ExperimentalGlideComposeApi::class)
    @JvmField
    val lambda_5: @Composable (Category, Modifier) -> Unit = { category, modifier ->
        GlideImageBox(
            modifier,
            category.iconFilePath ?: "",
            category.color?.let { Color(it) },
            category.name,
            placeholder(
                ColorDrawable(
                    colorResource(
                        R.color.icon_translucent
                    ).toArgb()
                )
            ),
            null
        )
    }
}
