/*
 * Wraps caller-supplied column content in DismissiblePortraitPermanentLandscapeDrawerSheet and
 * runs it through DrawerSheetContent.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.obdatec.utility.android.composableui.appelements.DismissiblePortraitPermanentLandscapeDrawerSheet

internal object DrawerSheetContainer {
    @JvmField
    val content: @Composable (@Composable ColumnScope.() -> Unit) -> Unit = { drawerSheetContent ->
        DismissiblePortraitPermanentLandscapeDrawerSheet {
            // The sheet's lambda supplies the ColumnScope receiver that the DrawerSheetContent
            // extension needs to be called here.
            DrawerSheetContent(drawerSheetContent)
        }
    }
}
