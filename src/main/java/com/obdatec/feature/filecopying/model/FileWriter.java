package com.obdatec.feature.filecopying.model;

import com.obdatec.feature.filecopying.model.filescopier.OutputStreamWrapper;

import java.io.IOException;
import java.io.OutputStream;

public class FileWriter {

    final static public int BYTE_BUFFER_SIZE_DEFAULT = 1024;

    private String outputFilePath;
    private ByteSource source;
    private OutputStream dest;
    private byte[] buffer;


    public FileWriter(ByteSource source, OutputStreamWrapper outputWrapper) {
        this.source = source;
        dest = outputWrapper.outputStream;
        outputFilePath = outputWrapper.filePathOrUri;
        buffer = new byte[BYTE_BUFFER_SIZE_DEFAULT];
    }

    public void setSource(ByteSource source) throws IOException {
        this.source = source;
    }

    public void openInputSource() throws IOException {
        source.open();
    }

    public void setByteBufferSize(int size) {
        buffer = new byte[size];
    }

    public int write() throws IOException {
        int bytesRead = source.read(buffer);
        if (bytesRead > 0) {
            dest.write(buffer, 0, bytesRead);
        }
        return bytesRead > 0 ? bytesRead : -1;
    }

    public void close() throws IOException {
        source.close();
        dest.close();
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }
}
