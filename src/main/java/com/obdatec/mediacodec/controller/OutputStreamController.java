/*
 * Forwards to an OutputBufferManager: swaps the BufferReader that consumes decoded output and runs
 * one read step per call.
 */
package com.obdatec.mediacodec.controller;

import com.obdatec.mediacodec.model.codec.BufferReader;
import com.obdatec.mediacodec.model.codec.OutputBufferManager;
import com.obdatec.mediacodec.model.exception.CodecException;

public class OutputStreamController {
	private OutputBufferManager outputBufferManager;

	public OutputStreamController(OutputBufferManager outputBufferManager) {
		this.outputBufferManager = outputBufferManager;
	}
	
	/**
	 * Returns the bytes the reader consumed this step, or 0 when no output buffer was ready.
	 */
	public int readOutputData() throws CodecException {
		return this.outputBufferManager.readOutputData();
	}

	public void setBufferReader(BufferReader bufferReader) {
		this.outputBufferManager.setBufferReader(bufferReader);
	}
}
