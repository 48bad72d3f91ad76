/*
 * Gives a navigation-entry handler that ignores its entry and does nothing.
 */
package com.obdatec.fileslist.android.view.composableui

import com.obdatec.fileslist.android.viewmodel.NavigationEntry

internal fun noOpEntryHandler(): (NavigationEntry) -> Unit = { }
