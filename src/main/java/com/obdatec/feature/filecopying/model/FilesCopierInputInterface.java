package com.obdatec.feature.filecopying.model;

import com.obdatec.feature.filecopying.exception.FileAccessException;
import com.obdatec.feature.filecopying.exception.WritingException;

import java.io.IOException;

public interface FilesCopierInputInterface {

    boolean copy() throws WritingException, FileAccessException;
    void skipFile(boolean deletePartiallyWrittenFile) throws IOException;

    void stop(boolean deletePartiallyWrittenFile);
}
