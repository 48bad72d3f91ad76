/*
 * Builds an Audio2VideoConverterController that reads audio from a SourceFromFile, writes it to a
 * muxer opened from either a file descriptor or a file path, and can add an AVC video track made
 * from bitmaps. Callers configure it through a constructor and the fluent setters, call
 * initializeBuilder, then call build. setOnBitmapProvided must come before initializeBuilder when
 * a video track is wanted, and initializeBuilder must come before build in that case, because
 * build reads the lateinit video data builder. Inside build, one EndOfStreamChecker and one video
 * EndOfStreamSignaler are shared by the audio provider, the video provider and the
 * EncoderStatusManager. The caller's AudioVideoParameters is overwritten with the source's audio
 * format before the encoder components are created.
 */
package com.obdatec.feature.audio2video.android.builder

import android.graphics.Bitmap
import android.media.MediaFormat
import android.os.Build
import com.obdatec.feature.audio2video.builder.Audio2VideoConverterBuilder
import com.obdatec.feature.audio2video.model.Audio2VideoConverter
import com.obdatec.feature.audio2video.model.Audio2VideoConverterComponents
import com.obdatec.feature.audio2video.model.Audio2VideoConverterController
import com.obdatec.feature.audio2video.model.StopEncoderProcessEncoderTimeObserver
import com.obdatec.feature.audio2video.presenter.AudioConverterStatusObserver
import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.mediaprocessing.android.model.VideoDataBasicComponentsProvider
import com.obdatec.mediaprocessing.android.model.videodata.BitmapProvidedCallbacks
import com.obdatec.mediaprocessing.android.model.videodata.BitmapProvider
import com.obdatec.mediaprocessing.android.model.videodata.WithBitmapProviderYuv420VideoDataProviderBuilder
import com.obdatec.mediaprocessing.builder.EndOfStreamChecker
import com.obdatec.mediaprocessing.builder.SetTimeStretchingParametersCallback
import com.obdatec.mediaprocessing.model.TimeTracker
import com.obdatec.mediaprocessing.model.encodermanager.EncoderStatusManager
import com.obdatec.mediaprocessing.model.encodermanager.EncoderStatusManagerComponents
import com.obdatec.mediaprocessing.model.encodermanager.EncoderStatusManagerComponentsProvider
import com.obdatec.mediaprocessing.model.encodermanager.EncoderTimeObserver
import com.obdatec.mediaprocessing.model.encodermanager.EndOfStreamSignaler
import com.obdatec.mediaprocessing.model.encodermanager.OnCommandListener
import com.obdatec.utility.audio.WSOLATimeStretcher
import com.obdatec.utility.buffers.ByteDataProvider
import com.obdatec.utility.file.SourceFromFile
import java.io.File
import java.io.FileDescriptor

/**
 * Holds configuration until build. Nothing is validated at construction: the video inputs are
 * checked in initializeBuilder, and the descriptor or path is checked in build.
 */
class DefaultConverterBuilder : Audio2VideoConverterBuilder {

    /**
     * Shared by reference with every component built here. build overwrites its audio sample rate,
     * channel count and sample length with the values read from the source.
     */
    private val audioVideoParameters: AudioVideoParameters
    private val timerCommandListener: OnCommandListener
    private val bufferTimeOutInMicroseconds: Long
    /**
     * At least one of fileDescriptor and filePath must be non-null when build runs. On API 26 and
     * above the descriptor wins when both are set. Below API 26 only the path is used.
     */
    private val fileDescriptor: FileDescriptor?
    private val filePath: String?
    private val bitmapProvider: BitmapProvider?
    private val onErrorProvidingBitmap: () -> Unit
    /**
     * Required, together with bitmapProvider and bitmapProvidedCallbacks, when withVideoTrack is
     * true; otherwise it is never read.
     */
    private val temporaryFileDirectory: File?
    private val withVideoTrack: Boolean
    private val bypassAudioDecoderIfPossible: Boolean

    /**
     * Stays null until setOnBitmapProvided is called, which makes initializeBuilder throw for a
     * video track.
     */
    private var bitmapProvidedCallbacks: BitmapProvidedCallbacks? = null
    /**
     * May stay null. build still wraps it in a StopEncoderProcessEncoderTimeObserver either way.
     */
    private var timeObserver: EncoderTimeObserver? = null

