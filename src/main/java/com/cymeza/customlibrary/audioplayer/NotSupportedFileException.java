/*
 * Checked exception signalling an unsupported audio format, with a fixed message.
 */
package com.cymeza.customlibrary.audioplayer;

public class NotSupportedFileException extends Exception {
    public NotSupportedFileException() {
        super("This format is not supported");
    }
}
