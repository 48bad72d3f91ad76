/*
 * Holds four composable content blocks for a folder screen. Each is built once as a field of a
 * singleton object, so every use shares one instance instead of creating a new lambda. Each block
 * is wrapped by composableLambdaInstance with an integer key and tracked set to false, and the key
 * identifies the block's group in composition. The blocks supply an up arrow, a "New folder"
 * label, a "Cancel" label and a confirm label.
 */
package com.obdatec.utility.android.composableui.folder

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsFolderUIKt {
    internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(1755408306, false) @Composable {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Up")
    } as @Composable () -> Unit

    /**
     * The RowScope receiver lets this block fit slots that take row content, such as a Material3
     * button's content.
     */
    internal val `lambda-2`: @Composable RowScope.() -> Unit = composableLambdaInstance(1736942078, false, @Composable fun RowScope.() {
        Text("New folder")
    }) as @Composable RowScope.() -> Unit

    internal val `lambda-3`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        347252169, false, @Composable fun RowScope.() {
            Text("Cancel")
        }
    ) as @Composable RowScope.() -> Unit

    internal val `lambda-4`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        1573452160, false, @Composable fun RowScope.() {
            // With a null description, accessibility services treat the check icon as decorative,
            // and the text after it carries the meaning.
            Icon(imageVector = Icons.Default.Check, contentDescription = null)
            Spacer(Modifier.width(6.dp))
            Text("Use this folder")
        }
    ) as @Composable RowScope.() -> Unit
}
