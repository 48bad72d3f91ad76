/*
 * Keeps four shared composable blocks for the position screens. Each is created once through
 * composableLambdaInstance with a fixed key and tracked set to false. Two are back-arrow icons,
 * one is a close icon and one is an empty row block.
 */
package com.obdatec.utility.android.composableui.position

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

object ComposableSingletonsUiComposableFunctionsKt {
    internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(
        -697681050, false
    ) @Composable {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Close")
    } as @Composable () -> Unit

    internal val `lambda-2`: @Composable () -> Unit = composableLambdaInstance(
        -484587781, false
    ) @Composable {
        // The description is read from R.string.back during composition, so it follows the current
        // locale, unlike the fixed "Close" text above.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back)
        )
    } as @Composable () -> Unit

    /**
     * Its body emits nothing, so it can fill a RowScope slot while showing no content.
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = composableLambdaInstance(2094246440, false, @Composable fun RowScope.() {}) as @Composable RowScope.() -> Unit

    internal val `lambda-4`: @Composable () -> Unit = composableLambdaInstance(
        393540426, false
    ) @Composable {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    } as @Composable () -> Unit
}
