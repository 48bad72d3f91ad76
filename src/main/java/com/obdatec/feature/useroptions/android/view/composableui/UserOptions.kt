/*
 * These composables lay out the option screens and the premium purchase dialog. Each screen goes
 * through OptionScreen, which draws a centered title bar and passes the Scaffold's inner padding
 * to its content as a Modifier. The audio/video chooser places its buttons through
 * ConditionalLayout, and the image screen hosts a picker UI supplied by the caller on a rounded,
 * tinted surface. The offer composables map a ProductOffer's billing period to a label and report
 * the offer on purchase. PremiumOffersDialog splits a list of offers into subscriptions and one
 * one-time purchase and sends any click to the caller's onBuyClicked.
 */
package com.obdatec.feature.useroptions.android.view.composableui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.obdatec.feature.useroptions.R
import com.obdatec.feature.useroptions.model.BillingPeriod
import com.obdatec.feature.useroptions.model.OfferType
import com.obdatec.feature.useroptions.model.ProductOffer
import com.obdatec.utility.android.composableui.position.ConditionalLayout

/**
 * A composable to handle the common layout of the options screens.
 */
@Composable
fun OptionScreen(
    modifier: Modifier = Modifier,
    screenTitle: String,
    content: @Composable (Modifier) -> Unit
) {
    // The inner padding is not applied here but handed to content, so content must apply that
    // modifier or it will draw under the title bar.
    Scaffold(
        modifier = modifier,
        topBar = {
            Text(
                text = screenTitle,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = 20.dp, top = 32.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineLarge
            )
        }
    ) { paddingValues ->
        content(Modifier.padding(paddingValues))
    }
}

/**
 * A screen to choose between audio and video.
 */
@Composable
fun ChooseAudioOrVideoScreen(
    modifier: Modifier = Modifier,
    screenTitle: String,
    onAudioSelected: () -> Unit,
    selectAudioTitle: String,
    selectAudioDescription: String,
    audioIcon: @Composable () -> Unit,
    onVideoSelected: () -> Unit,
    selectVideoTitle: String,
    selectVideoDescription: String,
    videoIcon: @Composable () -> Unit
) {
    // Top padding is 0 because the title already has 20dp of bottom padding and the Scaffold
    // padding already clears the bar.
    OptionScreen(
        modifier = modifier,
        screenTitle = screenTitle
    ) { contentModifier ->
        ConditionalLayout(
            modifier = contentModifier
                .padding(start = 32.dp, end = 32.dp, bottom = 32.dp, top = 0.dp)
        ) {
            // Arguments are positional and follow a different order from this function's
            // parameters: both callbacks come first, then the audio icon, title and description,
            // then the video ones. The returned value is invoked at once with the parameter that
            // ConditionalLayout passes to its content.
            ChooseAudioOrVideoButtons(
                onAudioSelected,
                onVideoSelected,
                audioIcon,
                selectAudioTitle,
                selectAudioDescription,
                videoIcon,
                selectVideoTitle,
                selectVideoDescription
            )(it)
        }
    }
}

/**
 * A screen for selecting an image.
 */
@Composable
fun SelectImageScreen(
    modifier: Modifier = Modifier,
    screenTitle: String,
    imagePickerUi: @Composable (modifier: Modifier) -> Unit
) {
    // The outer Box fills the padded area only to center the inner surface vertically and
    // horizontally.
    OptionScreen(
        modifier = modifier,
        screenTitle = screenTitle
    ) { contentModifier ->
        Box(
            modifier = contentModifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Padding comes before clip and background, so the 16dp margin stays outside the
            // rounded, colored area.
            Box(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .clip(MaterialTheme.shapes.large)
                    .background(MaterialTheme.colorScheme.secondaryContainer),
                contentAlignment = Alignment.Center
            ) {
                // The picker receives a fresh Modifier, not contentModifier, so it sizes itself
                // inside the centered surface.
                imagePickerUi(Modifier)
            }
        }
    }
}

/**
 * Renders in both light and dark themes, with a Card holding text passed as imagePickerUi.
 */
@PreviewLightDark
@Composable
fun SelectImageScreenPreview() {
    SelectImageScreen(
        screenTitle = "Title",
        imagePickerUi = {
            // Simulate the image picker UI
            Card(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                Text("Select image", modifier = Modifier.padding(16.dp))
            }
        }
    )
}

/**
 * A single offer (subscription or one-time purchase).
 */
