/*
 * Adds a lock icon button to a row for non-premium users; tapping it makes the activity view model
 * show the unlock-full-range dialog.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

class UnlockIconButton(private val isPremiumVersion: Boolean, private val activity: MediaListScreenActivity): @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Premium users get no button, so this slot emits nothing.
        if (!isPremiumVersion) {
            IconButton(onClick = {
                activity.mediaListActivityViewModel.setUnlockFullRangeDialogVisibility(true)
            }) {
                Icon(
                    painter = painterResource(id = com.cymeza.opusplayer3.R.drawable.baseline_lock_open_24),
                    contentDescription = "Premium feature"
                )
            }
        }
    }
}
