/*
 * Feeds one bitmap's pixels into an RGB-to-YUV converter numberOfTimes over, one chunk per
 * runWhileTrue call. Each pass reads the RgbDataProvider chunk by chunk until it is empty, then
 * rewinds it and counts the pass. Once all passes are done, every further call notifies the
 * listener.
 */
package com.cymeza.customlibrary.media;

import android.graphics.Bitmap;

import com.cymeza.customlibrary.StoppableRunnable;

import java.io.File;
import java.io.IOException;

public class RgbDataWriter extends StoppableRunnable {

    /**
     * Chunk size in bytes asked of getByteData on each call.
     */
    protected int DATA_ARRAY_LENGTH = 100000;
    protected RgbToYuv420PlanarImageConverter rgb2yuvConverter;
    protected RgbDataProvider dataProvider;
    private int numberOfTimes;
    protected OnDataWrittenListener onDataWrittenListener;
    private int count = 0;

    public RgbDataWriter(RgbToYuv420PlanarImageConverter rgb2yuvright, Bitmap inputRight, int numberOfTimes) {
        this.rgb2yuvConverter = rgb2yuvright;
        this.numberOfTimes = numberOfTimes;
        this.dataProvider = new RgbDataProvider(inputRight);
    }


    public RgbDataWriter(RgbToYuv420PlanarImageConverter rgb2yuvright, Bitmap inputRight, File outputFile, int numberOfTimes) throws IOException {
        this.rgb2yuvConverter = rgb2yuvright;
        this.numberOfTimes = numberOfTimes;
        this.dataProvider = new RgbDataProvider(inputRight, outputFile);
    }

    public RgbDataWriter(RgbToYuv420PlanarImageConverter rgb2yuvright, Bitmap inputRight, String outputFile, int numberOfTimes) throws IOException {
        this.rgb2yuvConverter = rgb2yuvright;
        this.numberOfTimes = numberOfTimes;
        this.dataProvider = new RgbDataProvider(inputRight, outputFile);
    }

    public void setOnDataWrittenListener(OnDataWrittenListener onDataWrittenListener) {
        this.onDataWrittenListener = onDataWrittenListener;
    }

    /**
     * Disposes the converter and deletes the provider's backing file, if it has one.
     */
    public void dispose() {
        rgb2yuvConverter.dispose();
        dataProvider.dispose();
    }

    @Override
    public void runWhileTrue() {
            // Example: a 640x480 bitmap is 1,228,800 bytes, so one pass takes 12 full chunks, then
            // one chunk of 28800 bytes, then a 14th call that gets null, rewinds and raises count.
            // With numberOfTimes 0 the listener is notified on the first call.
            if (count < numberOfTimes) {
                byte[] data = dataProvider.getByteData(DATA_ARRAY_LENGTH);

                if (data != null) {
                    rgb2yuvConverter.elaborateData(data);
                } else {
                    dataProvider.rewind();
                    count++;
                }
            } else {
                 if (onDataWrittenListener != null)
                     onDataWrittenListener.onDataWritten(this);
            }
    }

    public interface OnDataWrittenListener {
        void onDataWritten(RgbDataWriter sender);
    }

}
