/*
 * Keeps one shared composable, read as lambda_17, that draws the crown drawable. @JvmField exposes
 * it as a plain static field without a getter.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.obdatec.utility.R as UtilityR

internal object ComposableSingletonsMediaListScreenActivityKt9 {
    @JvmField
    val lambda_17: @Composable () -> Unit = {
        Icon(
            painter = painterResource(UtilityR.drawable.crown_24px),
            contentDescription = null
        )
    }
}