    private var audioConverterStatusObserver: AudioConverterStatusObserver? = null

    /**
     * These two stay disabled, with a no-op callback, until setWithTimeStretching replaces them.
     * build copies their current values into the providers, so calling setWithTimeStretching after
     * build has no effect on an already built converter.
     */
    private var withTimeStretching: Boolean
    private var setTimeStretchParameters: (SetTimeStretchingParametersCallback) -> Unit

    /**
     * Assigned only in initializeVideoParameters, so reading it when withVideoTrack is false, or
     * before initializeBuilder, throws UninitializedPropertyAccessException.
     */
    private lateinit var mYuv420DVideoDataProviderBuilder: WithBitmapProviderYuv420VideoDataProviderBuilder

    /**
     * Full constructor that the other two delegate to. Both sources are nullable here, and time
     * stretching starts disabled.
     */
    constructor(
        audioVideoParameters: AudioVideoParameters,
        bufferTimeOutInMicroseconds: Long = DEFAULT_BUFFER_TIMEOUT_IN_MICROSECONDS,
        timerCommandListener: OnCommandListener,
        fileDescriptor: FileDescriptor?,
        filePath: String?,
        bitmapProvider: BitmapProvider?,
        onErrorProvidingBitmap: () -> Unit,
        temporaryFileDirectory: File?,
        withVideoTrack: Boolean,
        bypassAudioDecoderIfPossible: Boolean = true,
    ) {
        this.audioVideoParameters = audioVideoParameters
        this.bufferTimeOutInMicroseconds = bufferTimeOutInMicroseconds
        this.timerCommandListener = timerCommandListener
        this.fileDescriptor = fileDescriptor
        this.filePath = filePath
        this.bitmapProvider = bitmapProvider
        this.onErrorProvidingBitmap = onErrorProvidingBitmap
        this.temporaryFileDirectory = temporaryFileDirectory
        this.withVideoTrack = withVideoTrack
        this.bypassAudioDecoderIfPossible = bypassAudioDecoderIfPossible

        this.withTimeStretching = false
        this.setTimeStretchParameters = {}
    }

    /**
     * Descriptor-only variant. It passes a null path, so build throws on devices below API 26.
     */
    constructor(
        audioVideoParameters: AudioVideoParameters,
        bufferTimeOutInMicroseconds: Long = DEFAULT_BUFFER_TIMEOUT_IN_MICROSECONDS,
        timerCommandListener: OnCommandListener,
        fileDescriptor: FileDescriptor,
        bitmapProvider: BitmapProvider?,
        onErrorProvidingBitmap: () -> Unit,
        temporaryFileDirectory: File?,
        withVideoTrack: Boolean,
        bypassAudioDecoderIfPossible: Boolean = true,
    ) : this(
        audioVideoParameters,
        bufferTimeOutInMicroseconds,
        timerCommandListener,
        fileDescriptor,
        null,
        bitmapProvider,
        onErrorProvidingBitmap,
        temporaryFileDirectory,
        withVideoTrack,
        bypassAudioDecoderIfPossible,
    )

    /**
     * Path-only variant. It passes a null descriptor, so the path is used on every API level.
     */
    constructor(
        audioVideoParameters: AudioVideoParameters,
        bufferTimeOutInMicroseconds: Long = DEFAULT_BUFFER_TIMEOUT_IN_MICROSECONDS,
        timerCommandListener: OnCommandListener,
        filePath: String,
        bitmapProvider: BitmapProvider?,
        onErrorProvidingBitmap: () -> Unit,
        temporaryFileDirectory: File?,
        withVideoTrack: Boolean,
        bypassAudioDecoderIfPossible: Boolean = true,
    ) : this(
        audioVideoParameters,
        bufferTimeOutInMicroseconds,
        timerCommandListener,
        null,
        filePath,
        bitmapProvider,
        onErrorProvidingBitmap,
        temporaryFileDirectory,
        withVideoTrack,
        bypassAudioDecoderIfPossible,
    )

    /**
     * Does nothing without a video track. With one, it validates the video inputs and then creates
     * the YUV420 data builder, in that order.
     */
    override fun initializeBuilder(){
        if(withVideoTrack){
            checkVideoParameters()
            initializeVideoParameters()
        }
    }

