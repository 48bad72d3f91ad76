/*
 * Callbacks for start, pause, resume and stop commands.
 */
package com.obdatec.mediaprocessing.model.encodermanager

interface OnCommandListener {
    fun onStart()
    fun onPause()
    fun onResume()
    fun onStop()
}
