/*
 * Callback run once when the bound service's Messenger becomes available.
 */
package com.obdatec.utility.android.services

interface OnServiceConnectedListener {
    fun onServiceConnected()
}
