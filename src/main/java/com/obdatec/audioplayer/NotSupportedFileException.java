/*
 * Checked exception for a file format the player cannot handle, with a default message.
 */
package com.obdatec.audioplayer;

public class NotSupportedFileException extends Exception {
    public NotSupportedFileException(String msg) {
        super(msg);
    }

    public NotSupportedFileException() {
        super("This format is not supported");
    }
}
