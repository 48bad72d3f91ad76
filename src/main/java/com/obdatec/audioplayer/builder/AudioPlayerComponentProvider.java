/*
 * Assembles the player's components from an AudioPlayerBasicComponentProvider. The constructor
 * starts the codec, copies the basic parts and replaces zero format values with defaults. Each
 * composite component is created lazily on first request and then cached. Because of this caching,
 * TimeSetter and PlayingStatusManager share one MediaReader and one OutputBufferManager, and the
 * tempo listener reaches the same TimeTracker the player uses.
 */
package com.obdatec.audioplayer.builder;

import com.obdatec.audioplayer.model.AudioOutputComponents;
import com.obdatec.audioplayer.model.AudioPlayerComponents;
import com.obdatec.audioplayer.model.DeviceOutputController;
import com.obdatec.audioplayer.model.TimeTracker;
import com.obdatec.audioplayer.model.playingmanager.PlayingStatusComponents;
import com.obdatec.audioplayer.model.playingmanager.PlayingStatusManager;
import com.obdatec.audioplayer.model.timesetter.TimeSetter;
import com.obdatec.audioplayer.model.timesetter.TimeSetterComponents;
import com.obdatec.mediacodec.model.ByteToMillisecondsConversionParameters;
import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.obdatec.mediacodec.model.audiooutput.AudioOutputManager;
import com.obdatec.mediacodec.model.codec.BufferReader;
import com.obdatec.mediacodec.model.codec.InputBufferExtractor;
import com.obdatec.mediacodec.model.codec.InputBufferManager;
import com.obdatec.mediacodec.model.codec.MediaCodec;
import com.obdatec.mediacodec.model.codec.OutputBufferExtractor;
import com.obdatec.mediacodec.model.codec.OutputBufferManager;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor;
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractorBufferWriter;
import com.obdatec.mediaprocessing.model.MediaReader;

public class AudioPlayerComponentProvider {

    public static final int DEFAULT_SAMPLE_RATE = 48000;
    public static final int DEFAULT_SAMPLE_LENGTH_IN_BYTES = 2;
    public static final int DEFAULT_NUMBER_OF_CHANNELS = 1;
    /**
     * 200000 microseconds is 200 ms, and both the input and the output buffer extractor wait with
     * this timeout.
     */
    public static final long BUFFER_TIMEOUT_IN_U_SECONDS = 200000L;
    private MediaReader mediaReader;
    private MediaCodec mediaCodec;
    private OutputBufferManager outputBufferManager;
    private BufferReader bufferReader;
    private MediaExtractor mediaExtractor;
    private DeviceOutputController deviceOutputController;
    private AudioOutputManager audioOutputManager;
    private PlayingStatusManager playingStatusManager;
    private TimeSetter timeSetter;
    private TotalNumberOfBytesProcessedGetter totalNumberOfBytesProcessedGetter;
    private int sampleRate;
    private int sampleLengthInBytes;
    private int numberOfChannels;
    private TimeTracker timeTracker;
    private ByteToMillisecondsConversionParameters conversionParameters;

    public AudioPlayerComponentProvider(AudioPlayerBasicComponentProvider basicComponentProvider) throws CodecException {
        // Registered before anything else, but the listener forwards tempo only once
        // getTimeTracker has created the tracker, so updates arriving earlier are dropped.
        basicComponentProvider.setOnTempoUpdatedListener(new TimeTrackerOnTempoUpdatedListener());
        mediaCodec = basicComponentProvider.getMediaCodec();
        mediaExtractor = basicComponentProvider.getMediaExtractor();
        // The codec is started here, before any of the buffer extractors that use it are built.
        mediaCodec.start();
        audioOutputManager = basicComponentProvider.getAudioOutputManager();
        bufferReader = basicComponentProvider.getAudioBufferReader();
        totalNumberOfBytesProcessedGetter = basicComponentProvider.getTotalNumberOfBytesProcessedGetter();
        sampleRate = basicComponentProvider.getSampleRate();
        // Zero is read as unset. For example, a basic provider returning 0 Hz yields a rate of
        // 48000 for both the TimeTracker and the conversion parameters.
        if (sampleRate == 0) {
            sampleRate = DEFAULT_SAMPLE_RATE;
        }
        sampleLengthInBytes = basicComponentProvider.getSampleLengthInBytes();
        if (sampleLengthInBytes == 0) {
            sampleLengthInBytes = DEFAULT_SAMPLE_LENGTH_IN_BYTES;
        }
        numberOfChannels = basicComponentProvider.getNumberOfChannels();
        if (numberOfChannels == 0) {
            numberOfChannels = DEFAULT_NUMBER_OF_CHANNELS;
        }
    }

    public AudioOutputManager getAudioOutputManager() {
        return audioOutputManager;
    }

    /**
     * This can throw IllegalArgumentException on first use if the output manager's stream
     * attribute is neither music nor voice call.
     */
    public DeviceOutputController getDeviceOutputController() {
        if (deviceOutputController == null) {
            deviceOutputController = new DeviceOutputController(audioOutputManager);
        }
        return deviceOutputController;
    }

