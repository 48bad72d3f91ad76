/*
 * Returns the activity's default ViewModelProvider.Factory, read on each invoke rather than
 * captured at construction.
 */
package com.cymeza.opusplayer3.medialist

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelsFactoryLambda(
    activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    private val activity = activity

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
