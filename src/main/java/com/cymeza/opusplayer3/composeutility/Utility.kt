/*
 * Shared Compose helpers for the player UI. They cover theme-derived colors (one brightens with
 * the peak of a sample buffer), a composition-local map of expanded media items, Glide image boxes
 * with optional background and click, a vertical playback-speed slider, and configuration or
 * resource lookups. The view-model speed slider collects the time-stretching factor and delegates
 * to a stateless overload that reports changes through a callback. Code reading
 * LocalExpandedMediaElementsMap must sit inside ExpandedMediaItemsMapCompositionLocalProvider, or
 * it receives null.
 */
package com.cymeza.opusplayer3.composeutility

import android.content.res.Configuration
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.Placeholder
import com.bumptech.glide.integration.compose.placeholder
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.composeutility.ui.getSliderValueFromSpeed
import com.cymeza.opusplayer3.composeutility.ui.getSpeedFromSliderValue
import com.obdatec.audioplayer.android.viewmodel.AndroidAudioPlayerViewModel
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.utility.android.composableui.position.rotateLayout270
import kotlin.math.max
import kotlin.math.min

/**
 * Defaults to null, so readers outside the provider get no map rather than a shared one.
 */
val LocalExpandedMediaElementsMap =
    staticCompositionLocalOf<SnapshotStateMap<String, MediaItem>?> { null }

@Composable
fun colorModifiedByShortArray(shortArray: ShortArray): Color {
    val originalColor = MaterialTheme.colorScheme.primaryContainer
    val color = remember { mutableStateOf(
        Color(colorToInt(originalColor) + shortArray.max().toInt())
    )}
    val hsl = originalColor.toHSL()
    val hue = hsl.first
    val saturation = hsl.second
    // Lightness rises with the largest sample, by at most 0.1 at Short.MAX_VALUE; e.g. base 0.5
    // with max 16384 gives about 0.55. A negative maximum darkens it, and an empty array makes
    // max() throw.
    val lightness = hsl.third + shortArray.max().toFloat() / 10 / Short.MAX_VALUE
    // Only the upper end is capped, at 0.8; hue and saturation stay those of primaryContainer.
    color.value = Color.hsl(hue = hue, saturation = saturation, lightness = min(lightness, 0.8f))
    return color.value
}

@Composable
fun enabledAndDisabledPrimaryThemeButtonsColors(): ButtonColors {
    return ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
        disabledContainerColor = MaterialTheme.colorScheme.primaryContainer,
        disabledContentColor = MaterialTheme.colorScheme.onPrimaryContainer
    )
}

/**
 * Packs the components into an ARGB int, scaling each 0..1 channel to 0..255 with truncation; e.g.
 * alpha 1.0 gives 255 in bits 24 to 31.
 */
fun colorToInt(color: Color): Int {
    val a = (color.alpha * 255).toInt()
    val r = (color.red * 255).toInt()
    val g = (color.green * 255).toInt()
    val b = (color.blue * 255).toInt()
    return (a shl 24) or (r shl 16) or (g shl 8) or b
}

/**
 * Converts RGB to HSL, returning hue in degrees (0 to 360) and saturation and lightness in 0..1.
 */
fun Color.toHSL(): Triple<Float, Float, Float> {
    val r = red
    val g = green
    val b = blue

    val max = max(r, max(g, b))
    val min = min(r, min(g, b))

    var h = 0f
    var s = 0f
    val l = (max + min) / 2

    // Equal channels mean a gray, which has no hue or saturation.
    if (max == min) {
        h = 0f
        s = 0f
    } else {
        val d = max - min
        // The divisor depends on whether lightness is above one half, so saturation stays within
        // 0..1.
        s = if (l > 0.5f) d / (2 - max - min) else d / (max + min)

        // The hue sector follows the largest channel; e.g. pure green (0,1,0) gives d=1,
        // h=(0-0)/1+2=2, and 2/6*360=120 degrees.
        when (max) {
            // Adding 6 when green is below blue turns a negative red-sector value into the 5..6
            // range, so hue stays positive.
            r -> h = (g - b) / d + (if (g < b) 6 else 0)
            g -> h = (b - r) / d + 2
            b -> h = (r - g) / d + 4
        }

        h /= 6
    }

    return Triple(h * 360, s, l)
}

@Composable
fun ExpandedMediaItemsMapCompositionLocalProvider(
    content: @Composable () -> Unit
) {
    // Remembered so the same map survives recomposition; as a state map, its readers recompose
    // when entries change.
    val expandedMediaItemsMap = remember {
        mutableStateMapOf<String, MediaItem>()
    }
    CompositionLocalProvider(
        LocalExpandedMediaElementsMap provides expandedMediaItemsMap
    ) {
        content()
    }
}

