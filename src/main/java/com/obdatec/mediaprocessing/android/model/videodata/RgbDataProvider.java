/*
 * Holds a bitmap's pixels as raw bytes, in a heap buffer or a buffer memory-mapped onto a file,
 * and hands them out in chunks from the current position; rewind restarts from the first byte and
 * dispose deletes any backing file.
 */
package com.obdatec.mediaprocessing.android.model.videodata;

import android.graphics.Bitmap;

import com.obdatec.utility.buffers.ByteDataProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class RgbDataProvider implements ByteDataProvider {

    protected ByteBuffer rgbDataBuffer;
    protected File file;
    protected String filePath;

    public RgbDataProvider(Bitmap bitmap)
    {

        // Sized at four bytes per pixel, e.g. 100x50 gives 20000 bytes.
        rgbDataBuffer=ByteBuffer.allocate(bitmap.getWidth()*bitmap.getHeight()*4);
        bitmap.copyPixelsToBuffer(rgbDataBuffer);
        // Copying leaves the position at the end, so reads must restart from byte 0.
        rgbDataBuffer.rewind();

    }

    public RgbDataProvider(Bitmap bitmap,String filePath) throws IOException {

        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();


        this.filePath=filePath;
        RandomAccessFile randomAccessFile = new RandomAccessFile(new File(filePath), "rw");


        try {
            // The mapping stays usable after the file is closed, and pixel writes into it go to
            // the file.
            rgbDataBuffer=randomAccessFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, width * height * 4);
        } finally {
            randomAccessFile.close();
        }
        bitmap.copyPixelsToBuffer(rgbDataBuffer);
        rgbDataBuffer.rewind();

    }

    public RgbDataProvider(Bitmap bitmap,File file) throws IOException {

            int width  = bitmap.getWidth();
            int height = bitmap.getHeight();

        this.file=file;
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");


        try {
            rgbDataBuffer=randomAccessFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, width * height * 4);
        } finally {
            randomAccessFile.close();
        }
        bitmap.copyPixelsToBuffer(rgbDataBuffer);
        rgbDataBuffer.rewind();

    }

    @Override
    public byte[] getByteData(int length) {
        if(length>rgbDataBuffer.remaining())
        {
            length=rgbDataBuffer.remaining();


        }
        // Returns at most what remains and null once nothing is left or length is 0; with 20000
        // bytes and length 8000 the calls yield 8000, 8000, 4000, then null.
        byte []byteToBeWritten=null;
        if(length!=0) {
            byteToBeWritten = new byte[length];
            rgbDataBuffer.get(byteToBeWritten);
        }
        return byteToBeWritten;
    }

    public void rewind()
    {
        rgbDataBuffer.rewind();
    }

    public void dispose()
    {
        // filePath wins over file; a heap-backed provider has neither and nothing is deleted.
        if(filePath!=null) {
            new File(filePath).delete();

        }else if(file!=null) file.delete();
        }

}
