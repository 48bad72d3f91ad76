/*
 * Defers input writing onto a HandlerWrapper: writeInputData posts an empty Message and returns 0
 * at once, and the handler later runs the superclass write. freeResources releases the wrapper.
 */
package com.obdatec.mediacodec.android.model

import android.os.Message

import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.codec.InputBufferExtractor
import com.obdatec.mediacodec.model.codec.InputBufferManager
import com.obdatec.utility.HandlerWrapper

class WithHandlerWrapperInputBufferManager(
    inputBufferExtractor: InputBufferExtractor,
    bufferWriter: BufferWriter
) : InputBufferManager(inputBufferExtractor, bufferWriter) {
    val handlerWrapper = HandlerWrapper(
        this::handleMessage, this::onMessageHandled
    )

    override fun writeInputData(): Int {
        handlerWrapper.sendMessage(Message())
        // Zero is returned before any data is written, so the result of the superclass write is
        // never seen by the caller.
        return 0
    }

    // Runs the actual input write on the handler's thread.
    private fun handleMessage(message: Message) {
        super.writeInputData()
    }

    fun freeResources() {
        handlerWrapper.freeResources()
    }

    private fun onMessageHandled(message: Message) {}
}
