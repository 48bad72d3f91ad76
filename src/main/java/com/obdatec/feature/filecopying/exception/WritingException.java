package com.obdatec.feature.filecopying.exception;

import java.io.IOException;

public class WritingException extends IOException {

    public WritingException() {
    }

    public WritingException(String message) {
        super(message);
    }
}
