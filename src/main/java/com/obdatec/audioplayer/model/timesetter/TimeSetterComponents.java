package com.obdatec.audioplayer.model.timesetter;

import com.obdatec.mediacodec.model.ByteToMillisecondsConversionParameters;
import com.obdatec.mediacodec.model.codec.BufferReader;
import com.obdatec.mediacodec.model.codec.OutputBufferManager;
import com.obdatec.mediaprocessing.model.MediaReader;

public class TimeSetterComponents {

    public MediaReader mediaReader;
    public ByteToMillisecondsConversionParameters conversionParameters;
    public OutputBufferManager codecOutputBufferManager;
    public BufferReader originalBufferReader;

}
