/*
 * Captures the fourteen arguments of a navigation entry call as properties and exposes them as a
 * (Composer, Int) -> Unit function object. Each invoke forwards all of them, in declaration order,
 * to navigationEntryRestart and appends the composer and flags given to that call. The properties
 * are vals, so every invocation reuses the same captured references.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.obdatec.fileslist.android.viewmodel.NavigationEntry

/**
 * Holds the arguments of a navigation entry call and passes them on,
 * together with the composer and its flags, when invoked.
 */
class NavigationEntryRestartLambda(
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
    val onAction: (NavigationEntry) -> Unit,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // changed, changed1 and defaults pass through untouched, so the composer and flags are the
        // only values that differ between calls.
        return navigationEntryRestart(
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
            onAction,
            changed,
            changed1,
            defaults,
            composer,
            flags
        )
    }
}
