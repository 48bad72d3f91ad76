/*
 * Lets a time observer fetch the current byte-to-millisecond conversion parameters whenever it
 * needs them.
 */
package com.cymeza.customlibrary.audioplayer.model.playingmanager;

import com.cymeza.customlibrary.audioplayer.model.ByteToMillisecondsConversionParameters;

public interface ByteToMillisecondsConversionParametersProvider {
    ByteToMillisecondsConversionParameters getByteToMillisecondsConversionParameters();
}
