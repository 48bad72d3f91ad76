/*
 * Holds three composable lambdas as shared instances: one renders an HTML-formatted string
 * resource, one shows a localized note in italic medium body text from the current theme, and one
 * renders nothing.
 */
package com.cymeza.opusplayer3.useroptions

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import com.cymeza.opusplayer3.R
import com.obdatec.utility.android.composableui.position.HtmlTextRes

internal object `ComposableSingletons$SelectImageActivityKt` {
  internal val lambda_1: @Composable () -> Unit = @Composable {
        HtmlTextRes(R.string.premium_dialog_features_html)
      }
  internal val lambda_2: @Composable () -> Unit = @Composable {
        val noteText = stringResource(
          R.string.premium_dialog_lifetime_note,
        )
        Text(
          text = noteText,
          style = MaterialTheme.typography.bodyMedium,
          fontStyle = FontStyle.Italic,
        )
      }
  /**
   * The body is empty, so invoking this lambda emits no UI.
   */
  internal val lambda_3: @Composable () -> Unit = @Composable {
      }
}
