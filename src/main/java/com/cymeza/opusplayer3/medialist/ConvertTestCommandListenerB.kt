/*
 * Handles each of the four command events by printing its name, tagged DMESSAGE, to standard
 * output, and keeps or changes no other state.
 */
package com.cymeza.opusplayer3.medialist

import com.obdatec.mediaprocessing.model.encodermanager.OnCommandListener

class ConvertTestCommandListenerB : OnCommandListener {
    override fun onStart() {
        println("DMESSAGE: onStart")
    }

    override fun onPause() {
        println("DMESSAGE: onPause")
    }

    override fun onResume() {
        println("DMESSAGE: onResume")
    }

    override fun onStop() {
        println("DMESSAGE: onStop")
    }
}
