/*
 * The sample encodings a builder accepts: 16-bit, 8-bit or float PCM.
 */
package com.cymeza.customlibrary.audioplayer.builder;

public enum AudioSampleFormat {
    PCM_16BIT, PCM_8BIT, PCM_FLOAT
}