    /**
     * Throws IllegalArgumentException naming all three values, so the message shows which one is
     * missing.
     */
    private fun checkVideoParameters(){
        if(bitmapProvider == null || bitmapProvidedCallbacks == null || temporaryFileDirectory == null){
            throw IllegalArgumentException("Parameters missing to add a video track. bitmapProvider: $bitmapProvider, " +
                    "bitmapProvidedCallbacks: $bitmapProvidedCallbacks, temporaryFileDirectory: $temporaryFileDirectory ")
        }
    }

    /**
     * The non-null assertion depends on checkVideoParameters having run first.
     */
    private fun initializeVideoParameters(){
        mYuv420DVideoDataProviderBuilder = getYuv420DVideoDataProviderBuilder(temporaryFileDirectory!!)
    }

    /**
     * Pairs the given bitmap callback with the error callback supplied at construction.
     */
    override fun setOnBitmapProvided(onBitmapProvided: (bitmap: Bitmap) -> Unit): Audio2VideoConverterBuilder{
        bitmapProvidedCallbacks = BitmapProvidedCallbacks(onBitmapProvided, onErrorProvidingBitmap)
        return this
    }

    override fun setTimeObserver(timeObserver: EncoderTimeObserver): Audio2VideoConverterBuilder{
        this.timeObserver = timeObserver
        return this
    }

    override fun setAudio2VideoConverterStatusObserver(audioConverterStatusObserver: AudioConverterStatusObserver): Audio2VideoConverterBuilder {
        this.audioConverterStatusObserver = audioConverterStatusObserver
        return this
    }

