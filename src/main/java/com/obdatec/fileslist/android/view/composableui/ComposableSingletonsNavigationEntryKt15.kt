/*
 * Shows the open-lock drawable as an icon labelled with the localized grant-access string, as a
 * shared composable block taking only the Composer and changed flags.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

@Suppress("NonAsciiCharacters", "ktlint:standard:function-naming")
internal object `ComposableSingletons$NavigationEntryKt$15` : Function2<Composer, Int, Unit> {
  override operator fun invoke(composer: Composer, changed: Int) {
        // Unlike the other icon blocks here, which pass null, this one sets a content description,
        // so accessibility services announce it.
        Icon(painterResource(id = R.drawable.baseline_lock_open_24), stringResource(R.string.grant_access))
    }
}
