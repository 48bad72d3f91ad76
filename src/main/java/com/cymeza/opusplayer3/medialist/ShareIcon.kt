/*
 * Shows the filled Material share vector as an icon, packaged as an object that can fill any
 * composable lambda slot.
 */
package com.cymeza.opusplayer3.medialist

import android.content.Context

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.obdatec.utility.R

class ShareIcon(private val context: Context)
    : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The content description is read through the held Context's resources on each
        // composition, not through stringResource.
        Icon(
            imageVector = Icons.Filled.Share,
            contentDescription = context.resources.getString(R.string.share)
            )
    }
}
