/*
 * Gives callers the activity's ViewModelStore through a no-argument function, with the lookup
 * repeated on each call.
 */
package com.cymeza.opusplayer3.medialist

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

public class MediaListScreenViewModelStore23(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    public override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
