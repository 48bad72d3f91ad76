/*
 * Picks a navigation entry's title: the grant-access string for entries whose id
 * ProtoDataStoreUtility flags as a reconnect entry, otherwise the scan-device string.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.cymeza.opusplayer3.protodatastore.ProtoDataStoreUtility
import com.obdatec.fileslist.android.viewmodel.NavigationEntry

object NavigationEntryTitle : @Composable (NavigationEntry) -> String {
    @Composable
    override fun invoke(navigationEntry: NavigationEntry): String {
        return if (ProtoDataStoreUtility.isReconnectEntryId(navigationEntry.navData.id)) {
            // Both strings come from the utility module's R, not the app's.
            stringResource(id = com.obdatec.utility.R.string.grant_access)
        } else {
            stringResource(id = com.obdatec.utility.R.string.scan_device)
        }
    }
}
