/*
 * Callback the reader and output runnables invoke when decoding throws.
 */
package com.obdatec.audioplayer.model.playingmanager;

public interface OnCodecErrorListener {
    void onCodecError();
}
