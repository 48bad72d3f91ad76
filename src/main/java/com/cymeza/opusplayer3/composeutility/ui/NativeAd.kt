/*
 * Shows a native ad as Compose content by inflating one small XML layout per ad asset inside
 * AndroidView. Most asset composables have two paths. With useAndroidView true, the layout root is
 * a NativeAdView, the asset view is registered on it and setNativeAd is called, so the ads SDK
 * tracks that view. With false, a plain view of the asset type is filled with the same data and
 * nothing is registered. NativeAdItemInfo arranges icon, headline, texts, media and rating, and
 * NativeAdMediaItemContainer puts that in a MediaItemContainer with a registered transparent body
 * view stacked on top.
 */
package com.cymeza.opusplayer3.composeutility.ui

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.obdatec.dataaccess.android.composableui.MediaItemContainer
import com.obdatec.utility.android.composableui.position.OppositeSidesComposables
import com.cymeza.opusplayer3.R

/**
 * Shows one native ad as a media-list item: MediaItemContainer supplies the row with the ad's info
 * and a call-to-action button, and a transparent registered body view covers the item. The
 * container's click and long-click handlers are no-ops and its labels empty, so the row itself
 * reacts to nothing.
 */
@Composable
fun NativeAdMediaItemContainer(
    modifier: Modifier,
    nativeAd: NativeAd
)
{
    // Density is captured here because onGloballyPositioned reports pixels while the overlay
    // height is set in dp.
    val localDensity = LocalDensity.current
    // Measured Box height in dp, rewritten after each layout pass; e.g. 300 px at density 2.0
    // stores 150.dp. It starts at 0.dp, so the overlay only gets the real height after the
    // recomposition this state write triggers.
    var boxHeight by remember { mutableStateOf(0.dp) }
    // Box draws its children in order, so the overlay declared after MediaItemContainer lies above
    // it, both anchored at the top-left corner.
    Box(
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                boxHeight = with(localDensity) { coordinates.size.height.toDp() }
            },
        contentAlignment = Alignment.TopStart
    )
    {
        // itemInfo gets the full NativeAdItemInfo layout, actionMenu gets an outlined button, and
        // playButton is an empty slot.
        MediaItemContainer(
            modifier = Modifier.zIndex(0f),
            contentPadding = 4.dp,
            expanded = false,
            onClick = {},
            onClickLabel = "",
            onLongClick = { },
            onLongClickLabel = "",
            itemInfo = @Composable { m ->
                NativeAdItemInfo(modifier = m, nativeAd = nativeAd)
            },
            actionMenu = @Composable { modifier ->
                OutlinedButton(
                    modifier = modifier.padding(start = 10.dp),
                    onClick = { },
                    contentPadding = PaddingValues(5.dp),
                )
                {
                    // The label uses the default unregistered text path, so it is not the ad's
                    // call-to-action asset, and the surrounding button's onClick does nothing.
                    NativeAdElementCallToAction(nativeAd = nativeAd)
                }
            },
            playButton = @Composable { }
        )

        // Transparent body view laid over the whole item, so the whole area counts as the ad's body
        NativeAdElementBody(
            modifier = Modifier
                .fillMaxHeight()
                .height(height = boxHeight)
                .fillMaxWidth()
                .background(color = Color.Transparent),
            nativeAd = nativeAd,
            textColor = 0,
            useAndroidView = true
        )
    }
}


/**
 * Binds one NativeAd into the slot-based overload below by choosing an element composable for each
 * slot. Icon, headline, body, advertiser, price and rating use their default unregistered path,
 * while the media element defaults to the NativeAdView path, so media is the only asset registered
 * with the SDK here.
 */
