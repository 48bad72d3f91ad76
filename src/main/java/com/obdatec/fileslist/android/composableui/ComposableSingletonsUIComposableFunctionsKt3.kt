/*
 * Defines an empty composable lambda and an object that keeps shared composable lambdas, each
 * starting from a top-level value.
 */
package com.obdatec.fileslist.android.composableui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal val lambda3: @Composable () -> Unit = {}

// Shared composable lambdas of the UI composable functions.
object ComposableSingletonsUIComposableFunctionsKt {
    /**
     * Each property is a var, so any of them can be replaced at runtime.
     */
    internal var `lambda-1`: @Composable () -> Unit = lambda1

    internal var `lambda-2`: @Composable RowScope.() -> Unit = lambda2

    internal var `lambda-3`: @Composable () -> Unit = lambda3

    internal var `lambda-4`: @Composable RowScope.() -> Unit = lambda4

    internal var clearIcon: @Composable () -> Unit = ClearIcon
}
