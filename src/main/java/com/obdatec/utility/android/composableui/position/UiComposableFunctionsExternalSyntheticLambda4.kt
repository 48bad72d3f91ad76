/*
 * Wraps one dialog call as a function object. The constructor captures every argument, and
 * invoking the object with a composer and an integer replays the call to dialogLambda.
 */
package com.obdatec.utility.android.composableui.position

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.DialogProperties

class UiComposableFunctionsExternalSyntheticLambda4(
    val modifier: Modifier,
    val onDismissRequest: () -> Unit,
    val firstFlag: Boolean,
    val color: Color?,
    val properties: DialogProperties,
    val secondFlag: Boolean,
    val firstRowContent: @Composable RowScope.() -> Unit,
    val secondRowContent: @Composable RowScope.() -> Unit,
    val columnContent: @Composable ColumnScope.() -> Unit,
    val thirdRowContent: @Composable RowScope.() -> Unit,
    val changed: Int,
    val defaults: Int
) : Function2<Composer?, Int?, Unit> {
    /**
     * Arguments go to dialogLambda in the captured order, with composer and force added at the
     * end. A null composer passes through, but a null force throws NullPointerException at the !!
     * unwrap.
     */
    public override fun invoke(composer: Composer?, force: Int?) {
        dialogLambda(
            modifier, onDismissRequest, firstFlag, color, properties, secondFlag, firstRowContent,
            secondRowContent, columnContent, thirdRowContent, changed, defaults, composer, force!!
        )
    }
}