@Composable
fun NativeAdItemInfo(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd
)
{
    // horizontalGap of 4.dp is applied by the slot overload only as start padding of the text and
    // media row.
    NativeAdItemInfo(
        modifier = modifier,
        headline = @Composable { m ->
            NativeAdElementHeadline(modifier = m, nativeAd = nativeAd)
        },
        adIcon =  @Composable { m ->
            Row {
                // The icon sits in its own Row, and the 50.dp size modifier from the slot overload
                // is applied to the icon's AndroidView.
                NativeAdElementIcon(modifier = m, nativeAd = nativeAd)
            }
        },
        horizontalGap = 4.dp,
        adTexts = @Composable { modifier ->
            Column(modifier = modifier) {
                // Body, advertiser and price stack in this order; a missing body, advertiser or
                // price turns INVISIBLE, so its line keeps its height.
                NativeAdElementBody(nativeAd = nativeAd)
                NativeAdElementAdvertiser(modifier = Modifier, nativeAd = nativeAd)
                // 12.sp.value is the raw float 12f, which the text helper later hands to
                // TextView.setTextSize, where a bare float is read as sp.
                NativeAdElementPrice(modifier = Modifier, nativeAd = nativeAd, fontSize = 12.sp.value)
            }
        },
        adMedia = @Composable { m ->
            NativeAdElementMedia(
                modifier = m.height(120.dp),
                nativeAd = nativeAd
            )
        },
        ratingBar = @Composable { NativeAdElementRatingBar(nativeAd = nativeAd) }
    )
}

/**
 * Lays out a native ad from slots: a top row with icon and headline, then a row split between
 * texts and media, then the rating bar. Each slot receives the Modifier it should apply, so the
 * slot decides which view takes the size or marquee. Nothing here reads the ad itself; all ad data
 * arrives through the slots.
 */
@Composable
fun NativeAdItemInfo(
    modifier: Modifier = Modifier,
    headline: @Composable (Modifier) -> Unit,
    adIcon: @Composable (Modifier) -> Unit,
    horizontalGap: Dp,
    adTexts: @Composable (Modifier) -> Unit,
    adMedia: @Composable (Modifier) -> Unit,
    ratingBar: @Composable () -> Unit,
)
{
    // The caller's modifier goes on the outer Box, so outside sizing applies to the whole block
    // while the Column fills it.
    Box(modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // size(50.dp) already fixes both dimensions and width(50.dp) asks for the same
                // width, so the icon slot is 50 by 50 dp.
                adIcon(Modifier
                    .size(50.dp)
                    .width(50.dp))
                // A square 15.dp spacer; in this Row its width is the gap between icon and
                // headline.
                Spacer(modifier = Modifier.size(15.dp))
                // basicMarquee lets the headline measure at its full width and scrolls it when
                // that exceeds the room left beside the icon.
                headline(Modifier.basicMarquee())
            }
            // 5.dp vertical gap between the icon row and the text and media row.
            Spacer(modifier = Modifier.size(5.dp))
            // Texts go on the start side and media on the end side, with a weight of 1f passed for
            // each side.
            OppositeSidesComposables(
                modifier = Modifier.padding(start = horizontalGap),
                startWeight = 1f,
                endWeight = 1f,
                startSideComposable = { modifier ->
                    adTexts(modifier)
                },
                endSideComposable = { m ->
                    adMedia(m)
                }
            )
            // The rating bar receives no modifier, so its size comes only from its inflated
            // layout.
            ratingBar()

        }
    }
}


/**
 * Inflates a layout whose root must be a NativeAdView and binds one ad to it inside AndroidView.
 * Steps run in a fixed order: setAdViewElement registers asset views on the NativeAdView,
 * setAdAttributeToView fills them from the ad, and only then is setNativeAd called, so the
 * registered assets are in place when the ad is attached. All of this happens in the factory,
 * which runs when the view is created; with no update block, a later recomposition with another ad
 * does not rebind an existing view.
 */
@Composable
fun NativeAdElementComposable(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    layout: Int,
    setAdViewElement: (nativeAdView: NativeAdView) -> Unit,
    setAdAttributeToView: (nativeAdView: NativeAdView, nativeAd: NativeAd) -> Unit
)
{
    // Inflating with a null parent ignores the root's layout_ attributes from XML, so the size
    // follows the AndroidView modifier and the view's own measuring. The cast throws
    // ClassCastException if the layout root is not a NativeAdView.
    AndroidView(
        factory = { context ->
            val view =
                LayoutInflater.from(context)
                    .inflate(layout, null) as NativeAdView

            setAdViewElement(view)
            setAdAttributeToView(view, nativeAd)

            view.setNativeAd(nativeAd)

            view
        },
        modifier = modifier,
    )
}

/**
 * Inflates a layout and uses its root directly as view type T, handing it to the callback with the
 * ad. There is no NativeAdView and no setNativeAd call, so nothing inflated here is registered
 * with the ads SDK. As with the NativeAdView variant, the view is filled only once, in the
 * factory.
 */
