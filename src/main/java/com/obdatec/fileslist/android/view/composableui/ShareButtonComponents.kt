/*
 * Groups an app package, its icon resource ID and a description as one value.
 */
package com.obdatec.fileslist.android.view.composableui

data class ShareButtonComponents(
    val appPackage: String,
    val appIconResourceId: Int,
    val description: String
)
