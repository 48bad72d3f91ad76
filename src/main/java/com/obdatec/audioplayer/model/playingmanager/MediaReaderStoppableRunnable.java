/*
 * Wraps a MediaReader in a StoppableRunnable, so each runWhileTrue call invokes advance on the
 * reader on the runnable's own thread. Codec errors go to an optional listener.
 */
package com.obdatec.audioplayer.model.playingmanager;

import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.mediaprocessing.model.MediaReader;
import com.obdatec.utility.StoppableRunnable;

class MediaReaderStoppableRunnable extends StoppableRunnable {

    private OnCodecErrorListener onCodecErrorListener;
    private MediaReader mediaReader;

    public void setOnCodecErrorListener(OnCodecErrorListener onCodecErrorListener) {
        this.onCodecErrorListener = onCodecErrorListener;
    }

    MediaReaderStoppableRunnable(MediaReader mediaReader) {
        this.mediaReader = mediaReader;
    }

    /**
     * A CodecException is passed to the listener if one is set, then printed; it is not rethrown,
     * so runWhileTrue returns normally.
     */
    @Override
    public void runWhileTrue() {
        try {
            mediaReader.advance();
        } catch (CodecException e) {
            if (onCodecErrorListener != null)
                onCodecErrorListener.onCodecError();
            e.printStackTrace();
        }
    }
}
