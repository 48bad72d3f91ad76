/*
 * Adapts an InputStream to ByteSource. It reads into the caller's buffer and closes the stream on
 * close(). The path constructor opens a FileInputStream itself. The other two constructors take an
 * already opened stream and behave the same whichever overload is chosen.
 */
package com.cymeza.customlibrary.filecopyingfeature.model.filescopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides a simple interface to abstract the use of Files and InputStream
 **/
class FileByteSource implements ByteSource {

    private InputStream inputStream;

    public FileByteSource (String filePath) throws FileNotFoundException {
        File file = new File(filePath);
        // The file is opened here, so a missing file fails at construction with
        // FileNotFoundException.
        inputStream = new FileInputStream(file);
    }

    public FileByteSource (InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public FileByteSource(FileInputStream fileInputStream) {
        this.inputStream = fileInputStream;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return inputStream.read(buffer);
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }
}
