/*
 * Shows the premium dialog's feature list by passing the premium_dialog_features_html string
 * resource to HtmlTextRes.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable

import com.cymeza.opusplayer3.R
import com.obdatec.utility.android.composableui.position.HtmlTextRes

internal object PremiumDialogFeatures {
    @JvmField
    val content: @Composable () -> Unit = {
        HtmlTextRes(R.string.premium_dialog_features_html)
    }
}