@Composable
fun<T: View> GenericNativeAdElementComposable(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    layout: Int,
    setAdAttributeToView: (view: T, nativeAd: NativeAd) -> Unit
)
{
    // T is erased at runtime, so this cast is unchecked: a wrong layout root is not caught here
    // and only fails once the callback uses the view as T.
    AndroidView(
        factory = { context ->
            val view =
                LayoutInflater.from(context)
                    .inflate(layout, null) as T

            setAdAttributeToView(view, nativeAd)

            view
        },
        modifier = modifier,
    )
}

/**
 * Shared text element on the NativeAdView path. It inflates native_ad_element_text, finds the
 * TextView ad_text and gives it to setAdViewElement, which stores it in the right asset field.
 * setAdAttributeToTextView then fills the view and returns the TextView to style, or null to skip
 * styling. The defaults read onPrimaryContainer from the current MaterialTheme and use 16 sp,
 * normal style and start alignment.
 */
@Composable
fun NativeAdElementText(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    setAdViewElement: (nativeAdView: NativeAdView, textView: TextView) -> Unit,
    setAdAttributeToTextView: (nativeAdView: NativeAdView, nativeAd: NativeAd) -> TextView?,
    textColor: Int = MaterialTheme.colorScheme.onPrimaryContainer.toArgb(),
    fontSize: Float = 16.sp.value,
    typeface: Int = Typeface.NORMAL,
    alignment: Int = View.TEXT_ALIGNMENT_TEXT_START,
)
{
    // The TextView is looked up only once, in setAdViewElement; setAdAttributeToTextView has to
    // read it back from the NativeAdView field that callback set.
    NativeAdElementComposable(
        modifier = modifier,
        nativeAd = nativeAd,
        layout = R.layout.native_ad_element_text,
        setAdViewElement = { adView ->
            setAdViewElement(adView, adView.findViewById(R.id.ad_text))
        },
        setAdAttributeToView = { adView, ad ->
            setAdAttributeToTextView(adView, ad)?.apply {
                // Styling runs after the text is set, and before NativeAdElementComposable calls
                // setNativeAd.
                setTextColor(textColor)
                // The one-argument setTextSize reads its value as sp, so the default 16.sp.value,
                // which is 16f, gives 16 sp text.
                setTextSize(fontSize)
                // A null family with a style constant gives the default typeface in that style;
                // e.g. Typeface.BOLD gives bold default text.
                setTypeface(null, typeface)
                // Takes a View.TEXT_ALIGNMENT_ constant, such as TEXT_ALIGNMENT_CENTER used by the
                // call-to-action default.
                textAlignment = alignment
            }
        }
    )
}

/**
 * Text element without a NativeAdView: the root of native_ad_element_no_ad_view_text is the
 * TextView itself. It is filled by setAdAttributeToTextView and, when that returns a view, styled
 * exactly as NativeAdElementText does. The view is not registered with the ads SDK.
 */
@Composable
fun WithoutAdViewNativeAdElementText(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    setAdAttributeToTextView: (textView: TextView, nativeAd: NativeAd) -> TextView?,
    textColor: Int = MaterialTheme.colorScheme.onPrimaryContainer.toArgb(),
    fontSize: Float = 16.sp.value,
    typeface: Int = Typeface.NORMAL,
    alignment: Int = View.TEXT_ALIGNMENT_TEXT_START,
)
{
    // The root of this layout must be a TextView, since the cast in
    // GenericNativeAdElementComposable is unchecked.
    GenericNativeAdElementComposable<TextView>(
        modifier = modifier,
        nativeAd = nativeAd,
        layout = R.layout.native_ad_element_no_ad_view_text,
        setAdAttributeToView = { textView, ad ->
            setAdAttributeToTextView(textView, ad)?.apply {
                setTextColor(textColor)
                setTextSize(fontSize)
                setTypeface(null, typeface)
                textAlignment = alignment
            }
        }
    )
}

/**
 * Inflates native_ad_element_empty and registers its ad_layout view as the body asset, which must
 * be a LinearLayout or the cast throws. When that view exists and the ad has body text, the view
 * gets a solid green background and is made visible. Otherwise it stays as the layout defines it;
 * no text is ever set on it.
 */
