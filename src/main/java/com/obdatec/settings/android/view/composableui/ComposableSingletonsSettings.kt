/*
 * Holds fixed settings-screen content as composable lambdas stored once in a singleton object:
 * row-scoped text labels, a title, icons and empty slots. Each field is a single instance, so
 * passing it as a slot argument gives the same lambda reference on every recomposition. Labels
 * read string resources during composition, so they follow the current locale.
 */
package com.obdatec.settings.android.view.composableui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

object `ComposableSingletons$SettingsKt` {
    @JvmField
    val lambda_1: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.manage), modifier = Modifier)
    }

    @JvmField
    val lambda_2: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.open_app_settings), modifier = Modifier)
    }

    /**
     * Draws nothing, so any column slot it fills stays blank.
     */
    @JvmField
    val lambda_3: @Composable ColumnScope.() -> Unit = {}

    @JvmField
    val lambda_4: @Composable () -> Unit = {
        Text(text = stringResource(R.string.settings), style = MaterialTheme.typography.titleLarge, modifier = Modifier)
    }

    /**
     * contentDescription is null here and in every icon below, so accessibility services treat
     * these icons as decorative.
     */
    @JvmField
    val lambda_5: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Menu,
            contentDescription = null,
            modifier = Modifier
        )
    }

    @JvmField
    val lambda_6: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier
        )
    }

    /**
     * Loads its image from a drawable resource through painterResource rather than taking a vector
     * from the Icons set.
     */
    @JvmField
    val lambda_7: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.page_control_24px),
            contentDescription = null,
            modifier = Modifier
        )
    }

    /**
     * Draws the same arrow as lambda_6, but it is a separate instance, so the two references are
     * not equal.
     */
    @JvmField
    val lambda_8: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier
        )
    }

    @JvmField
    val lambda_9: @Composable () -> Unit = {}

    @JvmField
    val lambda_10: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier
        )
    }

    @JvmField
    val lambda_11: @Composable () -> Unit = {
        Icon(imageVector = Icons.Outlined.Info, contentDescription = null, modifier = Modifier)
    }

    @JvmField
    val lambda_12: @Composable RowScope.() -> Unit = {}
}