    /**
     * Chain: the extractor's buffer writer and an input buffer extractor on the codec feed an
     * InputBufferManager, and the MediaReader drives extractor, codec and manager together.
     */
    public MediaReader getMediaReader() {
        if (mediaReader == null) {
            MediaExtractorBufferWriter mediaExtractorBufferWriter =
                    new MediaExtractorBufferWriter(mediaExtractor);
            InputBufferExtractor inputBufferExtractor =
                    new InputBufferExtractor(mediaCodec, BUFFER_TIMEOUT_IN_U_SECONDS);
            InputBufferManager inputBufferManager =
                    new InputBufferManager(inputBufferExtractor, mediaExtractorBufferWriter);
            mediaReader = new MediaReader(mediaExtractor, mediaCodec, inputBufferManager);
        }
        return mediaReader;
    }

    public TotalNumberOfBytesProcessedGetter getTotalNumberOfBytesProcessedGetter() {
        return totalNumberOfBytesProcessedGetter;
    }

    /**
     * Output buffers pulled from the codec are handed to the basic provider's BufferReader.
     */
    public OutputBufferManager getOutputBufferManager() {
        if (outputBufferManager == null) {
            OutputBufferExtractor outputBufferExtractor =
                    new OutputBufferExtractor(mediaCodec, BUFFER_TIMEOUT_IN_U_SECONDS);
            outputBufferManager = new OutputBufferManager(outputBufferExtractor, bufferReader);
        }
        return outputBufferManager;
    }

    public BufferReader getBufferReader() {
        return bufferReader;
    }

    /**
     * Uses sample rate and sample length but not the channel count. The reference byte and
     * reference time both start at 0, and tempo starts at 1.0, the normal speed.
     */
    public ByteToMillisecondsConversionParameters getConversionParameters() {
        if (conversionParameters == null) {
            conversionParameters = new ByteToMillisecondsConversionParameters();
            conversionParameters.sampleFrequency = sampleRate;
            conversionParameters.sampleLengthInBytes = sampleLengthInBytes;
            conversionParameters.referenceTimeInMilliseconds = 0;
            conversionParameters.referenceByte = 0;
            conversionParameters.currentTempo = 1.0d;
        }
        return conversionParameters;
    }

    /**
     * A new holder is built on each call, but all four fields point to the cached instances, so
     * two holders share state.
     */
    public AudioPlayerComponents getAudioPlayerComponents() {
        AudioPlayerComponents audioPlayerComponents = new AudioPlayerComponents();
        audioPlayerComponents.playingStatusManager = getPlayingStatusManager();
        audioPlayerComponents.deviceOutputController = getDeviceOutputController();
        audioPlayerComponents.timeTracker = getTimeTracker();
        audioPlayerComponents.timeSetter = getTimeSetter();
        return audioPlayerComponents;
    }

    public TimeSetter getTimeSetter() {
        if (timeSetter == null) {
            timeSetter = new TimeSetter(getTimeSetterComponents());
        }
        return timeSetter;
    }

    /**
     * The fields are filled through the lazy getters, so the TimeSetter gets the same output
     * manager, conversion parameters and reader as the rest of the player.
     */
    private TimeSetterComponents getTimeSetterComponents() {
        TimeSetterComponents timeSetterComponents = new TimeSetterComponents();
        timeSetterComponents.codecOutputBufferManager = getOutputBufferManager();
        timeSetterComponents.conversionParameters = getConversionParameters();
        timeSetterComponents.mediaReader = getMediaReader();
        timeSetterComponents.originalBufferReader = getBufferReader();
        return timeSetterComponents;
    }

    /**
     * Unlike the conversion parameters, the tracker also receives the channel count, along with
     * the byte counter used by the rest of the player.
     */
    public TimeTracker getTimeTracker() {
        if (timeTracker == null) {
            timeTracker = new TimeTracker(getTotalNumberOfBytesProcessedGetter(),
                    sampleRate, sampleLengthInBytes, numberOfChannels);
        }
        return timeTracker;
    }

    public PlayingStatusManager getPlayingStatusManager() {
        if(playingStatusManager == null) {
            playingStatusManager = new PlayingStatusManager(getPlayingStatusComponents());
        }
        return playingStatusManager;
    }

    /**
     * The status manager shares the reader and output manager with the TimeSetter, so pausing and
     * seeking act on the same buffers.
     */
    private PlayingStatusComponents getPlayingStatusComponents() {
        PlayingStatusComponents playingStatusComponents =
                new PlayingStatusComponents();
        playingStatusComponents.audioOutputComponents = getAudioOutputComponents();
        playingStatusComponents.mediaReader = getMediaReader();
        playingStatusComponents.codecOutputBufferManager = getOutputBufferManager();
        return playingStatusComponents;
    }

    private AudioOutputComponents getAudioOutputComponents() {
        AudioOutputComponents audioOutputComponents = new AudioOutputComponents();
        audioOutputComponents.audioOutputManager = getAudioOutputManager();
        audioOutputComponents.mediaCodecOutputBufferReader = getBufferReader();
        return audioOutputComponents;
    }

    /**
     * An inner class so it can see the provider's timeTracker field when called later, rather than
     * capturing it at registration.
     */
    private class TimeTrackerOnTempoUpdatedListener implements AudioPlayerBasicComponentProvider.OnTempoUpdatedListener {
        @Override
        public void onTempoUpdated(double newTempo) {
            if (timeTracker != null) {
                timeTracker.updateCurrentTempo(newTempo);
            }
        }
    }
}
