/*
 * Receives each ListManagerStatus change, such as SEARCHING before adapter searches.
 */
package com.obdatec.fileslist.android.adapter

interface ListManagerAdapterStatusObserver {
    fun onStatusChange(newStatus: ListManagerStatus)
}
