/*
 * Converts packed RGB or RGBA pixel bytes, delivered in chunks through processData, into one
 * planar YUV 4:2:0 frame. The full-size Y plane is written first, then a quarter-size U plane,
 * then a quarter-size V plane. A plane ends when the write buffer reaches the next plane's start
 * offset. Every plane reads its source from row 0 again, so the RGB image must be supplied once
 * per plane. Chroma takes the top-left pixel of each 2x2 block by stepping two pixels across and
 * skipping every other row. A pixel split between chunks is carried over in spareByte.
 */
package com.cymeza.customlibrary.media;

import com.cymeza.customlibrary.buffers.ByteDataProcessor;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class RgbToYuv420PlanarImageConverter extends ByteDataProcessor {

    /**
     * Builds an anonymous subclass that returns the given size and alpha flag; the field
     * initialisers below read these through the abstract getters during construction.
     */
    public static RgbToYuv420PlanarImageConverter getArgbToYuv420PlanarImageConverter(
            int w,
            int h,
            boolean hasAlpha) {
        return new RgbToYuv420PlanarImageConverter() {
            @Override
            protected boolean hasAlphaChannel() { return hasAlpha; }

            @Override
            protected int getWidth() { return w; }

            @Override
            protected int getHeight() { return h; }
        };
    }

    /**
     * Offsets of red, green and blue inside one pixel; the fourth byte of an RGBA pixel is never
     * read as a colour.
     */
    protected static int OFF_SET_COLOR_R = 0;
    protected static int OFF_SET_COLOR_G = 1;
    protected static int OFF_SET_COLOR_B = 2;

    protected static int[] OFF_SET_COLORS_RGB = new int[] {OFF_SET_COLOR_R,
            OFF_SET_COLOR_G,
            OFF_SET_COLOR_B};

    /**
     * Source bytes per Y sample are one pixel, while the UV strides below span two pixels, so
     * chroma samples every second column.
     */
    protected static int DELTA_PIXEL_Y_WITH_ALPHA = 4;
    protected static int DELTA_PIXEL_Y_NO_ALPHA = 3;

    protected static int DELTA_PIXEL_UV_WITH_ALPHA = 8;
    protected static int DELTA_PIXEL_UV_NO_ALPHA = 6;

    public enum YUVByteDataType {
        YUVByteDataType_Y,
        YUVByteDataType_U,
        YUVByteDataType_V
    }

    /**
     * Bytes of an unfinished pixel left over from earlier chunks, or null when a chunk ended on a
     * pixel boundary.
     */
    protected byte[] spareByte;

    protected YUVByteDataType currentType = YUVByteDataType.YUVByteDataType_Y;
    protected int currentDeltaIndex = hasAlphaChannel() ? DELTA_PIXEL_Y_WITH_ALPHA : DELTA_PIXEL_Y_NO_ALPHA;

    protected int START_INDEX_Y_PLANE = 0;
    /**
     * For 640x480 the U plane starts at 307200, V at 384000 and the frame ends at 460800.
     */
    protected int START_INDEX_U_PLANE = getWidth() * getHeight();
    protected int START_INDEX_V_PLANE = (int)(getWidth() * getHeight() * 1.25);
    protected int START_INDEX_EOI = (int)(getWidth() * getHeight() * 1.5);

    protected int UV_ROW_LENGTH_PIXEL = getWidth() / 2;
    protected int currentRowPixel = 0;

    /**
     * For U and V, true while the current source row yields samples and false while it is skipped.
     */
    protected boolean rowToBeWritten = true;

    protected int nextPlaneIndex = START_INDEX_U_PLANE;

    protected abstract boolean hasAlphaChannel();

    protected abstract int getWidth();

    protected abstract int getHeight();

    public RgbToYuv420PlanarImageConverter() { super(); }

    public RgbToYuv420PlanarImageConverter(File file) throws IOException { super(file); }

    public RgbToYuv420PlanarImageConverter(String path) throws IOException { super(path); }

    @Override
    protected int processData(byte[] data, ByteBuffer writeBuff) {
        int nBytesWritten = 0;
        if (checkDataAvailability(data) && nextPlaneIndex != START_INDEX_Y_PLANE) {
            int modifiedDataByteArrayLength = spareByte != null ? data.length + spareByte.length
                    : data.length;
            // For example, RGB with 1 spare byte and 10 new bytes gives 11/3 = 3 pixels.
            int actualDataSize = modifiedDataByteArrayLength / currentDeltaIndex;
            int spareBytesOffset = 0;
            int i = 0;
            // The first pixel straddles spare bytes and data, so it is built separately; with 1
            // spare byte, pixel 1 then starts at data index 3-1 = 2.
            if (spareByte != null) {
                spareBytesOffset -= spareByte.length;
                if (processSpareBytes(data, writeBuff)) { nBytesWritten++; }
                i = incrementPixel(i, data, spareBytesOffset);
            }
            for (; i < actualDataSize; i = incrementPixel(i, data, spareBytesOffset)) {
                if (pixelMustBeWritten()) {
                    int index = currentDeltaIndex * i;
                    byte r = data[OFF_SET_COLOR_R + index + spareBytesOffset];
                    byte g = data[OFF_SET_COLOR_G + index + spareBytesOffset];
                    byte b = data[OFF_SET_COLOR_B + index + spareBytesOffset];

                    writeBuff.put(getYuvByteToBeWritten(r, g, b));
                    nBytesWritten++;
                }
            }
            // When the plane is full, the leftover bytes are dropped and the next plane begins.
            if (getRemainingPlaneBytes() <= 0) {
                switchPlane();
                spareByte = null;
            } else {
                updateSpareBytes(data);
            }
        }
        return nBytesWritten;
    }

    private void switchPlane() {
        if (nextPlaneIndex == START_INDEX_U_PLANE) {
            nextPlaneIndex = START_INDEX_V_PLANE;
            currentType = YUVByteDataType.YUVByteDataType_U;
            currentDeltaIndex = hasAlphaChannel() ? DELTA_PIXEL_UV_WITH_ALPHA : DELTA_PIXEL_UV_NO_ALPHA;
        } else if (nextPlaneIndex == START_INDEX_V_PLANE) {
            nextPlaneIndex = START_INDEX_EOI;
            currentType = YUVByteDataType.YUVByteDataType_V;
        } else if (nextPlaneIndex == START_INDEX_EOI) {
            nextPlaneIndex = START_INDEX_V_PLANE;
            currentType = YUVByteDataType.YUVByteDataType_Y;
            currentDeltaIndex = 0;
        }
        currentRowPixel = 0;
        rowToBeWritten = true;
    }

    /**
     * Offsets below the spare length read from spareByte and the rest read from data shifted by
     * that length; with 2 spare bytes, R and G come from spareByte and B from data[0].
     */
    private boolean processSpareBytes(byte[] data, ByteBuffer buffer) {
        boolean pixelToBeWritten = pixelMustBeWritten();
        if (pixelToBeWritten){
            byte[] colors = new byte[3];
            for (int i = 0; i < 3; i++) {
                int offset = OFF_SET_COLORS_RGB[i];
                if (offset >= spareByte.length) {
                    colors[i] = data[offset - spareByte.length];
                } else {
                    colors[i] = spareByte[offset];
                }
            }
            buffer.put(getYuvByteToBeWritten(
                    colors[0],
                    colors[1],
                    colors[2]));
        }
        return pixelToBeWritten;
    }

    private void updateSpareBytes(byte[] data) {

        // RGB with 1 spare and 10 new bytes keeps 11 % 3 = 2 trailing bytes of data.
        int bytesToBeKept = spareByte != null ? (spareByte.length + data.length) % currentDeltaIndex
                : data.length % currentDeltaIndex;

        if (bytesToBeKept != 0) {
            spareByte = new byte[bytesToBeKept];
            for (int i = 0; i < spareByte.length; i++) {
                spareByte[i] = data[data.length - spareByte.length + i];
            }
        } else {
            spareByte = null;
        }
    }

    /**
     * If spare plus new bytes are fewer than one stride, all are saved and false is returned; 3
     * spare and 4 new bytes with stride 8 become 7 spare bytes.
     */
    private boolean checkDataAvailability(byte[] data) {

        int modifiedDataByteArrayLength = spareByte != null ? data.length + spareByte.length
                : data.length;
        boolean enoughData = true;

        if (modifiedDataByteArrayLength < currentDeltaIndex) {

            byte[] newDataByteArray = new byte[modifiedDataByteArrayLength];

            int byteArrayIndex = 0;

            if (spareByte != null) {
                for (int i = 0; i < spareByte.length; i++) {
                    newDataByteArray[byteArrayIndex] = spareByte[i];
                    byteArrayIndex++;
                }
            }

            for (int i = 0; i < data.length; i++) {
                newDataByteArray[byteArrayIndex] = data[i];
                byteArrayIndex++;
            }

            spareByte = newDataByteArray;
            enoughData  = false;
        }

        return enoughData;
    }

    @Override
    public int getBufferSize() {
        // Luma w*h plus two quarter-size chroma planes; 640x480 gives 460800.
        return (int)(getHeight()*getWidth()*1.5);
    }

    @Override
    protected boolean isProcessingFinished() {
        return !writeBuffer.hasRemaining();
    }

    private byte getYuvByteToBeWritten(byte r, byte g, byte b) {
        byte toBeReturned = 0;
        switch (currentType) {
            case YUVByteDataType_Y:
                toBeReturned = getYFromRGB(r, g, b);
                break;
            case YUVByteDataType_U:
                toBeReturned = getUFromRGB(r, g, b);
                break;
            case YUVByteDataType_V:
                toBeReturned = getVFromRGB(r, g, b);
                break;
        }
        return toBeReturned;
    }

    private int getRemainingPlaneBytes() {
        // Zero or less means the current plane is full.
        int actualPosition = writeBuffer.position();
        int remaining = nextPlaneIndex - actualPosition;
        return remaining;
    }

    private boolean pixelMustBeWritten() {
        return currentType == YUVByteDataType.YUVByteDataType_Y || rowToBeWritten;
    }

    /**
     * On a written chroma row it advances one sample and, after UV_ROW_LENGTH_PIXEL samples, marks
     * the next row for skipping; on a skipped row it jumps ahead.
     */
    private int incrementPixel(int index, byte[] data, int spareBytesOffset) {
        if (currentType != YUVByteDataType.YUVByteDataType_Y) {
            if (rowToBeWritten) {
                index++;
                currentRowPixel++;
                if (currentRowPixel >= UV_ROW_LENGTH_PIXEL) {
                    currentRowPixel = 0;
                    rowToBeWritten = false;
                }
            } else {
                index = calculateNewIndexSkippingPixels(index, data, spareBytesOffset);
            }
        } else {
            index++;
        }
        return index;
    }

    private int calculateNewIndexSkippingPixels(int index, byte[] data, int spareBytesOffset) {
        // The jump is capped by the pixels left in the chunk; with 320 samples per row, 100 done
        // and 50 left, it skips 50 and the skip continues into the next chunk.
        int remaining =
                (data.length - currentDeltaIndex*index - spareBytesOffset) / currentDeltaIndex;
        int toBeSkipped = UV_ROW_LENGTH_PIXEL - currentRowPixel;
        if (remaining < toBeSkipped) {
            toBeSkipped = remaining;
        }
        index += toBeSkipped;
        currentRowPixel += toBeSkipped;
        if (currentRowPixel >= UV_ROW_LENGTH_PIXEL) {
            currentRowPixel = 0;
            rowToBeWritten = true;
        }
        return index;
    }

    /**
     * Full-range BT.601 chroma offset by 128, truncated toward zero; pure red gives 128-43.03 =
     * 84.97, stored as 84.
     */
    public static byte getUFromRGB(byte r, byte g, byte b) {
        int red = r & 0xFF;
        int green = g & 0xFF;
        int blue = b & 0xFF;
        return (byte)(((short)(-0.168736 * red - 0.331264 * green + 0.5 * blue + 128)) & 0xFF);
    }

    /**
     * Pure red gives 127.5+128 = 255.5, stored as 255.
     */
    public static byte getVFromRGB(byte r, byte g, byte b) {
        int red = r & 0xFF;
        int green = g & 0xFF;
        int blue = b & 0xFF;
        return (byte)(((short)(0.5 * red - 0.418688 * green - 0.081312 * blue + 128)) & 0xFF);
    }

    /**
     * Pure red gives 76.245, stored as 76.
     */
    public static byte getYFromRGB(byte r, byte g, byte b) {
        int red = r & 0xFF;
        int green = g & 0xFF;
        int blue = b & 0xFF;
        return (byte)(((short)(0.299 * red + 0.587 * green + 0.114 * blue)) & 0xFF);
    }
}
