/*
 * Checked IOException that CopyingProcess handles by skipping the file without deleting anything.
 */
package com.cymeza.customlibrary.filecopyingfeature.exception;

import java.io.IOException;

public class FileAccessException extends IOException {

    public FileAccessException() {
        super();
    }

    public FileAccessException(String message) {
        super(message);
    }

}
