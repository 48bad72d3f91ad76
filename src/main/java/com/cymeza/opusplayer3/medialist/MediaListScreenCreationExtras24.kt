/*
 * Resolves the CreationExtras for an activity-scoped view model. It tries the optional producer
 * and otherwise uses the activity's default creation extras.
 */
package com.cymeza.opusplayer3.medialist

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

public class MediaListScreenCreationExtras24(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    /**
     * A missing producer and a null result are handled the same way: both fall through to the
     * activity defaults.
     */
    public override operator fun invoke(): CreationExtras {
        val producer: Function0<CreationExtras>? = extrasProducer
        if (producer != null) {
            val extras: CreationExtras? = producer.invoke()
            if (extras != null) {
                return extras
            }
        }
        return activity.defaultViewModelCreationExtras
    }
}
