/*
 * Shows the filled Edit icon as a shared composable block, called with only the Composer and
 * changed flags.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer

@Suppress("NonAsciiCharacters", "ktlint:standard:function-naming")
internal object `ComposableSingletons$NavigationEntryKt$13` : Function2<Composer, Int, Unit> {
  override operator fun invoke(composer: Composer, changed: Int) {
                // With a null description the icon has no accessibility label, so any label must
                // come from the surrounding control.
                Icon(Icons.Default.Edit, null)
            }
}
