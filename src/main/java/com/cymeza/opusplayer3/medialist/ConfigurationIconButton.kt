/*
 * Shows a drawer toggle button only while the device is in portrait orientation; tapping it asks
 * the screen's view model to toggle the navigation drawer with the given coroutine scope, and
 * DrawerVisibilityContent supplies its icon.
 */
package com.cymeza.opusplayer3.medialist

import android.content.res.Configuration
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

import kotlinx.coroutines.CoroutineScope

class ConfigurationIconButton(private val activity: MediaListScreenActivity,
                              private val coroutineScope: CoroutineScope) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Any other orientation value emits no button at all.
        if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) {
            IconButton(onClick = {
                activity.mediaListScreen.mediaListScreenViewModel.toggleNavigationDrawer(coroutineScope)
            }) {
                DrawerVisibilityContent(activity)()
            }
        }
    }
}