@Composable
fun NativeAdElementEmpty(modifier: Modifier, nativeAd: NativeAd) {
    NativeAdElementComposable(
        modifier = modifier,
        nativeAd = nativeAd,
        layout = R.layout.native_ad_element_empty,
        setAdViewElement =  { adView ->
            adView.bodyView = adView.findViewById(R.id.ad_layout)
        },
        setAdAttributeToView = { adView, ad ->
            val bodyView = adView.bodyView as LinearLayout?
            if (bodyView != null && ad.body != null) {
                bodyView.background = ColorDrawable(android.graphics.Color.GREEN)
                bodyView.visibility = View.VISIBLE
            }
        }

    )
}

/**
 * Icon element, defaulting to the unregistered path. With useAndroidView true, the ImageView
 * ad_icon is registered as the icon asset on its own NativeAdView. Otherwise the root of the
 * no-ad-view icon layout is filled and nothing is registered.
 */
@Composable
fun NativeAdElementIcon(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    useAndroidView: Boolean = false
)
{
    if(useAndroidView)
    {
        NativeAdElementComposable(
            modifier = modifier,
            nativeAd = nativeAd,
            layout = R.layout.native_ad_element_icon,
            setAdViewElement = { adView ->
                adView.iconView = adView.findViewById(R.id.ad_icon)
            },
            setAdAttributeToView = { adView, ad ->
                val iconView = adView.iconView as ImageView?
                if (iconView != null) {
                    // ad.icon?.drawable is null when the ad has no icon; null clears the image,
                    // yet the view is still made visible, so an empty icon-sized slot remains.
                    iconView.setImageDrawable(ad.icon?.drawable)
                    iconView.visibility = View.VISIBLE
                }
            }

        )
    }
    else
    {
        // Same filling as the registered path, applied to the layout root used as an ImageView.
        GenericNativeAdElementComposable<ImageView>(
            modifier = modifier,
            nativeAd = nativeAd,
            layout = R.layout.native_ad_element_no_ad_view_icon,
            setAdAttributeToView = { iconView, ad ->
                iconView.setImageDrawable(ad.icon?.drawable)
                iconView.visibility = View.VISIBLE
            }
        )
    }

}

/**
 * Rating element: shows the ad's star rating when present and makes the bar INVISIBLE when absent,
 * so its space stays in the layout. Registration follows the useAndroidView rule, default false.
 */
@Composable
fun NativeAdElementRatingBar(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    useAndroidView: Boolean = false
)
{
    if(useAndroidView)
    {
        NativeAdElementComposable(
            modifier = modifier,
            nativeAd = nativeAd,
            layout = R.layout.native_ad_element_rating_bar,
            setAdViewElement = { adView ->
                adView.starRatingView = adView.findViewById(R.id.ad_stars)
            },
            setAdAttributeToView = { adView, ad ->
                val starRating = ad.starRating
                if (starRating != null) {
                    // RatingBar takes a Float, so the Double rating is converted; e.g. 4.5 shows
                    // as four and a half stars.
                    val rating = starRating.toDouble()
                    // The cast requires ad_stars to be a RatingBar; any other view type throws.
                    val starRatingView = adView.starRatingView as RatingBar?
                    if (starRatingView != null) {
                        starRatingView.rating = rating.toFloat()
                        starRatingView.visibility = View.VISIBLE
                    }
                } else {
                    val starRatingView = adView.starRatingView as RatingBar?
                    if (starRatingView != null) {
                        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not
                        // shift for ads without a rating.
                        starRatingView.visibility = View.INVISIBLE
                    }
                }
            }

        )
    }
    else
    {
        // The root of the no-ad-view rating layout must be a RatingBar.
        GenericNativeAdElementComposable<RatingBar>(
            modifier = modifier,
            nativeAd = nativeAd,
            layout = R.layout.native_ad_element_no_ad_view_rating_bar,
            setAdAttributeToView = { ratingBar, ad ->
                val starRating = ad.starRating
                if (starRating != null) {
                    val rating = starRating.toDouble()
                    ratingBar.rating = rating.toFloat()
                    ratingBar.visibility = View.VISIBLE
                } else {
                    ratingBar.visibility = View.INVISIBLE
                }
            }
        )
    }

}

/**
 * Media element, and unlike the other elements it defaults to the NativeAdView path, registering
 * ad_media as the media asset. When the ad has media content, the content is set on the MediaView
 * and, for video, onVideoEnd is hooked to the video's end. Without media content the view turns
 * INVISIBLE. onVideoEnd defaults to a no-op.
 */
