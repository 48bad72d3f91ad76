/*
 * Gives the localized grant-access label, the same text whatever navigation entry is passed in.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.utility.R

@Composable
internal fun grantAccessLabel(it: NavigationEntry) = stringResource(R.string.grant_access)
