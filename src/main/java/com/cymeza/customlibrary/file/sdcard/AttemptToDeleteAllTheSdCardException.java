/*
 * Signals a request to delete the root of the SD card.
 */
package com.cymeza.customlibrary.file.sdcard;

public class AttemptToDeleteAllTheSdCardException extends IllegalArgumentException {
    public AttemptToDeleteAllTheSdCardException() {
        super("Attempt to delete all the sd card");
    }
}