/**
 * Takes a drawable resource id for both the loading and failure images. The background is always
 * the 5dp elevated surface, and the modifier argument goes to the image, not to the clickable box.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun GlideImageBox(
    modifier: Modifier,
    mediaAddress: String,
    contentDescription: String,
    @DrawableRes placeholder: Int,
    onClick: ((String) -> Unit)? = {}
) {
    val backgroundSurface = MaterialTheme.colorScheme.surfaceColorAtElevation(5.dp)
    var modifierWithBackgroundAndOnClick = Modifier
        .background(backgroundSurface)
    // A null onClick leaves the box unclickable; the default empty lambda still makes it clickable
    // with no action.
    onClick?.let {
        // Keyed on the callback and address, so the click lambda is rebuilt only when either
        // changes.
        val onClickRemember: () -> Unit = remember(it, mediaAddress) {
            {
                it.invoke(mediaAddress)
            }
        }
        modifierWithBackgroundAndOnClick = modifierWithBackgroundAndOnClick
            .clickable(onClick = onClickRemember)
    }
    Box(modifier = modifierWithBackgroundAndOnClick) {
        GlideImage(
            modifier = modifier,
            model = mediaAddress,
            contentDescription = contentDescription,
            loading = placeholder(placeholder),
            failure = placeholder(placeholder)
        )
    }
}

/**
 * Accepts a ready Placeholder and a nullable background color; passing null for color skips the
 * background entirely.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun GlideImageBox(
    modifier: Modifier,
    mediaAddress: String,
    color: Color? = MaterialTheme.colorScheme.surfaceColorAtElevation(5.dp),
    contentDescription: String,
    placeholder: Placeholder,
    onClick: ((String) -> Unit)? = {}
) {
    var modifierWithBackgroundAndOnClick: Modifier = Modifier
    color?.let {
        modifierWithBackgroundAndOnClick = modifierWithBackgroundAndOnClick
            .background(it)
    }
    onClick?.let {
        val onClickRemember: () -> Unit = remember(it, mediaAddress) {
            { it.invoke(mediaAddress) }
        }
        modifierWithBackgroundAndOnClick = modifierWithBackgroundAndOnClick
            .clickable(onClick = onClickRemember)
    }
    Box(modifier = modifierWithBackgroundAndOnClick) {
        GlideImage(
            modifier = modifier,
            model = mediaAddress,
            contentDescription = contentDescription,
            loading = placeholder,
            failure = placeholder
        )
    }
}

/**
 * Reads the view model's factor as Compose state, so the slider recomposes on each new value and
 * writes changes back through setTimeStretchingFactor.
 */
@Composable
fun SpeedControlSlider(
    modifier: Modifier,
    viewModel: AndroidAudioPlayerViewModel,
    minSpeed: Float,
    maxSpeed: Float
) {
    val timeStretchingFactor = viewModel.timeStretchingFactor.collectAsState().value
    SpeedControlSlider(
        modifier = modifier,
        timeStretchingFactor = timeStretchingFactor,
        setTimeStretchingFactor = { viewModel.setTimeStretchingFactor(it) },
        minSpeed = minSpeed,
        maxSpeed = maxSpeed
    )
}

@Composable
fun SpeedControlSlider(
    modifier: Modifier,
    timeStretchingFactor: Double,
    setTimeStretchingFactor: (Double) -> Unit,
    minSpeed: Float,
    maxSpeed: Float,
    thumbColor: Color = MaterialTheme.colorScheme.inversePrimary
) {
    // Speed label above a vertical slider
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Shows the factor with two decimals and an x suffix; e.g. 1.25 shows as 1.25x.
        Text(
            modifier = Modifier,
            text = "${String.format("%.2f", timeStretchingFactor)}x",
            fontSize = MaterialTheme.typography.labelSmall.fontSize,
            maxLines = 1
        )
        // The slider works on a normalized 0..1 value; the helper conversions map it to and from a
        // speed using minSpeed and maxSpeed.
        Slider(
            modifier = Modifier
                .rotateLayout270(),
            value = timeStretchingFactor.getSliderValueFromSpeed(minSpeed, maxSpeed),
            onValueChange = remember(setTimeStretchingFactor, minSpeed, maxSpeed) {
                { newValue ->
                    val newSpeed = newValue.getSpeedFromSliderValue(minSpeed, maxSpeed)
                    // Each drag step reports a new speed at once, and the shown value changes only
                    // when the caller passes back an updated factor.
                    setTimeStretchingFactor(newSpeed)
                }
            },
            valueRange = 0f..1f,
            colors = SliderDefaults.colors(
                thumbColor = thumbColor,
                activeTrackColor = thumbColor
            )
        )
    }
}

/**
 * Landscape allows 6 actions; any other orientation allows 4.
 */
@Composable
fun maxActionsInActionMode() =
        if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)
            6
        else
            4

@Composable
fun rememberCategoryColorInts(): List<Int?> {
    val context = LocalContext.current
    // Remembered without keys, so the resource array is read once while this call stays in
    // composition.
    return remember {
        val typedArray = context.resources.obtainTypedArray(R.array.category_color_refs)
        try {
            buildList {
                // The leading null shifts the array by one, so resource entry i sits at list index
                // i+1 and index 0 stands for no color.
                add(null)
                for (i in 0 until typedArray.length()) {
                    // An entry that holds no color falls back to the ARGB value of
                    // Color.Transparent.
                    add(typedArray.getColor(i, Color.Transparent.toArgb()))
                }
            }
        } finally {
            // Recycled in finally so the typed array is released even if building the list throws.
            typedArray.recycle()
        }
    }
}