@Composable
fun NativeAdElementMedia(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    onVideoEnd: () -> Unit = {},
    useAndroidView: Boolean = true,
) {
    if (useAndroidView) {
        NativeAdElementComposable(
            modifier = modifier,
            nativeAd = nativeAd,
            layout = R.layout.native_ad_element_media,
            setAdViewElement = { adView ->
                adView.mediaView = adView.findViewById(R.id.ad_media)
            },
            setAdAttributeToView = { adView, ad ->
                val mediaContent = ad.mediaContent
                if (mediaContent != null) {
                    val mediaView = adView.mediaView

                    // If the layout has no ad_media view, neither content nor video callbacks are
                    // set.
                    if(mediaView != null)
                    {
                        mediaView.apply {
                            setMediaContent(mediaContent)
                            visibility = View.VISIBLE
                        }

                        // Video callbacks are attached after the content is set; the helper checks
                        // on its own that the content holds video.
                        setVideoLifeCycleIfAvailable(ad, onVideoEnd)
                    }

                } else {
                    val mediaView = adView.mediaView
                    if (mediaView != null) {
                        // INVISIBLE keeps the media slot's space, such as the 120.dp height
                        // NativeAdItemInfo gives it.
                        mediaView.visibility = View.INVISIBLE
                    }
                }
            }

        )
    }
    else
    {
        // The root of the no-ad-view media layout must be a MediaView; content and callbacks are
        // set the same way, but no NativeAdView registers the view.
        GenericNativeAdElementComposable<MediaView>(
            modifier = modifier,
            nativeAd = nativeAd,
            layout = R.layout.native_ad_element_no_ad_view_media,
            setAdAttributeToView = { mediaView, ad ->
                val mediaContent = ad.mediaContent
                if (mediaContent != null) {
                    mediaView.apply {
                        setMediaContent(mediaContent)
                        visibility = View.VISIBLE
                    }

                    setVideoLifeCycleIfAvailable(ad, onVideoEnd)
                }
                else
                {
                    mediaView.visibility = View.INVISIBLE
                }
            }
        )
    }

}

/**
 * Forwards the end of the ad's video to onVideoEnd. A callback is installed only when the ad has
 * media content, that content reports video, and a VideoController exists; in every other case
 * onVideoEnd is never called for this ad.
 */
private fun setVideoLifeCycleIfAvailable(nativeAd: NativeAd, onVideoEnd: () -> Unit)
{
    val vc = nativeAd.mediaContent?.videoController
    // mediaContent comes from another module, so the null check does not smart-cast it and the
    // second read needs !!.
    if(nativeAd.mediaContent != null && nativeAd.mediaContent!!.hasVideoContent() && vc != null)
    {
        // The callbacks object overrides only onVideoEnd; other video lifecycle events keep the
        // base class behaviour.
        vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks()
        {
            override fun onVideoEnd() {
                super.onVideoEnd()
                onVideoEnd()
            }

        })

    }
}

/**
 * Headline element, bold 16 sp and start aligned by default. Both paths set the ad's headline
 * text. The NativeAdView path registers the TextView as the headline asset; the default path, used
 * by NativeAdItemInfo, does not.
 */
@Composable
fun NativeAdElementHeadline(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    textColor: Int = MaterialTheme.colorScheme.onPrimaryContainer.toArgb(),
    fontSize: Float = 16.sp.value,
    typeface: Int = Typeface.BOLD,
    alignment: Int = View.TEXT_ALIGNMENT_TEXT_START,
    useAndroidView: Boolean = false
)
{
    // The headline has no null branch. A missing headline sets null text, which leaves the view
    // visible and empty.
    if(useAndroidView)
    {
        NativeAdElementText(
            modifier = modifier,
            nativeAd = nativeAd,
            setAdViewElement = { adView, textView: TextView ->
                adView.headlineView = textView
            },
            setAdAttributeToTextView = { adView, ad ->
                val headLineView = adView.headlineView as TextView?
                headLineView?.apply {
                    // When no headline view was registered, the callback returns null, so both the
                    // text and the styling are skipped.
                    text = ad.headline
                }

                headLineView
            },
            textColor = textColor,
            fontSize = fontSize,
            typeface = typeface,
            alignment = alignment
        )
    }
    else
    {
        WithoutAdViewNativeAdElementText(
            modifier = modifier,
            nativeAd = nativeAd,
            setAdAttributeToTextView = { textView, ad ->
                textView.apply {
                    text = ad.headline
                }

                textView
            },
            textColor = textColor,
            fontSize = fontSize,
            typeface = typeface,
            alignment = alignment
        )
    }

}

