package com.cymeza.customlibrary.audioplayer.model.playingmanager;

/**
 * Invoked on the reader or output worker thread that caught the error.
 */
interface OnCodecErrorListener {

    /*
    * This method gets executed when a codec error occurs
    * */
    void onCodecError();
}
