/*
 * Wraps a MediaReader as a StoppableRunnable whose loop step calls advance on the reader once. A
 * CodecException is not rethrown. It notifies the optional codec error listener, and its stack
 * trace is printed, so the step returns normally.
 */
package com.cymeza.customlibrary.audioplayer.model.playingmanager;

import com.cymeza.customlibrary.StoppableRunnable;
import com.cymeza.customlibrary.audioplayer.model.MediaReader;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

class MediaReaderStoppableRunnable extends StoppableRunnable {

    private MediaReader mediaReader;
    private OnCodecErrorListener onCodecErrorListener;

    public void setOnCodecErrorListener(OnCodecErrorListener onCodecErrorListener) {
        this.onCodecErrorListener = onCodecErrorListener;
    }

    MediaReaderStoppableRunnable(MediaReader mediaReader) {
        this.mediaReader = mediaReader;
    }

    @Override
    public void runWhileTrue() {
        try {
            mediaReader.advance();
        } catch (CodecException e) {
            // With no listener set, the error is only printed.
            if(onCodecErrorListener != null)
                onCodecErrorListener.onCodecError();
            e.printStackTrace();
        }
    }
}
