/*
 * Groups four error callbacks: a failed add, remove or replace of a T value, and a generic one.
 */
package com.obdatec.utility.android.viewmodels

data class OnErrorModifyingTreeCallbacks<T>(
    val onErrorAddingElement: (T) -> Unit,
    val onErrorRemovingElement: (T) -> Unit,
    val onErrorReplacing: (oldValue: T, newValue: T) -> Unit,
    val onGenericError: () -> Unit
)
