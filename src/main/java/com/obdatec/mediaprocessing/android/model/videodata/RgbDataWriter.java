/*
 * Streams a bitmap's pixel bytes into an RGB-to-YUV converter, one chunk per runWhileTrue call,
 * going over the whole image numberOfTimes; once the passes are done each call reports to the
 * listener. dispose releases both the converter and the provider's file.
 */
package com.obdatec.mediaprocessing.android.model.videodata;

import android.graphics.Bitmap;

import com.obdatec.utility.StoppableRunnable;

import java.io.File;
import java.io.IOException;

public class RgbDataWriter extends StoppableRunnable {


    public interface OnDataWrittenListener
    {
        void onDataWritten(RgbDataWriter rgbDataWriter);
    }


    protected RgbToYuv420PlanarImageConverter rgb2yuvConverter;
    protected RgbDataProvider dataProvider;
    /**
     * 100000 is a multiple of 4 but not of 3, so with three-byte pixels a chunk ends mid-pixel and
     * the converter carries the leftover byte over.
     */
    protected int DATA_ARRAY_LENGTH=100000;
    /**
     * Number of complete passes over the image.
     */
    private int count=0;
    protected OnDataWrittenListener onDataWrittenListener;
    private int numberOfTimes;



    public RgbDataWriter(RgbToYuv420PlanarImageConverter rgb2yuvConverter, Bitmap rgbSourceBitmap, int numberOfTimes)
    {
        this.rgb2yuvConverter=rgb2yuvConverter;

        this.numberOfTimes=numberOfTimes;
        this.dataProvider=new RgbDataProvider(rgbSourceBitmap);

    }

    public RgbDataWriter(RgbToYuv420PlanarImageConverter rgb2yuvConverter, Bitmap rgbSourceBitmap, File file,int numberOfTimes) throws IOException {
        this.rgb2yuvConverter=rgb2yuvConverter;

        this.numberOfTimes=numberOfTimes;
        this.dataProvider=new RgbDataProvider(rgbSourceBitmap,file);
    }

    public RgbDataWriter(RgbToYuv420PlanarImageConverter rgb2yuvConverter, Bitmap rgbSourceBitmap, String filePath,int numberOfTimes) throws IOException {
        this.rgb2yuvConverter=rgb2yuvConverter;

        this.numberOfTimes=numberOfTimes;
        this.dataProvider=new RgbDataProvider(rgbSourceBitmap,filePath);
    }


    public void setOnDataWrittenListener(OnDataWrittenListener onDataWrittenListener)
    {
        this.onDataWrittenListener=onDataWrittenListener;
    }

    public void dispose()
    {
        rgb2yuvConverter.dispose();
        dataProvider.dispose();


    }

    @Override
    public void runWhileTrue() {


        if(count<numberOfTimes) {


            byte[] byteToBeWritten=dataProvider.getByteData(DATA_ARRAY_LENGTH);

            // null marks the end of a pass: the provider is rewound and the pass counted, with no
            // data sent on that call; e.g. a 250000-byte image gives chunks of 100000, 100000 and
            // 50000, then null.
            if (byteToBeWritten != null) {
                rgb2yuvConverter.elaborateData(byteToBeWritten);
            }else{
                dataProvider.rewind();
                count++;
            }
        }else {
            if(onDataWrittenListener!=null)
                onDataWrittenListener.onDataWritten(this);
        }



    }
}
