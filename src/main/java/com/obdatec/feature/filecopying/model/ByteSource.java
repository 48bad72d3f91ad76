package com.obdatec.feature.filecopying.model;

import com.obdatec.feature.filecopying.model.genericfilescopier.StreamType;

import java.io.IOException;

public interface ByteSource {

    void open() throws IOException;
    StreamType getStreamType();
    int read(byte[] buffer) throws IOException;
    void close() throws IOException;
}
