/*
 * Returns the activity's ViewModelStore on each invoke; ComponentActivity throws if this runs
 * before the activity is attached to its Application.
 */
package com.cymeza.opusplayer3.medialist

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelsStoreLambda(
    activity: ComponentActivity
) : Function0<ViewModelStore> {
    private val activity = activity

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
