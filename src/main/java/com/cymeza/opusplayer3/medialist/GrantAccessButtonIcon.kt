/*
 * Supplies the grant-access button icon, choosing its image from OpusPlayerApp.isSAFUsed() each
 * time the lambda composes.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.cymeza.opusplayer3.OpusPlayerApp
import com.obdatec.utility.R as UtilityR

internal object GrantAccessButtonIcon {
    @JvmField
    val content: @Composable () -> Unit = {
        // With SAF the button shows a lock icon, otherwise a plain "add" icon
        val using_SAF = OpusPlayerApp.isSAFUsed()
        if (using_SAF) {
            // Both branches use the same grant_access string as content description, so screen
            // readers announce the same label whichever icon shows.
            Icon(
                painter = painterResource(UtilityR.drawable.baseline_lock_open_24),
                contentDescription = stringResource(UtilityR.string.grant_access)
            )
        } else {
            // Icons.Filled.Add is a built-in vector, so this branch needs no drawable resource.
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = stringResource(UtilityR.string.grant_access)
            )
        }
    }
}
