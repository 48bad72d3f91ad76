/*
 * Holds nine prebuilt composable bodies for row slots in the user-options UI. Each one is created
 * once, when the object is first used, and every caller shares the same instance. They come in
 * pairs of styled and plain versions of the same string: the view-offers label either as
 * MarkableText with "50%" highlighted or as plain Text, and the cancel label either with "alt"
 * highlighted or plain (twice). Also included are a feature-locked title drawn either auto-resized
 * or as plain Text, a lock icon, and a watch-ads icon-plus-label row.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.cymeza.opusplayer3.R.string.view_offers
import com.obdatec.utility.R.drawable.outline_lock_open_24
import com.obdatec.utility.R.string.cancel
import com.obdatec.utility.R.string.feature_locked_title
import com.obdatec.utility.R.string.watch_ads

/**
 * Every property is a var typed as Function3<RowScope, Composer, Int, Unit>, because it is invoked
 * with the row receiver, the composer and an int flag argument. The value returned by
 * composableLambdaInstance must be cast to that type, which is why UNCHECKED_CAST is suppressed.
 * ObjectPropertyName is suppressed because the names contain hyphens and are written in backticks.
 * Each body ignores its RowScope receiver (`_`), so the RowScope only makes them fit row slots.
 * The highlighting variants pass the marked word both as markText and as the only entry in
 * mandatoryKeywords. They also use scaledMarkerTextStyle(5) for the marker and the theme's
 * onSecondaryContainer colour for the text.
 */
@Suppress("ObjectPropertyName", "UNCHECKED_CAST")
// region ============= Singleton Class = ComposableSingletons$UserOptionsUIKt ==========

/**
 * Helper class that implements Composable Singletons Properties
 */
object `ComposableSingletons$UserOptionsUIKt` {
    
    // region ================ Composable Lambda Properties
    
    //region ============= lambda-1 ==============================
    internal var `lambda-1`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 1476676666,
        tracked = false,
        @Composable { _: RowScope ->
            MarkableText(
                text = stringResource(
                    id = view_offers
                ),
                markText = "50%",
                mandatoryKeywords = setOf("50%"),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(all = 2.dp),
                style = LocalTextStyle.current.copy(color = MaterialTheme.colorScheme.onSecondaryContainer),
                markerStyle = scaledMarkerTextStyle(5)
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>
    //endregion

    //region ============= lambda-2 ==============================
    internal var `lambda-2`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 792446361,
        tracked = false,
        @Composable { _: RowScope ->
            MarkableText(
                text = stringResource(
                    id = cancel
                ),
                markText = "alt",
                mandatoryKeywords = setOf("alt"),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(all = 2.dp),
                style = LocalTextStyle.current.copy(color = MaterialTheme.colorScheme.onSecondaryContainer),
                markerStyle = scaledMarkerTextStyle(5)
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>
    //endregion

    //region ============= lambda-3 ==============================
    internal var `lambda-3`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 1367069230,
        tracked = false,
        @Composable { _: RowScope ->
            AutoResizeText(
                text = stringResource(
                    id = feature_locked_title
                ),
                modifier = Modifier.padding(all = 16.dp),
                style = TextStyle(
                    fontSize = MaterialTheme.typography.titleMedium.fontSize
                ),
                sizeIncrement = 5f
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>
    //endregion

    //region ============= lambda-4 ==============================
    internal var `lambda-4`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -150192741,
        tracked = false,
        @Composable { _: RowScope ->
            Text(
                text = stringResource(
                    id = view_offers
                ),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(all = 2.dp)
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>
    //endregion

    //region ============= lambda-5 ==============================
    internal var `lambda-5`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -52951214,
        tracked = false,
        @Composable { _: RowScope ->
            Text(
                text = stringResource(
                    id = cancel
                ),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(all = 2.dp)
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>
    //endregion

    //region ============= lambda-6 ==============================
    internal var `lambda-6`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -1909472476,
        tracked = false,
        @Composable { _: RowScope ->
            Icon(
                imageVector = Icons.Outlined.Lock,
                contentDescription = stringResource(
                    id = feature_locked_title
                ),
                modifier = Modifier.padding(all = 4.dp)
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>
    //endregion

    //region ============= lambda-7 ==============================
    internal var `lambda-7`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 1682898981,
        tracked = false,
        @Composable { _: RowScope ->
            Text(
                text = stringResource(
                    id = feature_locked_title
                ),
                modifier = Modifier.padding(all = 16.dp),
                fontSize = MaterialTheme.typography.titleMedium.fontSize
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>
    //endregion

    //region ============= lambda-8 ==============================
    internal var `lambda-8`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 848935344,
        tracked = false,
        @Composable { _: RowScope ->
            Icon(
                painter = painterResource(id = outline_lock_open_24),
                contentDescription = stringResource(
                    id = watch_ads
                )
            )
            // The RowScope receiver lays these children out horizontally. This 4.dp spacer
            // therefore separates the lock-open icon from the label beside it. Removing it would
            // make the two touch.
            Spacer(modifier = Modifier.width(4.dp))
            // The label reads the same watch_ads string that the icon above uses as its
            // contentDescription, so the visible text and the spoken description stay the same.
            Text(
                text = stringResource(
                    id = watch_ads
                ),
                modifier = Modifier.padding(all = 2.dp)
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>
    //endregion

    //region ============= lambda-9 ==============================
    internal var `lambda-9`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -1293501017,
        tracked = false,
        @Composable { _: RowScope ->
            Text(
                text = stringResource(
                    id = cancel
                ),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(all = 2.dp)
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>
    //endregion
    
    // endregion ============= Composable Lambda Properties
    
}
// endregion ======== Singleton Class = ComposableSingletons$UserOptionsUIKt ==============