@Composable
private fun OfferRow(
    offer: ProductOffer,
    onBuyClicked: (ProductOffer) -> Unit,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary
) {
    // Text sits on the left and the buy button on the right, with both aligned to the top.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) gives this column only the width left after the button is measured, so a long
        // offerString wraps instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            // A null billingPeriod always gets the one-time label, whatever offerType says.
            // Because the when is exhaustive, a new BillingPeriod value stops this from compiling
            // until it is mapped.
            val periodText = when (offer.billingPeriod) {
                BillingPeriod.MONTHLY -> stringResource(R.string.offer_monthly)
                BillingPeriod.YEARLY -> stringResource(R.string.offer_yearly)
                null -> stringResource(R.string.offer_one_time)
            }
            Text(
                text = periodText,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                text = offer.offerString,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // copy keeps the default disabled colors and replaces only the enabled container and
        // content colors.
        Button(
            onClick = { onBuyClicked(offer) },
            colors = ButtonDefaults.buttonColors().copy(
                containerColor = containerColor,
                contentColor = contentColor
            )
        ) {
            Text(stringResource(R.string.buy_button_text))
        }
    }
}

/**
 * A single offer (subscription or one-time purchase).
 */
@Composable
fun OfferColumn(
    offer: ProductOffer,
    onBuyClicked: (ProductOffer) -> Unit,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary
) {
    // The 100dp minimum width keeps each offer readable when several columns share one Row in the
    // dialog.
    Column(
        modifier = Modifier
            .padding(horizontal = 4.dp)
            .widthIn(min = 100.dp)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Same mapping as in OfferRow, so a label change needs to be made in both places.
        val periodText = when (offer.billingPeriod) {
            BillingPeriod.MONTHLY -> stringResource(R.string.offer_monthly)
            BillingPeriod.YEARLY -> stringResource(R.string.offer_yearly)
            null -> stringResource(R.string.offer_one_time)
        }
        Text(
            text = periodText,
            style = MaterialTheme.typography.bodyLarge
        )
        Text(
            text = offer.offerString,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The click passes back the exact ProductOffer that this column shows.
        Button(
            onClick = { onBuyClicked(offer) },
            colors = ButtonDefaults.buttonColors().copy(
                containerColor = containerColor,
                contentColor = contentColor
            ),
            shape = MaterialTheme.shapes.medium
        ) {
            Text(stringResource(R.string.buy_button_text))
        }
    }
}

/**
 * Both text slots have defaults drawn from string resources, so callers can override either one
 * without providing the other.
 */
@Composable
fun PremiumOffersDialog(
    offers: List<ProductOffer>,
    onDismissRequest: () -> Unit,
    onBuyClicked: (ProductOffer) -> Unit,
    premiumFeaturesText: @Composable () -> Unit = { Text(stringResource(R.string.premium_features_description)) },
    lifeTimeNote: @Composable () -> Unit = {
        Text(
            stringResource(R.string.lifetime_note),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center
        )
    }
) {
    // filter keeps every subscription in list order, while find keeps only the first one-time
    // purchase. Offers of any other type are never shown.
    val subscriptionOffers = offers.filter { it.offerType == OfferType.SUBSCRIPTION }
    val oneTimeOffer = offers.find { it.offerType == OfferType.ONE_TIME_PURCHASE }

    // Tapping outside the dialog calls onDismissRequest, the same callback as the close button.
    val dialogProperties = DialogProperties(
        dismissOnClickOutside = true
    )

    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(R.string.premium_options_button_text)) },
        text = {
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.8f)
                    .verticalScroll(scrollState)
            ) {
                premiumFeaturesText()
                Spacer(modifier = Modifier.height(1.dp))

                // Example: with a monthly subscription, a yearly subscription and a one-time
                // purchase, this shows a title, a row with two columns, then the lifetime note and
                // one column. With no subscriptions, the section and its 32dp gap are skipped.
                if (subscriptionOffers.isNotEmpty()) {
                    Text(
                        text = stringResource(R.string.subscription_section_title),
                        style = MaterialTheme.typography.titleMedium,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The tertiary colors are passed positionally as containerColor and
                        // contentColor, overriding OfferColumn's primary defaults.
                        subscriptionOffers.forEach { offer ->
                            OfferColumn(
                                offer = offer,
                                onBuyClicked = onBuyClicked,
                                MaterialTheme.colorScheme.tertiary,
                                MaterialTheme.colorScheme.onTertiary
                            )
                        }
                    }
                    // This 32dp gap separates the subscriptions from the lifetime section and only
                    // appears when subscriptions are shown.
                    Spacer(modifier = Modifier.height(32.dp))
                }

                // The lifetime note and its button appear only when a one-time purchase was found,
                // so an empty offer list shows just the features text.
                oneTimeOffer?.let { offer ->
                    lifeTimeNote()

                    Spacer(modifier = Modifier.height(16.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        // A single column inside a SpaceEvenly Row ends up horizontally centered.
                        OfferColumn(
                            offer = offer,
                            onBuyClicked = onBuyClicked,
                            MaterialTheme.colorScheme.tertiary,
                            MaterialTheme.colorScheme.onTertiary
                        )
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismissRequest) {
                // The only action button closes the dialog; dismissButton is an empty slot.
                Text(stringResource(R.string.close_button_text))
            }
        },
        dismissButton = {},
        properties = dialogProperties
    )
}
