/*
 * Signals a path outside the SD card; the path goes in the message.
 */
package com.cymeza.customlibrary.file.sdcard;

public class FileNotInSDCardException extends IllegalArgumentException {
    public FileNotInSDCardException(String pathname) {
        super("The file\n" + pathname+ "is not in the sdCard");
    }
}
