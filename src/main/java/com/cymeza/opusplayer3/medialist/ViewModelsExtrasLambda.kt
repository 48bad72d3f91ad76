/*
 * Supplies view model CreationExtras: the producer's result when a producer was given, otherwise
 * the activity's defaults.
 */
package com.cymeza.opusplayer3.medialist

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelsExtrasLambda(
    func: (() -> CreationExtras)?,
    activity: ComponentActivity
) : Function0<CreationExtras> {
    private val activity: ComponentActivity = activity
    private val extrasProducer: (() -> CreationExtras)? = func

    override fun invoke(): CreationExtras {
        // The fallback applies only when the producer itself is null, since the producer's result
        // cannot be null.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
