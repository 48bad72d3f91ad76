/*
 * Empty composable lambda that serves as the default for lambda-1.
 */
package com.obdatec.fileslist.android.composableui

import androidx.compose.runtime.Composable

internal val lambda1: @Composable () -> Unit = {}
