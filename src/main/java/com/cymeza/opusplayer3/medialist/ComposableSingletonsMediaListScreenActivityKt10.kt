/*
 * Keeps one shared composable, read as lambda_18, that draws the crown drawable as a decorative
 * icon without a content description.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.obdatec.utility.R as UtilityR

internal object ComposableSingletonsMediaListScreenActivityKt10 {
    @JvmField
    val lambda_18: @Composable () -> Unit = {
        Icon(
            painter = painterResource(UtilityR.drawable.crown_24px),
            contentDescription = null
        )
    }
}
