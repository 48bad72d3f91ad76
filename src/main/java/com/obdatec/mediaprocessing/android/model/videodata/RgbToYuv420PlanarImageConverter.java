/*
 * Converts RGB or RGBA bytes, arriving in arbitrary chunks, into a planar YUV 4:2:0 frame of w*h
 * luma bytes followed by two quarter-size chroma planes. processData turns each chunk into bytes
 * of the current plane, keeping a split pixel in spareByte for the next chunk, and switches plane
 * once the write position reaches the plane's end. Each plane consumes one full pass of the
 * source, so a frame needs the image fed three times; chroma samples the first pixel of each pair
 * on every other row.
 */
package com.obdatec.mediaprocessing.android.model.videodata;

import com.obdatec.utility.buffers.ByteDataProcessor;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class RgbToYuv420PlanarImageConverter extends ByteDataProcessor {

    public enum YUVByteDataType {
        YUVByteDataType_Y,
        YUVByteDataType_U,
        YUVByteDataType_V,
    }



    protected static int DELTA_PIXEL_Y_NO_ALPHA=3; //3 bytes per pixel each holding red,green and blue info
    protected static int DELTA_PIXEL_UV_NO_ALPHA=6; //3 bytes per pixel =6 bytes per 2 pixels
    protected static int DELTA_PIXEL_Y_WITH_ALPHA=4; //4 bytes per pixel each holding red,green and blue info and one byte for the alpha channel
    protected static int DELTA_PIXEL_UV_WITH_ALPHA=8; //4 bytes per pixel =8 bytes per 2 pixels

    protected static int OFF_SET_COLOR_R=0;
    protected static int OFF_SET_COLOR_G=1;
    protected static int OFF_SET_COLOR_B=2;
    /**
     * Walked in order when a pixel is split across chunks; a fourth alpha byte is never read.
     */
    protected static  int[]OFF_SET_COLORS_RGB=new int[]{
            OFF_SET_COLOR_R,
            OFF_SET_COLOR_G,
            OFF_SET_COLOR_B,
    };




    /**
     * Trailing chunk bytes that did not fill a whole step of currentDeltaIndex bytes, prepended to
     * the next chunk; null when none are pending.
     */
    protected byte[]spareByte;



    /**
     * These are called from the field initializers below, which run before any subclass
     * constructor body, so implementations must not rely on state set there.
     */
    protected abstract int getWidth();
    protected abstract int getHeight();

    protected abstract boolean hasAlphaChannel();




    protected YUVByteDataType currentType=YUVByteDataType.YUVByteDataType_Y;
    /**
     * Source bytes per output byte: one pixel (3 or 4) for Y, a horizontal pair (6 or 8) for U and
     * V.
     */
    protected int currentDeltaIndex=hasAlphaChannel()?DELTA_PIXEL_Y_WITH_ALPHA:DELTA_PIXEL_Y_NO_ALPHA;
    protected int START_INDEX_Y_PLANE=0;
    /**
     * For a 4x2 image: Y at 0, U at 8, V at 10 and the end at 12.
     */
    protected int START_INDEX_U_PLANE=getWidth()*getHeight();
    protected int START_INDEX_V_PLANE=(int)(getWidth()*getHeight()*1.25);
    protected int START_INDEX_EOI=(int)(getWidth()*getHeight()*1.5);


    /**
     * Chroma samples per row, e.g. 2 for width 4; currentRowPixel and rowToBeWritten keep the row
     * position across calls.
     */
    protected int UV_ROW_LENGTH_PIXEL=getWidth()/2;
    protected int currentRowPixel=0;
    protected boolean rowToBeWritten=true;
    /**
     * Write position where the current plane ends; the Y plane ends where U begins.
     */
    protected int nextPlaneIndex=START_INDEX_U_PLANE;




    public static RgbToYuv420PlanarImageConverter getArgbToYuv420PlanarImageConverter(
            final int w,
            final int h,
            final boolean hasAlpha
    ){
        return new RgbToYuv420PlanarImageConverter() {
            @Override
            protected int getWidth() {
                return w;
            }

            @Override
            protected int getHeight() {
                return h;
            }

            @Override
            protected boolean hasAlphaChannel() {
                return hasAlpha;
            }
        };
    }

    public RgbToYuv420PlanarImageConverter()
    {
    }


    public RgbToYuv420PlanarImageConverter(File file) throws IOException {
        super(file);
    }

    public RgbToYuv420PlanarImageConverter(String filePath) throws IOException {
        super(filePath);
    }






    @Override
    protected int processData(byte []data,ByteBuffer writeBuffer) {
        boolean availableData=checkDataAvailability(data);
        int elaboratedBytes=0;

        // With a zero width or height every plane start is 0, so nothing is processed.
        if(!availableData||nextPlaneIndex==START_INDEX_Y_PLANE)
            return elaboratedBytes;


        int dataLength=spareByte!=null?data.length+spareByte.length:data.length;

        int nPixel=dataLength/currentDeltaIndex;
        int index=0;
        int delta=0;

        if(spareByte!=null)
        {
            // A negative offset starts step 0 inside the spare bytes: with one spare byte and
            // three-byte pixels, step i begins at data[3i-1] and step 0 is built by
            // processSpareBytes.
            delta=0-spareByte.length;
            boolean incrementElaboratedBytes=processSpareBytes(data,writeBuffer);
            if(incrementElaboratedBytes) elaboratedBytes++;
            index=incrementPixel(index,data,delta);

        }


        while (index<nPixel)
        {




            if(pixelMustBeWritten())
            {

                int dataIndex=index*currentDeltaIndex+delta;
                byte b,g,r;
                r=data[dataIndex+OFF_SET_COLOR_R];
                g=data[dataIndex+OFF_SET_COLOR_G];
                b=data[dataIndex+OFF_SET_COLOR_B];


                byte byteToBeWritten=getYuvByteToBeWritten(r,g,b);
                writeBuffer.put(byteToBeWritten);
                elaboratedBytes++;

            }





            index=incrementPixel(index,data,delta);



        }

        // A full plane drops pending spare bytes; otherwise the chunk's tail is kept.
        int remainingPlaneBytes=getRemainingPlaneBytes();
                 if(remainingPlaneBytes<=0)
                {
                switchPlane();
                spareByte=null;
                }else {
                    updateSpareBytes(data);
                }
        return elaboratedBytes;
    }


    /**
     * After Y, selects U with the chroma step and moves the end mark to V's start; after U,
     * selects V ending at the frame end. Row state restarts each time.
     */
    private void switchPlane()
    {

            if(nextPlaneIndex==START_INDEX_U_PLANE)
            {

                nextPlaneIndex=START_INDEX_V_PLANE;
                currentType=YUVByteDataType.YUVByteDataType_U;

                currentDeltaIndex=hasAlphaChannel()?DELTA_PIXEL_UV_WITH_ALPHA:DELTA_PIXEL_UV_NO_ALPHA;
            }else if(nextPlaneIndex==START_INDEX_V_PLANE){
                nextPlaneIndex=START_INDEX_EOI;
                currentType=YUVByteDataType.YUVByteDataType_V;
            }else if(nextPlaneIndex==START_INDEX_EOI)
            {
                nextPlaneIndex=START_INDEX_V_PLANE;
                currentType=YUVByteDataType.YUVByteDataType_Y;
                currentDeltaIndex=0;
            }

            currentRowPixel=0;
            rowToBeWritten=true;
    }








    /**
     * Builds step 0 from spare bytes and the head of data, e.g. one spare byte gives red from
     * spare[0], green and blue from data[0] and data[1]; on a skipped chroma row nothing is
     * written.
     */
    private boolean processSpareBytes(byte[] data, ByteBuffer writeBuffer)
    {
        boolean incrementElaboratedBytes=pixelMustBeWritten();

        if(incrementElaboratedBytes) {

            byte[] tmp=new byte[3];

                for(int i=0;i<3;i++)
                {
                    int offSet=OFF_SET_COLORS_RGB[i];
                    if(offSet>=spareByte.length)
                    {
                        tmp[i]=data[offSet-spareByte.length];
                    }else{
                        tmp[i]=spareByte[offSet];
                    }
                }



            byte byteToBeWritten=getYuvByteToBeWritten(tmp[0],tmp[1],tmp[2]);

            writeBuffer.put(byteToBeWritten);



        }
        return incrementElaboratedBytes;
    }

    /**
     * Keeps the last (spare + data) mod step bytes of data; with 100000 bytes and step 3, one
     * byte; with one spare plus 100000, two.
     */
    private void updateSpareBytes(byte[] data) {
        int remainingBytes=(spareByte!=null?data.length+spareByte.length:data.length)%currentDeltaIndex;

        if(remainingBytes!=0) {
            spareByte =new byte[remainingBytes];

            for (int i=0; i<spareByte.length;i++)
            {
                int indexDataOffset;

                indexDataOffset=data.length-spareByte.length+i;



                spareByte[i]=data[indexDataOffset];
            }
        }else spareByte=null;
    }

    /**
     * A chunk that with the spare bytes still makes no whole step is appended to spareByte and
     * nothing is written; an empty chunk with no spare leaves a zero-length array.
     */
    private boolean checkDataAvailability(byte[] data )
    {
        boolean isDataEnough=true;
        int length=spareByte!=null?spareByte.length+data.length:data.length;
        //isolate remanent bytes if nPixel% currentDeltaIndex !=0;

        if(length<currentDeltaIndex) {
            byte []tmp=new byte[length];
            int count=0;
            if(spareByte!=null) {

                for (int i = 0; i < spareByte.length; i++) {
                    tmp[count] = spareByte[i];
                    count++;
                }
            }

            for (int i = 0; i < data.length; i++) {
                tmp[count] = data[i];
                count++;
            }
            this.spareByte=tmp;

            isDataEnough=false;


        }
        return isDataEnough;
    }

    /**
     * The frame is complete once the write buffer is full.
     */
    @Override
    protected boolean isProcessingFinished() {
        return !writeBuffer.hasRemaining();
    }

    /**
     * Total of the three planes, e.g. 12 bytes for 4x2.
     */
    @Override
    public int getBufferSize() {
        return (int)(getHeight()*getWidth()*1.5);
    }

    private  byte getYuvByteToBeWritten(byte r,byte g,byte b)
    {
        switch(currentType)
        {
            case YUVByteDataType_Y:
                return getYFromRGB(r,g,b);
            case YUVByteDataType_U:
                return getUFromRGB(r,g,b);
            case YUVByteDataType_V:
                return getVFromRGB(r,g,b);
            default:return (byte)0;
        }
    }




    private int getRemainingPlaneBytes() {

        int ris=nextPlaneIndex-writeBuffer.position();
        return ris;

    }
    private boolean pixelMustBeWritten()
    {

        if(currentType==YUVByteDataType.YUVByteDataType_Y)
        {
            return true;
        }else return rowToBeWritten;

    }


    /**
     * On a written chroma row counts samples and, after w/2 of them, marks the next row as
     * skipped.
     */
    private int incrementPixel(int currentIndex, byte[] data, int delta) {
        if(currentType==YUVByteDataType.YUVByteDataType_Y)
        {
            return currentIndex+1;
        }else{
            if(rowToBeWritten)
            {
                currentIndex+=1;
                currentRowPixel++;
                if(currentRowPixel>=UV_ROW_LENGTH_PIXEL)
                {
                    currentRowPixel=0;
                    rowToBeWritten=false;
                }
            }else{
                currentIndex=calculateNewIndexSkippingPixels(currentIndex,data,delta);

            }

        }
        return currentIndex;

    }
    /**
     * Skips the rest of the row or of the chunk, whichever is smaller, so a skipped row may span
     * chunks; with a 2-pair row and 10 pairs left it skips 2 and resumes writing.
     */
    private int calculateNewIndexSkippingPixels(int currentIndex, byte[] data,int delta) {

        int remaningBytesData=data.length-(delta+currentIndex*currentDeltaIndex);
        int nRemainingRGBPixels=remaningBytesData /currentDeltaIndex;

        int remainingUVPixelsRow=UV_ROW_LENGTH_PIXEL -currentRowPixel;

        int rowPixelToSkip=0;
        if(nRemainingRGBPixels>=remainingUVPixelsRow) {
            rowPixelToSkip = remainingUVPixelsRow;
        }else rowPixelToSkip=nRemainingRGBPixels;

        currentIndex += rowPixelToSkip;
        currentRowPixel+=rowPixelToSkip;

        if(currentRowPixel >= UV_ROW_LENGTH_PIXEL)
        {
            currentRowPixel = 0;
            rowToBeWritten = true;
        }
        return currentIndex;
    }






    /**
     * Transforms from rgb to y color space.
     * @param r
     * @param g
     * @param b
     * @return
     */
    public static byte getYFromRGB(byte r,byte g,byte b)
    {
        // BT.601 luma weights on unsigned bytes, truncated; pure red (255,0,0) gives 76.
        short ris=(short)(0.299*(((short)r&0xFF))+0.587*((short)g&0xFF)+0.114*((short)b&0xFF));
        return (byte)(ris&0xff);
    }





    /**
     * Transforms from rgb to u color space.
     * @param r
     * @param g
     * @param b
     * @return
     */
    public static byte getUFromRGB(byte r,byte g,byte b)
    {


        // Blue-difference chroma centered on 128; pure red gives 84, truncated from 84.97.
        short ris=(short) (-0.168736*((short)r&0xFF) -0.331264*((short)g&0xFF)+0.5*((short)b&0xFF)+128);
        return (byte)(ris&0xff);

    }

    /**
     * Transforms from rgb to v color space.
     * @param r
     * @param g
     * @param b
     * @return
     */
    public static byte getVFromRGB(byte r,byte g,byte b)
    {

        // Red-difference chroma; pure red gives 255.5, truncated to 255 and stored as the byte -1.
        short ris=(short) (0.5*((short)r&0xFF)-0.418688*((short)g&0xFF)-0.081312*((short)b&0xFF)+128);
        return (byte)(ris&0xff);

    }


}
