/*
 * Forwards to an InputBufferManager: swaps the BufferWriter that fills codec input and runs one
 * write step per call.
 */
package com.obdatec.mediacodec.controller;

import com.obdatec.mediacodec.model.codec.BufferWriter;
import com.obdatec.mediacodec.model.codec.InputBufferManager;
import com.obdatec.mediacodec.model.exception.CodecException;

public class InputStreamController {
    private InputBufferManager inputBufferManager;

    public InputStreamController(InputBufferManager inputBufferManager) {
        this.inputBufferManager = inputBufferManager;
    }

    public void setBufferWriter(BufferWriter bufferWriter) {
        this.inputBufferManager.setBufferWriter(bufferWriter);
    }


    /**
     * Returns 0 when no input buffer was free or end of stream was already reached.
     */
    public int writeInputData() throws CodecException {
        return inputBufferManager.writeInputData();
    }

}
