/*
 * Supplies a running total of bytes processed, read by TimeTracker.
 */
package com.obdatec.mediacodec.model;

public interface TotalNumberOfBytesProcessedGetter {
	   long getTotalNumberOfBytes();
}
