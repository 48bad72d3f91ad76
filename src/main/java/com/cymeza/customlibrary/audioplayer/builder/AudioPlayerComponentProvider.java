/*
 * Turns a basic component provider into the connected object graph that AudioPlayer works through.
 * The constructor starts the codec and replaces zero format values with defaults. Each part is
 * then built lazily on first request and cached, so the seeking side (TimeSetter) and the playback
 * side (PlayingStatusManager) share one MediaReader and one OutputBufferManager over the same
 * codec. getAudioPlayerComponents is the entry point that pulls these shared pieces together into
 * the holder the player uses.
 */
package com.cymeza.customlibrary.audioplayer.builder;

import com.cymeza.customlibrary.audioplayer.model.AudioOutputComponents;
import com.cymeza.customlibrary.audioplayer.model.AudioPlayerComponents;
import com.cymeza.customlibrary.audioplayer.model.ByteToMillisecondsConversionParameters;
import com.cymeza.customlibrary.audioplayer.model.DeviceOutputController;
import com.cymeza.customlibrary.audioplayer.model.MediaReader;
import com.cymeza.customlibrary.audioplayer.model.TimeTracker;
import com.cymeza.customlibrary.audioplayer.model.playingmanager.PlayingStatusComponents;
import com.cymeza.customlibrary.audioplayer.model.playingmanager.PlayingStatusManager;
import com.cymeza.customlibrary.audioplayer.model.timesetter.TimeSetter;
import com.cymeza.customlibrary.audioplayer.model.timesetter.TimeSetterComponents;
import com.cymeza.customlibrary.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.cymeza.customlibrary.mediacodec.model.audiooutput.AudioOutputManager;
import com.cymeza.customlibrary.mediacodec.model.codec.BufferReader;
import com.cymeza.customlibrary.mediacodec.model.codec.InputBufferExtractor;
import com.cymeza.customlibrary.mediacodec.model.codec.InputBufferManager;
import com.cymeza.customlibrary.mediacodec.model.codec.MediaCodec;
import com.cymeza.customlibrary.mediacodec.model.codec.OutputBufferExtractor;
import com.cymeza.customlibrary.mediacodec.model.codec.OutputBufferManager;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;
import com.cymeza.customlibrary.mediacodec.model.mediaextractor.MediaExtractor;
import com.cymeza.customlibrary.mediacodec.model.mediaextractor.MediaExtractorBufferWriter;

public class AudioPlayerComponentProvider {

    /**
     * These defaults fill in any format value that the basic provider reports as zero: 2 bytes per
     * sample, 48000 samples per second and one channel.
     */
    public static final int DEFAULT_SAMPLE_LENGTH_IN_BYTES = 2;
    public static final int DEFAULT_SAMPLE_RATE = 48000;
    public static final int DEFAULT_NUMBER_OF_CHANNELS = 1;
    /**
     * One timeout is shared by the input and output buffer extractors built here, while
     * MediaReader's drain loop uses its own smaller value.
     */
    public static final long BUFFER_TIMEOUT_IN_U_SECONDS = 200000;

    /**
     * Each of these on-demand fields is created at most once per provider and then reused, so
     * every consumer gets the same instance.
     */
    private DeviceOutputController deviceOutputController;
    private MediaReader mediaReader;
    private MediaCodec mediaCodec;
    private MediaExtractor mediaExtractor;
    private AudioOutputManager audioOutputManager;
    private BufferReader bufferReader;
    private TotalNumberOfBytesProcessedGetter totalNumberOfBytesProcessedGetter;
    private OutputBufferManager outputBufferManager;
    private ByteToMillisecondsConversionParameters conversionParameters;
    private TimeSetter timeSetter;
    private TimeTracker timeTracker;
    private PlayingStatusManager playingStatusManager;
    private int sampleRate;
    private int sampleLengthInBytes;
    private int numberOfChannels;

    /**
     * The codec is started right after it is fetched, so everything built later can rely on a
     * running codec, and a CodecException from start aborts construction. Zero format values
     * become defaults, e.g. a sample rate of 0 becomes 48000 while 44100 is kept, and negative
     * values pass through unchanged.
     */
    public AudioPlayerComponentProvider(AudioPlayerBasicComponentProvider basicComponentProvider) throws CodecException {
        this.mediaCodec = basicComponentProvider.getMediaCodec();
        this.mediaExtractor = basicComponentProvider.getMediaExtractor();
        this.mediaCodec.start();
        this.audioOutputManager = basicComponentProvider.getAudioOutputManager();
        this.bufferReader = basicComponentProvider.getAudioBufferReader();
        this.totalNumberOfBytesProcessedGetter = basicComponentProvider.getTotalNumberOfBytesProcessedGetter();
        this.sampleRate = basicComponentProvider.getSampleRate();
        if (sampleRate == 0)
            sampleRate = DEFAULT_SAMPLE_RATE;
        this.sampleLengthInBytes = basicComponentProvider.getSampleLengthInBytes();
        if (sampleLengthInBytes == 0)
            sampleLengthInBytes = DEFAULT_SAMPLE_LENGTH_IN_BYTES;
        this.numberOfChannels = basicComponentProvider.getNumberOfChannels();
        if (numberOfChannels == 0)
            numberOfChannels = DEFAULT_NUMBER_OF_CHANNELS;
    }

