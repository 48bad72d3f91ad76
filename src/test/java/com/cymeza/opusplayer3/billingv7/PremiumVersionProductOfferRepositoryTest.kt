/*
 * Exercises the premium purchase flow while Robolectric offers no working billing service. A
 * PremiumVersionProductOfferRepository over the app's billing object is passed to
 * PremiumOfferViewModel as both of its first two arguments, together with a callback that would
 * set the app's status to premium. The test asks to buy the premium product and waits for loading
 * to end. It then checks that neither the view model nor the app became premium, and that
 * PremiumChangeImageManager, which shares the same billing object, reports its feature as locked
 * through its UiUpdater.
 */
package com.cymeza.opusplayer3.billingv7

import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.cymeza.opusplayer3.OpusPlayerApp
import com.cymeza.opusplayer3.useroptions.PremiumChangeImageManager
import com.obdatec.feature.useroptions.android.viewmodel.PremiumOfferViewModel
import com.obdatec.feature.useroptions.model.OfferType
import com.obdatec.feature.useroptions.model.ProductOffer
import com.obdatec.mediacodec.MediaDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PremiumVersionProductOfferRepositoryTest {

    @Test
    fun withBillingUnavailableNoPurchaseMakesTheUserPremiumAndTheGateStaysLocked() {
        val app = ApplicationProvider.getApplicationContext<OpusPlayerApp>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Joined as the "open with" dialog joins them.
        val repository = PremiumVersionProductOfferRepository(app.premiumVersionInAppBilling, activity)
        val viewModel = PremiumOfferViewModel(repository, repository) {
            app.premiumVersionStatus = OpusPlayerApp.PremiumVersionStatus.PREMIUM
        }

        viewModel.purchaseOffer(activity, ProductOffer(OpusPlayerApp.PREMIUM_VERSION_NEW_IN_APP_ID, "", OfferType.ONE_TIME_PURCHASE, null, null))
        // Reading isPremium before loading ends could see the initial false and pass before the
        // purchase had even been tried.
        MediaDevice.waitUntil { !viewModel.uiState.value.isLoading }
        assertFalse(viewModel.uiState.value.isPremium)
        assertNotEquals(OpusPlayerApp.PremiumVersionStatus.PREMIUM, app.premiumVersionStatus)

        // The custom image of a video stays a premium feature.
        var locked: Boolean? = null
        val imageManager = PremiumChangeImageManager(activity, app.premiumVersionInAppBilling)
        imageManager.setUiUpdater(object : PremiumChangeImageManager.UiUpdater {
            override fun setDialogVisible(visible: Boolean) {}
            override fun setFeatureLocked(featureLocked: Boolean) { locked = featureLocked }
        })
        imageManager.premiumFeature.checkFeatureUnlocked()
        // locked starts as null, so the wait ends only once setFeatureLocked has been called with
        // a real answer.
        MediaDevice.waitUntil { locked != null }
        assertEquals(true, locked)
    }
}
