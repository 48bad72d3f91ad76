/*
 * Function object that returns the given activity's viewModelStore each time it is invoked.
 */
package com.cymeza.opusplayer3.medialist

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProducerB(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
