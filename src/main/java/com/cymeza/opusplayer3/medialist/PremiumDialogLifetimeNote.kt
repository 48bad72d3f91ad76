/*
 * Shows the premium dialog's lifetime note in bodyMedium type. The explicit italic fontStyle takes
 * precedence over any font style in that typography style.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle

import com.cymeza.opusplayer3.R

internal object PremiumDialogLifetimeNote {
    @JvmField
    val content: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.premium_dialog_lifetime_note),
            fontStyle = FontStyle.Italic,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
