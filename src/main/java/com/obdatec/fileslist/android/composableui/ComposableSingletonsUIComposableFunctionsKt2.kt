/*
 * Empty RowScope composable lambda that serves as the default for lambda-2.
 */
package com.obdatec.fileslist.android.composableui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal val lambda2: @Composable RowScope.() -> Unit = {}
