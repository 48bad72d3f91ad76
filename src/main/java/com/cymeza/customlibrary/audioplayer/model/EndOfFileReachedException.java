/*
 * Checked exception signalling that the end of the input was reached, and it always carries the
 * same fixed message.
 */
package com.cymeza.customlibrary.audioplayer.model;

public class EndOfFileReachedException extends Exception {
    public EndOfFileReachedException() {
        super("End of files reached.");
    }
}