/**
 * Price element, normal 12 sp by default. The text is shown when the ad has a price and the view
 * is INVISIBLE otherwise. The NativeAdView path registers the TextView as the price asset.
 */
@Composable
fun NativeAdElementPrice(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    textColor: Int = MaterialTheme.colorScheme.onPrimaryContainer.toArgb(),
    fontSize: Float = 12.sp.value,
    typeface: Int = Typeface.NORMAL,
    alignment: Int = View.TEXT_ALIGNMENT_TEXT_START,
    useAndroidView: Boolean = false
)
{
    if(useAndroidView)
    {
        NativeAdElementText(
            modifier = modifier,
            nativeAd = nativeAd,
            setAdViewElement = { adView, textView: TextView ->
                adView.priceView = textView
            },
            setAdAttributeToTextView = { adView, ad ->
                val priceView = adView.priceView as TextView?

                if (priceView != null) {
                    val price = ad.price
                    if (price != null) {
                        priceView.apply {
                            text = price
                            visibility = View.VISIBLE
                        }
                    } else {
                        // INVISIBLE keeps the line's height, so the text column's size does not
                        // depend on whether a price exists.
                        priceView.visibility = View.INVISIBLE
                    }
                }

                priceView
            },
            textColor = textColor,
            fontSize = fontSize,
            typeface = typeface,
            alignment = alignment
        )
    }
    else
    {
        WithoutAdViewNativeAdElementText(
            modifier = modifier,
            nativeAd = nativeAd,
            setAdAttributeToTextView = { textView, ad ->
                val price = ad.price
                if(price != null)
                {
                    textView.apply {
                        text = price
                        visibility = View.VISIBLE
                    }
                }
                else
                {
                    // Same null rule as the registered path; the unstyled view is still returned,
                    // so colour and size apply either way.
                    textView.visibility = View.INVISIBLE
                }

                textView
            },
            textColor = textColor,
            fontSize = fontSize,
            typeface = typeface,
            alignment = alignment
        )
    }

}

/**
 * Advertiser element, normal 16 sp by default, larger than the 10 sp body above it in
 * NativeAdItemInfo. The advertiser name is shown when present and the view is INVISIBLE otherwise;
 * the NativeAdView path registers it as the advertiser asset.
 */
@Composable
fun NativeAdElementAdvertiser(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    textColor: Int = MaterialTheme.colorScheme.onPrimaryContainer.toArgb(),
    fontSize: Float = 16.sp.value,
    typeface: Int = Typeface.NORMAL,
    alignment: Int = View.TEXT_ALIGNMENT_TEXT_START,
    useAndroidView: Boolean = false
)
{
    if(useAndroidView)
    {
        NativeAdElementText(
            modifier = modifier,
            nativeAd = nativeAd,
            setAdViewElement = { adView, textView: TextView ->
                adView.advertiserView = textView
            },
            setAdAttributeToTextView = { adView, ad ->
                val advertiserView = adView.advertiserView as TextView?

                if (advertiserView != null) {
                    // The advertiser is read only once the registered view is known to exist; if
                    // it is missing, the callback returns null and styling is skipped.
                    val advertiser = ad.advertiser
                    if (advertiser != null) {
                        advertiserView.apply {
                            text = advertiser
                            visibility = View.VISIBLE
                        }
                    } else {
                        advertiserView.visibility = View.INVISIBLE
                    }
                }

                advertiserView
            },
            textColor = textColor,
            fontSize = fontSize,
            typeface = typeface,
            alignment = alignment
        )
    }
    else
    {
        WithoutAdViewNativeAdElementText(
            modifier = modifier,
            nativeAd = nativeAd,
            setAdAttributeToTextView = { textView, ad ->
                val advertiser = ad.advertiser
                if(advertiser != null)
                {
                    textView.apply {
                        text = advertiser
                        visibility = View.VISIBLE
                    }
                }
                else
                {
                    // INVISIBLE keeps the advertiser line's height between body and price.
                    textView.visibility = View.INVISIBLE
                }

                textView
            },
            textColor = textColor,
            fontSize = fontSize,
            typeface = typeface,
            alignment = alignment
        )
    }

}

