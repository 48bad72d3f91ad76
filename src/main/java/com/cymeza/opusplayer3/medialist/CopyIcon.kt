/*
 * Draws the save drawable as a Material 3 icon, packaged as an object that can fill any composable
 * lambda slot.
 */
package com.cymeza.opusplayer3.medialist

import android.content.Context

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.obdatec.utility.R

class CopyIcon(private val context: Context)
    : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The label is looked up through the held Context on each composition, not through
        // stringResource.
        Icon(painter = painterResource(id = R.drawable.baseline_save_24),
            contentDescription = context.resources.getString(R.string.save)
            )
    }
}
