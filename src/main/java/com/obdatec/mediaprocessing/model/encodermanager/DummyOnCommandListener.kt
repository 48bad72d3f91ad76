package com.obdatec.mediaprocessing.model.encodermanager

/**
 * Ignores every command.
 */
class DummyOnCommandListener : OnCommandListener {
    override fun onStart() {}
    override fun onPause() {}
    override fun onResume() {}
    override fun onStop() {}
}
