/*
 * Keeps one shared composable, read as lambda_2, that draws the crown drawable. Its null content
 * description leaves the icon unannounced by accessibility services.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.obdatec.utility.R as UtilityR

internal object ComposableSingletonsMediaListScreenActivityKt11 {
    @JvmField
    val lambda_2: @Composable () -> Unit = {
        Icon(
            painter = painterResource(UtilityR.drawable.crown_24px),
            contentDescription = null
        )
    }
}