/**
 * Call-to-action element, bold, centered and 8 sp by default. With useAndroidView true the
 * TextView is registered as the call-to-action asset. NativeAdMediaItemContainer uses the default
 * false inside its button.
 */
@Composable
fun NativeAdElementCallToAction(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    textColor: Int = MaterialTheme.colorScheme.onPrimaryContainer.toArgb(),
    fontSize: Float = 8.sp.value,
    typeface: Int = Typeface.BOLD,
    alignment: Int = View.TEXT_ALIGNMENT_CENTER,
    useAndroidView: Boolean = false
)
{
    if(useAndroidView)
    {
        NativeAdElementText(
            modifier = modifier,
            nativeAd = nativeAd,
            setAdViewElement = { adView, textView: TextView ->
                adView.callToActionView = textView
            },
            setAdAttributeToTextView = { adView, ad ->
                val callToActionView = adView.callToActionView as TextView?

                if (callToActionView != null) {
                    val callToAction = ad.callToAction
                    if (callToAction != null) {
                        callToActionView.apply {
                            text = callToAction
                            visibility = View.VISIBLE
                        }
                    } else {
                        // With no call to action only this label turns INVISIBLE; a Compose button
                        // around it, as in NativeAdMediaItemContainer, is still drawn.
                        callToActionView.visibility = View.INVISIBLE
                    }
                }

                callToActionView
            },
            textColor = textColor,
            fontSize = fontSize,
            typeface = typeface,
            alignment = alignment
        )
    }
    else
    {
        WithoutAdViewNativeAdElementText(
            modifier = modifier,
            nativeAd = nativeAd,
            setAdAttributeToTextView = { textView, ad ->
                val callToAction = ad.callToAction
                if(callToAction != null)
                {
                    textView.apply {
                        text = callToAction
                        visibility = View.VISIBLE
                    }
                }
                else
                {
                    // Without a call to action, the button in NativeAdMediaItemContainer shows an
                    // empty label of unchanged size.
                    textView.visibility = View.INVISIBLE
                }

                textView
            },
            textColor = textColor,
            fontSize = fontSize,
            typeface = typeface,
            alignment = alignment
        )
    }

}

/**
 * Body element, normal 10 sp by default. NativeAdMediaItemContainer calls it with useAndroidView
 * true and textColor 0, an ARGB value with zero alpha, so the registered body text is set but not
 * visibly drawn over the item.
 */
@Composable
fun NativeAdElementBody(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd,
    textColor: Int = MaterialTheme.colorScheme.onPrimaryContainer.toArgb(),
    fontSize: Float = 10.sp.value,
    typeface: Int = Typeface.NORMAL,
    alignment: Int = View.TEXT_ALIGNMENT_TEXT_START,
    useAndroidView: Boolean = false
)
{
    if(useAndroidView)
    {
        // On this path the TextView becomes the NativeAdView's bodyView, which is how the overlay
        // in NativeAdMediaItemContainer is registered.
        NativeAdElementText(
            modifier = modifier,
            nativeAd = nativeAd,
            setAdViewElement = { adView, textView: TextView ->
                adView.bodyView = textView
            },
            setAdAttributeToTextView = { adView, ad ->
                val bodyView = adView.bodyView as TextView?

                if (bodyView != null) {
                    val body = ad.body
                    if (body != null) {
                        bodyView.apply {
                            text = body
                            visibility = View.VISIBLE
                        }
                    } else {
                        // For the overlay, a missing body makes the covering view INVISIBLE while
                        // it keeps its size.
                        bodyView.visibility = View.INVISIBLE
                    }
                }

                bodyView
            },
            textColor = textColor,
            fontSize = fontSize,
            typeface = typeface,
            alignment = alignment
        )
    }
    else
    {
        // Default path, used in NativeAdItemInfo's text column; it is not registered, so in
        // NativeAdMediaItemContainer only the overlay is the ad's body asset.
        WithoutAdViewNativeAdElementText(
            modifier = modifier,
            nativeAd = nativeAd,
            setAdAttributeToTextView = { textView, ad ->
                val body = ad.body
                if(body != null)
                {
                    textView.apply {
                        text = body
                        visibility = View.VISIBLE
                    }
                }
                else
                {
                    // INVISIBLE keeps the body line's height above the advertiser and price lines.
                    textView.visibility = View.INVISIBLE
                }

                textView
            },
            textColor = textColor,
            fontSize = fontSize,
            typeface = typeface,
            alignment = alignment
        )
    }
}
