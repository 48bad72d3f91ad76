/*
 * Shows the localized folder string as plain text, as a shared composable block taking only the
 * Composer and changed flags.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

@Suppress("NonAsciiCharacters", "ktlint:standard:function-naming")
internal object `ComposableSingletons$NavigationEntryKt$12` : Function2<Composer, Int, Unit> {
  override operator fun invoke(composer: Composer, changed: Int) {
            // stringResource reads the string for the current configuration, so the text follows
            // the device locale.
            Text(stringResource(R.string.folder))
        }
}
