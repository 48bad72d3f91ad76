/*
 * Returns activity.defaultViewModelProviderFactory on each call, so it can be passed where a () ->
 * ViewModelProvider.Factory producer is expected.
 */
package com.cymeza.opusplayer3.medialist

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ProviderFactoryProducerC(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        activity.defaultViewModelProviderFactory
}
