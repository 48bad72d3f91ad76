/*
 * Provides a folder-chooser callback whose invoke does nothing.
 */
package com.obdatec.fileslist.android.view.composableui

internal object WhatsAppFolderChooserNoOp : () -> Unit {
    override fun invoke() {}
}
