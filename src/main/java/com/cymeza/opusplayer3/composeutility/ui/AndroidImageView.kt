package com.cymeza.opusplayer3.composeutility.ui

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide

/**
 * An [ImageView] showing the image at [uri] through Glide, with [placeholder] while it loads or
 * when it fails. [fitCenter] shows the whole image; otherwise it is cropped to fill the view.
 */
@Composable
fun AndroidImageView(
    modifier: Modifier,
    uri: String,
    @DrawableRes placeholder: Int,
    onClick: () -> Unit,
    fitCenter: Boolean
) {
    AndroidView(
        modifier = modifier,
        factory = { context -> ImageView(context) },
        update = { imageView ->
            imageView.scaleType = if (fitCenter) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            imageView.setOnClickListener { onClick() }
            Glide.with(imageView).load(uri).placeholder(placeholder).error(placeholder).into(imageView)
        }
    )
}
