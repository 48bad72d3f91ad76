/*
 * Moves bytes from a ByteSource into a FileOutputStream, one buffer per write() call. It reports
 * the bytes written, or -1 once the source gives nothing more. close() closes both ends, and the
 * output path is kept so the partial output can be deleted.
 */
package com.cymeza.customlibrary.filecopyingfeature.model.filescopier;

import java.io.FileOutputStream;
import java.io.IOException;

class FileWriter {

    public static final int BYTE_BUFFER_SIZE_DEFAULT = 1024;

    private ByteSource source;
    private FileOutputStream dest;
    private byte[] buffer;
    private String outputFilePath;

    public FileWriter(ByteSource fileSource, FileOutputStreamWrapper streamWrapper)
    {
        this.source = fileSource;
        this.dest = streamWrapper.fileOutputStream;
        this.outputFilePath = streamWrapper.filePathOrUri;
        // This is the default 1024-byte buffer; FilesCopier replaces it with its own size right
        // after construction.
        this.buffer = new byte[BYTE_BUFFER_SIZE_DEFAULT];
    }

    public void setSource(ByteSource fileSource) {
        this.source = fileSource;
    }

    public void setByteBufferSize(int size)
    {
        // Takes effect on the next write; a size of 0 makes read return 0, which write treats as
        // end of data.
        this.buffer = new byte[size];
    }

    /**
     * @return Returns < 0 when there is no more data to write
     * @throws IOException
     */
    public int write() throws IOException
    {
        int size = source.read(buffer);
        if(size > 0)
            dest.write(buffer,0,size);

        // A read of 0 bytes or -1 at end of stream both yield -1, which tells FilesCopier to
        // finish this file.
        if(size > 0)
            return size;
        else
            return -1;
    }

    public void close() throws IOException
    {
        // The source is closed first, then the destination stream.
        source.close();
        dest.close();
    }

    public String getOutputFilePath() { return outputFilePath; }

}