    /**
     * Builds fresh components on each call, but every call overwrites the same
     * audioVideoParameters instance.
     */
    override fun build(source: SourceFromFile): Audio2VideoConverterController {

        // The video signaler goes to the video provider and to the encoder components. The checker
        // is read by the audio provider's keep-reading lambda and only gets its signaler later, in
        // getEncoderStatusManager.
        val videoEndOfStreamSignaler = EndOfStreamSignaler()
        val endOfStreamChecker = EndOfStreamChecker()

        val basicComponentsProvider: AndroidAudio2VideoConverterBasicComponentsProvider
        // Example: on API 24 with only a descriptor set, the else branch throws even though a
        // source exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if(fileDescriptor != null){
                basicComponentsProvider = getBasicComponentsProvider(source, fileDescriptor, endOfStreamChecker)
            }else{
                if(filePath == null){
                    throw IllegalArgumentException("file path and file descriptor can't be both null")
                }
                basicComponentsProvider = getBasicComponentsProvider(source, filePath, endOfStreamChecker)
            }
        }else{
            if(filePath == null){
                throw IllegalArgumentException("file path can't be null for Android N and previous versions")
            }
            basicComponentsProvider = getBasicComponentsProvider(source, filePath, endOfStreamChecker)
        }

        // This must run before the encoder components are created so that they, and the
        // time-stretch callback, see the source's real format.
        updateAudioVideoParametersFromBasicAudioComponentProvider(audioVideoParameters, basicComponentsProvider)

        val encoderStatusManager = getEncoderStatusManager(endOfStreamChecker, basicComponentsProvider, videoEndOfStreamSignaler)
        encoderStatusManager.onCommandListener = timerCommandListener

        // Reads the sample length, rate and channel count from the provider, the same values just
        // copied into audioVideoParameters.
        val timeTracker = getTimeTracker(basicComponentsProvider)

        val audio2VideoConverterComponents = Audio2VideoConverterComponents(encoderStatusManager, timeTracker)

        // The user's observer, which may be null, is wrapped together with the manager and the
        // time tracker, so time updates pass through the wrapper before reaching it.
        audio2VideoConverterComponents.encoderStatusManager.setTimeObserver(
            StopEncoderProcessEncoderTimeObserver(
                audio2VideoConverterComponents.encoderStatusManager,
                timeObserver), audio2VideoConverterComponents.timeTracker
        )

        val converter = Audio2VideoConverter(audio2VideoConverterComponents)

        // The var field is copied to a local so that the null check smart-casts and the lambdas
        // capture a fixed observer.
        val audioStatusObserver = audioConverterStatusObserver
        if (audioStatusObserver != null) {
            // Both callbacks are attached only when an observer was set; otherwise status changes
            // and stops are not forwarded.
            converter.setOnStopCallback(onStop = { audioStatusObserver.onAudioConverterStopped() })
            converter.onStatusChange = { audioStatusObserver.onStatusChange(converter.status) }
        }
        return converter
    }

    /**
     * Overwrites three audio fields from the provider's values, leaving the other fields
     * untouched.
     */
    private fun updateAudioVideoParametersFromBasicAudioComponentProvider(audioVideoParameters: AudioVideoParameters,
                                                                          basicComponentsProvider: AndroidAudio2VideoConverterBasicComponentsProvider){
        audioVideoParameters.audio_sample_rate = basicComponentsProvider.getSampleRate()
        audioVideoParameters.audio_number_of_channels = basicComponentsProvider.getNumberOfChannels()
        audioVideoParameters.audio_sample_length_in_bytes = basicComponentsProvider.getSampleLengthInBytes()
    }

    /**
     * The build methods pass this same value as the initial factor to both the audio and the video
     * provider.
     */
    override fun getInitialTimeStretchingFactor(): Double{
        return 1.0
    }

    /**
     * factor is captured now, but the sample rate is read only when the lambda runs. Example: with
     * factor 1.5, and a rate of 44100 written by build, it passes speechDefaults(1.5, 44100.0).
     */
    override fun setWithTimeStretching(withTimeStretching: Boolean, factor: Double): Audio2VideoConverterBuilder{
        this.withTimeStretching = withTimeStretching
        this.setTimeStretchParameters = {
            it.setTimeStretchingParameters(
                WSOLATimeStretcher.Parameters.speechDefaults(
                    factor,
                    audioVideoParameters.audio_sample_rate.toDouble())
            )
        }
        return this
    }

    /**
     * Needs bitmapProvider and bitmapProvidedCallbacks to be non-null, which checkVideoParameters
     * makes sure of before the only call.
     */
    private fun getYuv420DVideoDataProviderBuilder(temporaryFileDirectory: File): WithBitmapProviderYuv420VideoDataProviderBuilder{
        return WithBitmapProviderYuv420VideoDataProviderBuilder(
            audioVideoParameters = audioVideoParameters,
            directoryForTemporaryFile = temporaryFileDirectory,
            bitmapProvider = bitmapProvider!!,
            bitmapProvidedCallbacks = bitmapProvidedCallbacks!!
        )
    }

    /**
     * The keep-reading lambda asks the shared checker on every call rather than holding a
     * snapshot, so reading stops once the checker reports end of stream.
     */
    private fun getBasicComponentsProvider(source: SourceFromFile, fileDescriptor: FileDescriptor, endOfStreamChecker: EndOfStreamChecker): AndroidAudio2VideoConverterBasicComponentsProvider {
        return AndroidAudio2VideoConverterBasicComponentsProvider(
            source = source,
            fileDescriptor = fileDescriptor,
            shouldKeepReadingAudioData = { !endOfStreamChecker.isEndOfStreamReached() },
            withTimeStretching = withTimeStretching,
            initialTimeStretchingFactor = getInitialTimeStretchingFactor(),
            updateTimeStretchParameters = setTimeStretchParameters,
            bypassAudioDecoderIfPossible = bypassAudioDecoderIfPossible,
        )
    }

    /**
     * Same as the descriptor overload, except the muxer output is identified by a path.
     */
    private fun getBasicComponentsProvider(source: SourceFromFile, destinationFilePath: String, endOfStreamChecker: EndOfStreamChecker): AndroidAudio2VideoConverterBasicComponentsProvider {
        return AndroidAudio2VideoConverterBasicComponentsProvider(
            source = source,
            filePath = destinationFilePath,
            shouldKeepReadingAudioData = { !endOfStreamChecker.isEndOfStreamReached() },
            withTimeStretching = withTimeStretching,
            initialTimeStretchingFactor = getInitialTimeStretchingFactor(),
            updateTimeStretchParameters = setTimeStretchParameters,
            bypassAudioDecoderIfPossible = bypassAudioDecoderIfPossible,
        )
    }

    /**
     * Builds the video provider only for a video track. It then builds the encoder components, and
     * finally points the shared checker at their end-of-stream signaler.
     */
    private fun getEncoderStatusManager(endOfStreamChecker: EndOfStreamChecker, audioBasicComponentsProvider: AndroidAudio2VideoConverterBasicComponentsProvider, videoEndOfStreamSignaler: EndOfStreamSignaler) : EncoderStatusManager {

        var videoComponentsProvider: VideoDataBasicComponentsProvider? = null
        if(withVideoTrack){
            videoComponentsProvider = getVideoComponentsProvider(audioBasicComponentsProvider, audioVideoParameters, videoEndOfStreamSignaler)
        }

        // The audio provider fills both audio roles. releaseVideoResources is passed as a callback
        // whether or not a video track exists.
        val encoderStatusManagerComponentsProvider = EncoderStatusManagerComponentsProvider(
            audioMediaCodecBasicComponentsProvider = audioBasicComponentsProvider,
            audioInputStreamBasicComponentsProvider = audioBasicComponentsProvider,
            videoMediaCodecBasicComponentsProvider = videoComponentsProvider,
            videoEndFoStreamSignaler = videoEndOfStreamSignaler,
            releaseVideoResources = this::releaseVideoResources,
            audioVideoParameters = audioVideoParameters,
            buffersTimeoutInUs = bufferTimeOutInMicroseconds)
        audioBasicComponentsProvider.androidMediaMuxer
        // withVideoTrack decides which components are produced. The next line links the checker,
        // so the audio read loop depends on this signaler.
        val encoderStatusManagerComponents: EncoderStatusManagerComponents = encoderStatusManagerComponentsProvider.getEncoderStatusManagerComponents(withVideoTrack)
        (endOfStreamChecker).endOfStreamSignaler = encoderStatusManagerComponents.endOfStreamSignaler

        return EncoderStatusManager(encoderStatusManagerComponents)
    }

    /**
     * Deletes the temporary files created by the YUV420 builder. It relies on initializeBuilder
     * having run with a video track.
     */
    internal fun releaseVideoResources(){
        mYuv420DVideoDataProviderBuilder.deleteTemporaryFiles()
    }

    /**
     * Takes both muxer references from the audio provider so that both tracks are written to the
     * same output. It passes on the same time-stretching flag, initial factor and parameter
     * callback that the audio provider received.
     */
    private fun getVideoComponentsProvider(audioBasicComponentsProvider: AndroidAudio2VideoConverterBasicComponentsProvider, audioVideoParameters: AudioVideoParameters, videoEndOfStreamSignaler: EndOfStreamSignaler): VideoDataBasicComponentsProvider {
        return VideoDataBasicComponentsProvider(
            mMediaMuxer = audioBasicComponentsProvider.getMediaMuxer(),
            mAndroidMediaMuxer = audioBasicComponentsProvider.androidMediaMuxer,
            yuv420VideoDataProvider = getYuv420DataProvider(),
            audioVideoParameters = audioVideoParameters,
            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC,
            endOfStreamSignaler = videoEndOfStreamSignaler,
            withTimeStretching = withTimeStretching,
            initialTimeStretchingFactor = getInitialTimeStretchingFactor(),
            updateTimeStretchParameters = setTimeStretchParameters,
            )
    }

    /**
     * A null result from build becomes an IllegalStateException. An uninitialized lateinit field
     * throws before that check is reached.
     */
    private fun getYuv420DataProvider(): ByteDataProvider = mYuv420DVideoDataProviderBuilder.build() ?: throw IllegalStateException("yuv420DVideoDataProviderBuilder is not initialized")

    /**
     * The tracker gets a getter for the running byte count, not a fixed value, plus the source's
     * sample length, rate and channel count.
     */
    private fun getTimeTracker(audioBasicComponentsProvider: AndroidAudio2VideoConverterBasicComponentsProvider): TimeTracker {
        return TimeTracker(
            audioBasicComponentsProvider.getTotalNumberOfBytesProcessedGetter(),
            audioBasicComponentsProvider.getSampleLengthInBytes(),
            audioBasicComponentsProvider.getSampleRate(),
            audioBasicComponentsProvider.getNumberOfChannels())
    }
}
