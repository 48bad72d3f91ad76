/*
 * Callback for stream progress: receives a byte-count getter, a group count and a byte total, plus
 * a final call when the stream ends.
 */
package com.obdatec.mediacodec.model.codec;

import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;

public interface StreamObserver {
	void update(TotalNumberOfBytesProcessedGetter totalNumberOfBytesConsumed, int numberOfGroupsIdentifiedUntilThisMomentInAudioInputStream, long totalNumberOfBytesReadInAudioOutputStream);

	void onEndOfStreamReached(TotalNumberOfBytesProcessedGetter totalNumberOfBytesConsumed,
                                            int numberOfGroupsIdentifiedUntilThisMomentInAudioInputStream);
}
