/*
 * Supplies the parameters used to turn a processed byte count into elapsed milliseconds.
 */
package com.obdatec.mediaprocessing.model.encodermanager;

import com.obdatec.mediacodec.model.ByteToMillisecondsConversionParameters;

public interface ByteToMillisecondsConversionParametersProvider {
    ByteToMillisecondsConversionParameters getByteToMillisecondsConversionParameters();
}
