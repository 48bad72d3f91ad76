/*
 * Implements the command listener by printing one tagged line to standard output for each command.
 */
package com.obdatec.mediaprocessing.model.encodermanager

class PrintLnOnCommandListener : OnCommandListener {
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
