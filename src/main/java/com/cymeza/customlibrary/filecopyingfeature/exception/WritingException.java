/*
 * Checked IOException that CopyingProcess handles by deleting the partial output before skipping.
 */
package com.cymeza.customlibrary.filecopyingfeature.exception;

import java.io.IOException;

public class WritingException extends IOException {

    public WritingException() {
        super();
    }

    public WritingException(String message) {
        super(message);
    }

}
