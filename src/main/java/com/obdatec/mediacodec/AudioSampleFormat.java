/*
 * Names four PCM sample formats: 16-bit, 8-bit, float and 32-bit.
 */
package com.obdatec.mediacodec;

public enum AudioSampleFormat {
    PCM_16BIT,
    PCM_8BIT,
    PCM_FLOAT,
    PCM_32BIT
}
