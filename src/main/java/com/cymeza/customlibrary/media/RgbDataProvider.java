/*
 * Holds one bitmap's raw pixels in a ByteBuffer, either on the heap or memory-mapped from a file,
 * and hands them out in chunks through getByteData. rewind sets reading back to the start of the
 * pixels, and dispose deletes the backing file when one was given.
 */
package com.cymeza.customlibrary.media;

import android.graphics.Bitmap;

import com.cymeza.customlibrary.buffers.ByteDataProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class RgbDataProvider implements ByteDataProvider {


    protected File file;
    protected String filePath;
    protected ByteBuffer rgbDataBuffer;

    public RgbDataProvider(Bitmap inputImage) {
        int height = inputImage.getHeight();
        int width = inputImage.getWidth();
        // Four bytes per pixel, so a 100x50 bitmap gives 20000 bytes. copyPixelsToBuffer advances
        // the position, so the rewind below resets it for reading.
        int frameSize = height * width * 4;
        rgbDataBuffer = ByteBuffer.allocate(frameSize);
        inputImage.copyPixelsToBuffer(rgbDataBuffer);
        rgbDataBuffer.rewind();
    }


    public RgbDataProvider(Bitmap inputImage, String filePath) throws IOException {
        int height = inputImage.getHeight();
        int width = inputImage.getWidth();
        int frameSize = height * width * 4;
        this.filePath = filePath;
        // A READ_WRITE mapping grows the file to frameSize if the file is shorter, and the mapping
        // stays valid after the channel is closed.
        FileChannel dataChannel = new RandomAccessFile(new File(filePath), "rw").getChannel();
        try {
            rgbDataBuffer = dataChannel.map(FileChannel.MapMode.READ_WRITE, 0, frameSize);
        } finally {
            dataChannel.close();
        }
        inputImage.copyPixelsToBuffer(rgbDataBuffer);
        rgbDataBuffer.rewind();
    }

    public RgbDataProvider(Bitmap inputImage, File file) throws IOException {
        int height = inputImage.getHeight();
        int width = inputImage.getWidth();
        int frameSize = height * width * 4;
        this.file = file;
        FileChannel dataChannel = new RandomAccessFile(file, "rw").getChannel();
        try {
            rgbDataBuffer = dataChannel.map(FileChannel.MapMode.READ_WRITE, 0, frameSize);
        } finally {
            dataChannel.close();
        }
        inputImage.copyPixelsToBuffer(rgbDataBuffer);
        rgbDataBuffer.rewind();
    }

    /**
     * Returns at most the remaining bytes, or null once none remain. Example: for a 20000-byte
     * buffer, requests of 100000 return 20000 bytes and then null.
     */
    @Override
    public byte[] getByteData(int numberOfBytes) {

        byte[] data = null;

        if (numberOfBytes > rgbDataBuffer.remaining())
            numberOfBytes = rgbDataBuffer.remaining();

        if (numberOfBytes != 0) {
            data = new byte[numberOfBytes];
            rgbDataBuffer.get(data);
        }

        return data;
    }

    public void rewind() {
        rgbDataBuffer.rewind();
    }

    /**
     * The path string is checked first, so the String constructor deletes by path and the File
     * constructor deletes its File; the heap-only constructor deletes nothing.
     */
    public void dispose() {
        if (filePath != null) {
            new File(filePath).delete();
        } else if (file != null) {
            file.delete();
        }
    }

}
