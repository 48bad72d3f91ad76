/*
 * Progress callbacks: update receives the bytes just processed and onEndOfStreamReached is called
 * at the end, each with a TotalNumberOfBytesProcessedGetter.
 */
package com.cymeza.customlibrary.mediacodec.model.codec;

import com.cymeza.customlibrary.mediacodec.model.TotalNumberOfBytesProcessedGetter;

public interface StreamObserver {


    public void update(TotalNumberOfBytesProcessedGetter parGetter, int parProcessedBytes);
    void onEndOfStreamReached(TotalNumberOfBytesProcessedGetter parGetter, int parProcessedBytes);
}
