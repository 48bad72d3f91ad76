/*
 * Has the same shape as NavigationEntryRestartLambda, but with text, option, onTextChange and
 * onTextConfirm in place of onAction. Its seventeen stored arguments are forwarded in declaration
 * order to navigationEntryWithTextRestart, together with each call's composer and flags.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.obdatec.fileslist.android.viewmodel.NavigationEntry

/**
 * Holds the arguments of a navigation entry call that also carries a text,
 * and passes them on, together with the composer and its flags, when invoked.
 */
class NavigationEntryWithTextRestartLambda(
    val entry: NavigationEntry,
    val index: Int,
    val items: List<NavigationEntry>,
    val content: @Composable () -> Unit,
    val onClick: (NavigationEntry) -> Unit,
    val onLongClick: (NavigationEntry) -> Unit,
    val onDismiss: (NavigationEntry) -> Unit,
    val isSelected: Boolean,
    val isEnabled: Boolean,
    val onConfirm: (Int) -> Unit,
    val text: String,
    val option: Int,
    val onTextChange: (String) -> Unit,
    val onTextConfirm: (String) -> Unit,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // text is the value captured at construction; since the property is a val, a newer text
        // reaches this call only through a new instance.
        return navigationEntryWithTextRestart(
            entry,
            index,
            items,
            content,
            onClick,
            onLongClick,
            onDismiss,
            isSelected,
            isEnabled,
            onConfirm,
            text,
            option,
            onTextChange,
            onTextConfirm,
            changed,
            changed1,
            defaults,
            composer,
            flags
        )
    }
}