    public AudioOutputManager getAudioOutputManager() {
        return audioOutputManager;
    }

    /**
     * Created on the first call around the shared audio output manager, and its current output
     * stream stays unset until it is first chosen.
     */
    public DeviceOutputController getDeviceOutputController() {
        if (deviceOutputController == null)
            deviceOutputController = new DeviceOutputController(audioOutputManager);
        return deviceOutputController;
    }

    /**
     * Builds the input side once, combining an extractor-backed writer and a codec input extractor
     * in the InputBufferManager that MediaReader drives. TimeSetter and PlayingStatusManager both
     * receive this same reader.
     */
    public MediaReader getMediaReader() {
        if (mediaReader == null) {
            MediaExtractorBufferWriter mediaExtractorBufferWriter = new MediaExtractorBufferWriter(mediaExtractor);
            InputBufferExtractor inputBufferExtractor = new InputBufferExtractor(mediaCodec, BUFFER_TIMEOUT_IN_U_SECONDS);
            InputBufferManager inputBufferManager = new InputBufferManager(inputBufferExtractor, mediaExtractorBufferWriter);
            mediaReader = new MediaReader(mediaExtractor, mediaCodec, inputBufferManager);
        }
        return mediaReader;
    }

    public TotalNumberOfBytesProcessedGetter getTotalNumberOfBytesProcessedGetter() {
        return totalNumberOfBytesProcessedGetter;
    }

    /**
     * Pairs a codec output extractor with the basic provider's buffer reader, and is cached so
     * that seeking and playback drain the same output.
     */
    public OutputBufferManager getOutputBufferManager() {
        if (outputBufferManager == null) {
            OutputBufferExtractor outputBufferExtractor = new OutputBufferExtractor(mediaCodec, BUFFER_TIMEOUT_IN_U_SECONDS);
            outputBufferManager = new OutputBufferManager(outputBufferExtractor, bufferReader);
        }
        return outputBufferManager;
    }

    public BufferReader getBufferReader() {
        return bufferReader;
    }

    /**
     * Conversion starts at byte 0 and 0 ms, using the rate and sample size after any default was
     * substituted.
     */
    public ByteToMillisecondsConversionParameters getConversionParameters() {
        if (conversionParameters == null) {
            conversionParameters = new ByteToMillisecondsConversionParameters();
            conversionParameters.sampleFrequency = sampleRate;
            conversionParameters.sampleLengthInBytes = sampleLengthInBytes;
            conversionParameters.referenceTimeInMilliseconds = 0;
            conversionParameters.referenceByte = 0;
        }
        return conversionParameters;
    }

    /**
     * Returns a new holder on every call, but its four parts are the cached instances, so two
     * holders from one provider share the same state.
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
            TimeSetterComponents components = getTimeSetterComponents();
            timeSetter = new TimeSetter(components);
        }
        return timeSetter;
    }

    /**
     * Calling the cached getters here keeps the output buffer manager, conversion parameters and
     * reader shared with playback.
     */
    private TimeSetterComponents getTimeSetterComponents() {
        TimeSetterComponents components = new TimeSetterComponents();
        components.codecOutputBufferManager = getOutputBufferManager();
        components.conversionParameters = getConversionParameters();
        components.mediaReader = getMediaReader();
        components.originalBufferReader = getBufferReader();
        return components;
    }

    /**
     * Receives the rate, sample size and channel count after default substitution, e.g. 48000, 2
     * and 1 when the basic provider reported zeros.
     */
    public TimeTracker getTimeTracker() {
        if (timeTracker == null)
            timeTracker = new TimeTracker(getTotalNumberOfBytesProcessedGetter(), sampleRate, sampleLengthInBytes, numberOfChannels);
        return timeTracker;
    }

    public PlayingStatusManager getPlayingStatusManager() {
        if (playingStatusManager == null) {
            PlayingStatusComponents components = getPlayingStatusComponents();
            playingStatusManager = new PlayingStatusManager(components);
        }
        return playingStatusManager;
    }

    /**
     * Reuses the same reader and output buffer manager that the time setter receives.
     */
    private PlayingStatusComponents getPlayingStatusComponents() {
        PlayingStatusComponents components = new PlayingStatusComponents();
        components.audioOutputComponents = getAudioOutputComponents();
        components.mediaReader = getMediaReader();
        components.codecOutputBufferManager = getOutputBufferManager();
        return components;
    }

    /**
     * Returns a new holder on each call, pointing at the basic provider's output manager and
     * buffer reader.
     */
    private AudioOutputComponents getAudioOutputComponents() {
        AudioOutputComponents components = new AudioOutputComponents();
        components.audioOutputManager = getAudioOutputManager();
        components.mediaCodecOutputBufferReader = getBufferReader();
        return components;
    }

}
