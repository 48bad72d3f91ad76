/*
 * Source that hands out up to a requested number of bytes per call.
 */
package com.obdatec.utility.buffers;

public interface ByteDataProvider {

    byte[] getByteData(int length);

}
