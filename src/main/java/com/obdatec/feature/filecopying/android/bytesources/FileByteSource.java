package com.obdatec.feature.filecopying.android.bytesources;

import com.obdatec.feature.filecopying.model.ByteSource;
import com.obdatec.feature.filecopying.model.genericfilescopier.StreamType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileByteSource implements ByteSource {

    private String filePath;
    private InputStream inputStream;
    private StreamType streamType;

    public FileByteSource(String filePath) throws FileNotFoundException {
        this.filePath = filePath;
    }

    public FileByteSource(String filePath, StreamType streamType) throws FileNotFoundException {
        this.filePath = filePath;
        this.streamType = streamType;
    }

    public FileByteSource(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public FileByteSource(FileInputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public StreamType getStreamType() {
        if (streamType != null) {
            return streamType;
        }
        return StreamType.UNDEFINED;
    }

    @Override
    public void open() throws IOException {
        if (filePath == null) {
            return;
        }
        close();
        File file = new File(filePath);
        inputStream = new FileInputStream(file);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return inputStream.read(buffer);
    }

    @Override
    public void close() throws IOException {
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }
}
