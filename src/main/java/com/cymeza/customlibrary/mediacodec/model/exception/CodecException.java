/*
 * Checked exception with only a message, declared by MediaExtractor.configureMediaCodecForTrack.
 */
package com.cymeza.customlibrary.mediacodec.model.exception;

public class CodecException extends Exception {

    public CodecException(String errorMsg) {
        super(errorMsg);
    }
}
