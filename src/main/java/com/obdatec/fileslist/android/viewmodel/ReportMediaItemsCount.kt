/*
 * Passes the given count to the callback unchanged, on the calling thread.
 */
package com.obdatec.fileslist.android.viewmodel

internal fun reportMediaItemsCount(onResult: (Int) -> Unit, count: Int) {
    onResult(count)
}
