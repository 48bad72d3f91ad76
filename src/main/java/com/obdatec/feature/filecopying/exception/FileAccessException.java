package com.obdatec.feature.filecopying.exception;

import java.io.IOException;

public class FileAccessException extends IOException {

    public FileAccessException() {
    }

    public FileAccessException(String message) {
        super(message);
    }
}
