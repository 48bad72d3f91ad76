/*
 * Builds a PremiumOfferViewModel scoped to the activity's ViewModelStore, backed by a repository
 * created from the application's billing instance. The view model is created lazily on first
 * access to premiumOfferViewModel, and the factory, which also starts loading offers, runs only
 * when the store holds no instance yet. A completed purchase marks the application as premium and
 * records the offer type.
 */
package com.cymeza.opusplayer3.useroptions

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import com.cymeza.opusplayer3.OpusPlayerApp
import com.cymeza.opusplayer3.billingv7.PremiumVersionProductOfferRepository
import com.obdatec.feature.useroptions.android.viewmodel.PremiumOfferViewModel
import com.obdatec.feature.useroptions.model.ProductOffer
import com.obdatec.utility.android.Utility

internal class SelectImageScreen(private val componentActivity: ComponentActivity) {

    private val premiumOfferViewModelDelegate: Lazy<PremiumOfferViewModel>
    val premiumOfferViewModel: PremiumOfferViewModel
        get() = premiumOfferViewModelDelegate.value

    private val premiumVersionProductOfferRepository: PremiumVersionProductOfferRepository

    init {
        val premiumVersionInAppBilling = (componentActivity.application as OpusPlayerApp).premiumVersionInAppBilling
        val context: Context = componentActivity
        premiumVersionProductOfferRepository = PremiumVersionProductOfferRepository(
            premiumVersionInAppBilling,
            context
        )

        val factoryProducer: () -> ViewModelProvider.Factory = {
            Utility.getFactory {
                // The same repository is passed for both constructor parameters.
                PremiumOfferViewModel(
                    premiumVersionProductOfferRepository,
                    premiumVersionProductOfferRepository,
                    { offer: ProductOffer ->
                        (componentActivity.application as OpusPlayerApp).premiumVersionStatus =
                            OpusPlayerApp.PremiumVersionStatus.PREMIUM
                        (componentActivity.application as OpusPlayerApp).offerType = offer.offerType
                    }
                ).apply {
                    // Offers start loading as soon as the view model is created, so the dialog can
                    // show them without a separate call.
                    loadOffers()
                }
            }
        }

        // Using the activity's store ties the view model to the activity's lifetime and shares it
        // with other lookups in the same activity.
        val storeProducer: () -> ViewModelStore  = { componentActivity.viewModelStore }
        val extrasProducer: () -> CreationExtras  = { componentActivity.defaultViewModelCreationExtras }
        premiumOfferViewModelDelegate = ViewModelLazy(
            PremiumOfferViewModel::class,
            storeProducer = storeProducer,
            factoryProducer = factoryProducer,
            extrasProducer = extrasProducer
        )
    }

}
