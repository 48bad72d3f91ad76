/*
 * Plain mutable record of one buffer's offset, size, presentation timestamp and flags.
 */
package com.cymeza.customlibrary.mediacodec.model.codec;

public class BufferInfo {

    public int offset;
    public int size;
    public long presentationTimeUs;
    public int flags;
}
