package com.obdatec.audioplayer.model.timesetter;

import com.obdatec.audioplayer.model.EndOfFileReachedException;
import com.obdatec.mediacodec.model.ByteToMillisecondsConversionParameters;
import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.obdatec.mediacodec.model.codec.StreamObserver;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.mediaprocessing.model.MediaReader;

public class TimeSetter {

    private static final int ATTEMPT_TO_SKIP_BYTES = 4;

    private TimeSetterComponents timeSetterComponents;
    private int counterForSkipping;

    public TimeSetter(TimeSetterComponents timeSetterComponents) {
        this.timeSetterComponents = timeSetterComponents;
    }

    public void setTime(long timeInUSeconds) throws CodecException, EndOfFileReachedException {
        MediaReader mediaReader = timeSetterComponents.mediaReader;
        long timeDifference = setMediaReaderTimeAndGetTimeDifference(mediaReader, timeInUSeconds);

        if (mediaReader.isEndOfStreamReached()) {
            mediaReader.reset();
        }

        long bytesToBeSkipped = getBytesToBeSkipped(timeSetterComponents.conversionParameters, timeDifference);
        if (bytesToBeSkipped > 0) {
            skipBytes(bytesToBeSkipped, timeSetterComponents);
        }
    }

    private long setMediaReaderTimeAndGetTimeDifference(MediaReader mediaReader, long timeInUSeconds) throws CodecException {
        mediaReader.seekTo(timeInUSeconds);
        return timeInUSeconds - mediaReader.getCurrentSampleTimeInUSeconds();
    }

    private long getBytesToBeSkipped(ByteToMillisecondsConversionParameters conversionParameters, long lengthInUSeconds) {
        return lengthInUSeconds * conversionParameters.sampleLengthInBytes * conversionParameters.sampleFrequency / 1000000;
    }
    private void skipBytes(long bytesToBeSkipped, TimeSetterComponents timeSetterComponents) throws CodecException, EndOfFileReachedException {
        BytesSkipperBufferReader auxiliaryBufferReader = new BytesSkipperBufferReader(bytesToBeSkipped);
        BytesSkippedStreamObserver observer = new BytesSkippedStreamObserver();

        auxiliaryBufferReader.setObserver(observer);
        timeSetterComponents.codecOutputBufferManager.setBufferReader(auxiliaryBufferReader);

        int bytesWritten = 100;
        int bytesRead = 100;
        counterForSkipping = 0;
        try {
        while (!areBytesSkippedOrEndOfFilesReached(observer, bytesWritten, bytesRead)) {
            bytesWritten = timeSetterComponents.mediaReader.advance();
            try {
                bytesRead = timeSetterComponents.codecOutputBufferManager.readOutputData();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                bytesRead = 0;
            }
            increaseCounterIfBytesWrittenAndReadAre0(bytesWritten, bytesRead);
        }
        } finally {
            timeSetterComponents.codecOutputBufferManager.setBufferReader(timeSetterComponents.originalBufferReader);
        }

        if (!observer.areBytesSkipped()) {
            throw new EndOfFileReachedException();
        }
    }

    private void increaseCounterIfBytesWrittenAndReadAre0(int bytesWritten, int bytesRead) {
        if (bytesWritten == 0 && bytesRead == 0) {
            counterForSkipping++;
        }
    }

    private boolean areBytesSkippedOrEndOfFilesReached(BytesSkippedStreamObserver observer, int bytesWritten, int bytesRead) {
        return observer.areBytesSkipped() || (bytesWritten == 0 && bytesRead == 0 && counterForSkipping >= ATTEMPT_TO_SKIP_BYTES);
    }


    private class BytesSkippedStreamObserver implements StreamObserver {

        private boolean bytesSkipped = false;

        public boolean areBytesSkipped() {
            return bytesSkipped;
        }


        @Override
        public void update(TotalNumberOfBytesProcessedGetter source, int bufferStatus, long sampleTimeInUSeconds) {
            // Do nothing
        }

        @Override
        public void onEndOfStreamReached(TotalNumberOfBytesProcessedGetter source, int bufferStatus) {
            // the given source and bufferStatus are not used, simply set the flag that bytes
            // are skipped
            bytesSkipped = true;
        }
    }
}
