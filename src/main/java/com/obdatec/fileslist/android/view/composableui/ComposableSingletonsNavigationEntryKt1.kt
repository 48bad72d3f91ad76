/*
 * Lays out a leading plus icon, a small gap and a themed label in a row, as one shared composable
 * block that any RowScope content slot can invoke.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R

@Suppress("NonAsciiCharacters", "ktlint:standard:function-naming")
internal object `ComposableSingletons$NavigationEntryKt$1` : Function3<RowScope, Composer, Int, Unit> {
  override operator fun invoke(outlinedButtonScope: RowScope, composer: Composer, changed: Int) {
        // The null content description leaves the icon without an accessibility label, and the
        // label that follows supplies the text.
        Icon(Icons.Default.Add, null)
        // A fixed 4 dp gap keeps the label from touching the icon.
        Spacer(Modifier.width(4.dp))
        // The titleMedium style comes from MaterialTheme, so the label follows the current theme's
        // typography.
        Text(stringResource(R.string.new_string), style = MaterialTheme.typography.titleMedium)
    }
}
