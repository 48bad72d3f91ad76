/*
 * A composable that emits nothing and ignores the Modifier it receives.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun EmptyModifierContentC(it: Modifier){
    //nothing to display
}
