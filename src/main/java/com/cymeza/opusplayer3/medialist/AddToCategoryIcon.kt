/*
 * Draws the playlist-add drawable as a Material 3 icon, packaged as an object that can fill any
 * composable lambda slot.
 */
package com.cymeza.opusplayer3.medialist

import android.content.Context

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.obdatec.utility.R

class AddToCategoryIcon(private val context: Context)
    : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The accessibility label is read through the held Context's resources on each
        // composition, not through stringResource.
        Icon(painter = painterResource(id = R.drawable.baseline_playlist_add_24),
            contentDescription = context.resources.getString(R.string.add_to_category)
            )
    }
}
