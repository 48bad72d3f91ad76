/*
 * Holds three optional image locations: resource id, URI string and file path.
 */
package com.obdatec.fileslist.android.view.composableui

data class ImageSource(
    val resourceId: Int?,
    val uri: String?,
    val filePath: String?
)
