/*
 * Defines two Compose lock dialogs for gated features, both built on CardDialog with an icon, a
 * title, a body text and a row of action buttons. Neither dialog keeps state of its own. Every
 * button only invokes a lambda passed in by the caller, and the dismiss callback is shared with
 * the close button. A preview at the end renders the first dialog with empty callbacks.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obdatec.utility.R
import com.obdatec.utility.android.composableui.position.CardDialog

/**
 * Lock dialog offering two ways to unlock a feature: watching ads or opening the premium purchase
 * flow through onBuyPremium. A null message shows the standard text.
 */
@Composable
fun AdsAndBuyPremiumFeatureLockedDialog(
    modifier: Modifier = Modifier,
    message: String?,
    onCloseDialog: () -> Unit,
    onWatchAd: () -> Unit,
    onBuyPremium: () -> Unit
) {
    // The icon and title slots go to CardDialog, and the trailing lambda supplies the body laid
    // out inside the card.
    CardDialog(
        modifier = modifier,
        onDismissRequest = onCloseDialog,
        icon = LockedFeatureDialogIcon,
        title = LockedFeatureDialogTitle
    ) {
        // Any non-null message is shown as given, and only null falls back to the resource string.
        // Only the bodyMedium font size is applied, not the rest of that text style.
        Text(
            text = message ?: stringResource(R.string.watch_ads_or_buy_premium_to_unlock),
            modifier = Modifier.padding(16.dp),
            fontSize = MaterialTheme.typography.bodyMedium.fontSize
        )
        // SpaceAround splits the spare width so the gap between the two buttons is twice the gap
        // at each edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 8.dp,
                    end = 8.dp,
                    top = 16.dp,
                    bottom = 16.dp,
                ),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(
                onClick = onWatchAd,
                content = WatchAdsButtonContent
            )
            // The filled button in tertiary colours stands out against the text-style watch-ads
            // button beside it.
            Button(
                onClick = onBuyPremium,
                shape = MaterialTheme.shapes.medium,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.tertiary,
                    contentColor = MaterialTheme.colorScheme.onTertiary,
                )
            ) {
                Text(
                    text = stringResource(R.string.buy_premium)
                )
            }
        }
        // Close sits on its own centered line below the action row and reuses onCloseDialog, so
        // tapping it behaves exactly like dismissing the dialog from outside.
        TextButton(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(
                    bottom = 16.dp,
                ),
            onClick = onCloseDialog
        ) {
            Text(
                text = stringResource(R.string.close)
            )
        }
    }
}

/**
 * Variant with ads as the only unlock route. It takes no message, so the body text is always the
 * resource string, and close sits inside the action row rather than on its own line.
 */
@Composable
fun OnlyAdsFeatureLockedDialog(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    watchAds: () -> Unit
) {
    // The lock icon has a null contentDescription, so accessibility services treat it as
    // decorative.
    CardDialog(
        modifier = modifier,
        onDismissRequest = onDismissRequest,
        icon = {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null
            )
        },
        title = {
            Text(
                text = stringResource(R.string.premium)
            )
        }
    ) {
        Text(
            text = stringResource(R.string.watch_ads_to_unlock),
            modifier = Modifier.padding(16.dp),
            fontSize = MaterialTheme.typography.bodyMedium.fontSize
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 8.dp,
                    end = 8.dp,
                    top = 16.dp,
                    bottom = 16.dp,
                ),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(
                onClick = watchAds
            ) {
                Text(
                    text = stringResource(R.string.watch_ads)
                )
            }
            // Close calls the same onDismissRequest that CardDialog gets, so tapping it and
            // dismissing from outside reach the caller through one path.
            TextButton(
                onClick = onDismissRequest
            ) {
                Text(
                    text = stringResource(R.string.close)
                )
            }
        }
    }
}

/**
 * Renders only the ads-and-premium dialog, with a null message so the default text appears; its
 * callbacks do nothing, so taps have no effect.
 */
@Preview
@Composable
fun DialogPreview() {
    AdsAndBuyPremiumFeatureLockedDialog (
        message = null,
        onCloseDialog = {  },
        onWatchAd = {  },
        onBuyPremium = {  }
    )
}
