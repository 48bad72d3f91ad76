/*
 * Builds and wires the media components that turn an audio file into an audio track written by a
 * muxer. The init block opens an extractor on the source and chooses one of two paths: when bypass
 * is allowed, no time stretching is asked for and the file's mime type equals the encoder mime
 * type, compressed samples are copied straight through a mock codec; otherwise the track is
 * decoded and re-encoded. Either way it then builds the muxer, an optional WSOLA time-stretching
 * writer on the decode path, a track adder and a muxer buffer reader. The getters hand these
 * shared objects out through the three provider interfaces, and the muxer track index comes back
 * in through saveMediaMuxerTrackIndex.
 */
package com.obdatec.feature.audio2video.android.builder

import android.media.AudioFormat
import android.media.MediaFormat
import android.os.Build
import com.obdatec.feature.audio2video.android.model.AudioFileAudioSourceController
import com.obdatec.feature.audio2video.builder.AudioFileSourceBasicComponentsProvider
import com.obdatec.mediacodec.AudioSampleFormat
import com.obdatec.mediacodec.android.model.codec.AndroidMediaCodec
import com.obdatec.mediacodec.android.model.codec.MediaCodecConfiguringData
import com.obdatec.mediacodec.android.model.mediaextractor.AndroidMediaExtractor
import com.obdatec.mediacodec.android.model.mediamuxer.AndroidMediaMuxer
import com.obdatec.mediacodec.android.model.mediamuxer.FromMediaCodecAndroidTrackAdder
import com.obdatec.mediacodec.android.model.mediamuxer.FromMediaExtractorAndroidTrackAdder
import com.obdatec.mediacodec.android.utility.MediaFormatAudioWrapper
import com.obdatec.mediacodec.android.utility.MediaUtility
import com.obdatec.mediacodec.model.DataCopyBufferReader
import com.obdatec.mediacodec.model.OutputBufferManagerBufferWriter
import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter
import com.obdatec.mediacodec.model.codec.BufferInfo
import com.obdatec.mediacodec.model.codec.BufferReader
import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.codec.MediaCodec
import com.obdatec.mediacodec.model.codec.OutputBufferExtractor
import com.obdatec.mediacodec.model.codec.OutputBufferManager
import com.obdatec.mediacodec.model.exception.CodecException
import com.obdatec.mediacodec.model.filters.WSOLAFilterBufferWriter
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractorBufferWriter
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractorMockMediaCodec
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxer
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxerBufferReader
import com.obdatec.mediacodec.model.mediamuxer.TrackAdder
import com.obdatec.mediaprocessing.builder.MediaFileWriterBasicMediaCodecComponentsProvider
import com.obdatec.mediaprocessing.builder.SetTimeStretchingParametersCallback
import com.obdatec.mediaprocessing.model.encodermanager.AudioInputStreamBasicComponentsProvider
import com.obdatec.mediaprocessing.model.encodermanager.AudioSourceController
import com.obdatec.utility.audio.Utility
import com.obdatec.utility.audio.WSOLATimeStretcher
import com.obdatec.utility.file.SourceFromFile
import java.io.FileDescriptor
import java.nio.ByteBuffer

/**
 * The constructor defaults repeat these values as literals, so changing a constant here does not
 * change the constructor defaults.
 */
const val DEFAULT_SAMPLE_RATE: Int = 48000
const val DEFAULT_NUMBER_OF_CHANNELS: Int = 1
/**
 * Equals 48000 samples per second × 1 channel × 16 bits, the same product the bit rate formula in
 * getMediaFormatAudioWrapper gives for 16-bit mono.
 */
const val DEFAULT_BIT_RATE: Int = 768000
/**
 * One second, expressed in microseconds.
 */
const val DEFAULT_BUFFER_TIMEOUT_IN_MICROSECONDS = 1_000_000L
const val DEFAULT_MIMETYPE = MediaFormat.MIMETYPE_AUDIO_AAC
const val DEFAULT_OUTPUT_FILE_FORMAT = android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4

// TODO: clean up code
class AndroidAudio2VideoConverterBasicComponentsProvider private constructor(private val source: SourceFromFile,
                                                                             private val encoderMimeType: String = MediaFormat.MIMETYPE_AUDIO_AAC,
                                                                             private val mSampleRate: Int = 48000,
                                                                             private val mNumberOfChannels: Int = 1,
                                                                             private val bitRate: Int = 768000,
                                                                             private val outputFileFormat: Int = android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
                                                                             private val bufferTimeOutInMicroseconds: Long = 1000000L,
                                                                             private val audioSampleFormat: AudioSampleFormat = AudioSampleFormat.PCM_16BIT,
                                                                             private val filePath: String?,
                                                                             private val fileDescriptor: FileDescriptor?,
                                                                             private val shouldKeepReadingAudioData: (Long) -> Boolean,
                                                                             private val withTimeStretching: Boolean,
                                                                             private val timeStretchingFactor: Double = 1.0,
                                                                             private val updateTimeStretchParameters: (SetTimeStretchingParametersCallback) -> Unit = {},
                                                                             private val bypassAudioDecoderIfPossible: Boolean = true) :
        AudioInputStreamBasicComponentsProvider, MediaFileWriterBasicMediaCodecComponentsProvider, AudioFileSourceBasicComponentsProvider{


    // These start from the constructor values and are overwritten from the file's track format
    // only on the decode path, so on the bypass path the getters report the constructor values.
    private var inputSampleRate = mSampleRate
    private var inputNumberOfChannels = mNumberOfChannels
    private var inputBitRate = bitRate
    private var inputAudioSampleFormat = audioSampleFormat


    // Path constructor: passes a null descriptor, so the muxer is always opened by path.
    constructor(source: SourceFromFile,
                encoderMimeType: String = MediaFormat.MIMETYPE_AUDIO_AAC,
                mSampleRate: Int = 48000,
                mNumberOfChannels: Int = 1,
                bitRate: Int = 768000,
                outputFileFormat: Int = android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
                bufferTimeOutInMicroseconds: Long = 1000000L,
                audioSampleFormat: AudioSampleFormat = AudioSampleFormat.PCM_16BIT,
                filePath: String,
                shouldKeepReadingAudioData: (Long) -> Boolean,
                withTimeStretching: Boolean,
                initialTimeStretchingFactor: Double  = 1.0,
                updateTimeStretchParameters: (SetTimeStretchingParametersCallback) -> Unit = {},
                bypassAudioDecoderIfPossible: Boolean = true) : this(source,
        encoderMimeType,
        mSampleRate,
        mNumberOfChannels,
        bitRate,
        outputFileFormat,
        bufferTimeOutInMicroseconds,
        audioSampleFormat,
        filePath,
        null,
        shouldKeepReadingAudioData,
        withTimeStretching,
        initialTimeStretchingFactor,
        updateTimeStretchParameters,
        bypassAudioDecoderIfPossible)

    // Descriptor constructor: passes a null path, so the muxer can only be built from the
    // descriptor on API 26 (O) and above.
    constructor(source: SourceFromFile,
                encoderMimeType: String = MediaFormat.MIMETYPE_AUDIO_AAC,
                mSampleRate: Int = 48000,
                mNumberOfChannels: Int = 1,
                bitRate: Int = 768000,
                outputFileFormat: Int = android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
                bufferTimeOutInMicroseconds: Long = 1000000L,
                audioSampleFormat: AudioSampleFormat = AudioSampleFormat.PCM_16BIT,
                fileDescriptor: FileDescriptor,
                shouldKeepReadingAudioData: (Long) -> Boolean,
                withTimeStretching: Boolean,
                initialTimeStretchingFactor: Double  = 1.0,
                updateTimeStretchParameters: (SetTimeStretchingParametersCallback) -> Unit,
                bypassAudioDecoderIfPossible: Boolean = true) : this(source,
        encoderMimeType,
        mSampleRate,
        mNumberOfChannels,
        bitRate,
        outputFileFormat,
        bufferTimeOutInMicroseconds,
        audioSampleFormat,
        null,
        fileDescriptor,
        shouldKeepReadingAudioData,
        withTimeStretching,
        initialTimeStretchingFactor,
        updateTimeStretchParameters,
        bypassAudioDecoderIfPossible)

    private val mAndroidMediaExtractor: android.media.MediaExtractor
    private val mMediaExtractor: MediaExtractor
    // Stays null on the bypass path; getAudioDecoderMediaCodec and the source controller must cope
    // with that.
    private var mAudioDecoderMediaCodec: MediaCodec? = null
    // Non-null only on the decode path, and its nullness later chooses which track adder is built.
    private var mAndroidAudioEncoderMediaCodec: android.media.MediaCodec? = null
    // Either the real encoder or, on the bypass path, a mock codec wrapping the extractor writer.
    private var mAudioEncoderMediaCodec: MediaCodec
    private val mDataAlreadyEncoded: Boolean

    // Exactly one of this and notByPassBufferWriter is non-null, which the getters rely on for
    // their non-null assertions.
    private val byPassBufferWriter: MediaExtractorBufferWriter?
    private val notByPassBufferWriter: OutputBufferManagerBufferWriter?
    val androidMediaMuxer: android.media.MediaMuxer
    private val mMediaMuxer: MediaMuxer
    // Non-null only on the decode path, because it is built from notByPassBufferWriter.
    private val mWSOLAFilterBufferWriter: WSOLAFilterBufferWriter?
    private val mTrackAdder: TrackAdder
    private val mAudioFileAudioSourceController: AudioSourceController
    private val mBufferReader: MediaMuxerBufferReader

    // For example, an AAC file with the default AAC encoder, bypass allowed and stretching off
    // returns true; turning stretching on forces decoding even for a matching format.
    private fun isAudioDecoderBypassed(isAudioFormatTheSame: Boolean): Boolean {
        return bypassAudioDecoderIfPossible && !withTimeStretching && isAudioFormatTheSame
    }

    // Only an AndroidMediaExtractor is read; for other extractor types the constructor values
    // stay. A negative sample track index skips the whole update.
    private fun updateParametersFromMediaExtractor(mediaExtractor: MediaExtractor) {
        if (mediaExtractor is AndroidMediaExtractor) {
            val selectedAudioTrackIndex = mediaExtractor.sampleTrackIndex
            if (selectedAudioTrackIndex >= 0) {
                val mediaFormat =
                    mediaExtractor.androidLibraryMediaExtractor.getTrackFormat(selectedAudioTrackIndex)

                // Zero means the key was missing, so the constructor value is kept.
                getDataFromMediaFormat(mediaFormat, MediaFormat.KEY_BIT_RATE).let {
                    if (it != 0) {
                        inputBitRate = it
                    }
                }
                getDataFromMediaFormat(mediaFormat, MediaFormat.KEY_SAMPLE_RATE).let {
                    if (it != 0) {
                        inputSampleRate = it
                    }
                }
                getDataFromMediaFormat(mediaFormat, MediaFormat.KEY_CHANNEL_COUNT).let {
                    if (it != 0) {
                        inputNumberOfChannels = it
                    }
                }

                // Compressed tracks usually carry no PCM encoding key, which leaves the sample
                // format at its constructor value.
                getDataFromMediaFormat(mediaFormat, MediaFormat.KEY_PCM_ENCODING).let {
                    if (it != 0) {
                        updatePcmEncoding(it)
                    }
                }
            }

        }

    }

    // Any encoding not listed here leaves inputAudioSampleFormat unchanged.
    private fun updatePcmEncoding(audioFormatPCM: Int) {
        when (audioFormatPCM) {
            AudioFormat.ENCODING_PCM_8BIT -> {
                inputAudioSampleFormat = AudioSampleFormat.PCM_8BIT
            }
            AudioFormat.ENCODING_PCM_16BIT -> {
                inputAudioSampleFormat = AudioSampleFormat.PCM_16BIT
            }
            AudioFormat.ENCODING_PCM_FLOAT -> {
                inputAudioSampleFormat = AudioSampleFormat.PCM_FLOAT
            }
            AudioFormat.ENCODING_PCM_32BIT -> {
                inputAudioSampleFormat = AudioSampleFormat.PCM_32BIT
            }
        }
    }


    // A missing key yields 0
    private fun getDataFromMediaFormat(mediaFormat: MediaFormat, key: String): Int {
        return try {
            mediaFormat.getInteger(key)
        } catch (e: NullPointerException) {
            0
        }
    }

    // Order matters: the mime type must be known before choosing bypass or decode, the decoder's
    // rate and channels feed the encoder, the muxer precedes the track adder, and the writers
    // precede the WSOLA wrapper.
    init {
        // 1) Get Media Extractor
        if ((mNumberOfChannels < 1) || (mNumberOfChannels >= 3)) {
            throw IllegalArgumentException("Not valid number of channels")
        }

        // Kept as a field because the extractor-based track adder later reads its track format.
        mAndroidMediaExtractor = android.media.MediaExtractor()
        var mediaExtractor: MediaExtractor =
            MediaUtility.getAndroidMediaExtractor(mAndroidMediaExtractor, source)

        // The source's own mime type is a fallback; a non-empty mime type of the extractor's audio
        // track overrides it.
        var mimeType: String? = source.mimeType

        val extractorMimeType = MediaUtility.getMimeTypeOfAudioTrackFromMediaExtractor(mediaExtractor)
        if (extractorMimeType != null && extractorMimeType != "") {
            mimeType = extractorMimeType
        }

        if (mimeType == null || mimeType == "") {
            // The extractor is released here because a failed constructor leaves no object through
            // which it could be released later.
            mAndroidMediaExtractor.release()
            throw CodecException("Mime type not available.")
        }

        // For example, "video/avc" is rejected here even when the file also has an audio track.
        if (!mimeType.startsWith("audio")) {
            mAndroidMediaExtractor.release()
            throw CodecException("No audio track found.")
        }

        // Opus on API 28 and lower is read through the Ogg extractor
        if (MediaFormat.MIMETYPE_AUDIO_OPUS == mimeType && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // The Android extractor wrapper is released and replaced; from here on mMediaExtractor
            // is the Ogg-based one.
            mediaExtractor.release()
            mediaExtractor = MediaUtility.getOggMedia3MediaExtractor(source)
        }
        mMediaExtractor = mediaExtractor
        // Stays 0 when the extractor is not an AndroidMediaExtractor.
        var globalSelectedAudioTrackIndex = 0


        if (mediaExtractor is AndroidMediaExtractor) {
            globalSelectedAudioTrackIndex = MediaUtility.getFirstAudioTrackIndex(mediaExtractor.androidLibraryMediaExtractor)
        }


        // Create Audio Decoder
        val isAudioFormatTheSame = (mimeType == encoderMimeType)
        // Bypass path: the extractor writer yields already compressed samples, and the mock codec
        // wraps it so that consumers of getMediaCodec still see a started codec.
        if (isAudioDecoderBypassed(isAudioFormatTheSame)) {
            mDataAlreadyEncoded = true
            mediaExtractor.selectTrack(globalSelectedAudioTrackIndex)
            val extractorBufferWriter = MediaExtractorBufferWriter(mediaExtractor)
            byPassBufferWriter = extractorBufferWriter
            notByPassBufferWriter = null
            mAudioEncoderMediaCodec = MediaExtractorMockMediaCodec(extractorBufferWriter)

            mAudioEncoderMediaCodec.configure()
            mAudioEncoderMediaCodec.start()
        } else {
            mDataAlreadyEncoded = false
            mediaExtractor.selectTrack(globalSelectedAudioTrackIndex)

            // Runs after selectTrack so that the extractor's sample track index points at the
            // selected audio track.
            updateParametersFromMediaExtractor(mediaExtractor)

            println("DMESSAGE: inputSampleRate: $inputSampleRate, inputNumberOfChannels: $inputNumberOfChannels, inputBitRate: $inputBitRate, inputAudioSampleFormat: $inputAudioSampleFormat")

            // The decoder is built from the file's own rate, channels and bit rate, not from the
            // constructor values.
            val audioDecoder = MediaUtility.getAndroidDecoderMediaCodec(
                mimeType,
                inputSampleRate,
                inputNumberOfChannels,
                inputBitRate,
            )

            // A negative index is treated as no track; the extractor is released before throwing.
            if (globalSelectedAudioTrackIndex < 0) {
                mAndroidMediaExtractor.release()
                throw CodecException("No track found in this media file")
            }
            // The decoder is configured from the selected track's format and then started before
            // any buffer is pulled from it.
            MediaUtility.configureMediaCodecFromMediaExtractorForTrack(
                globalSelectedAudioTrackIndex, mediaExtractor, audioDecoder
            ).also {
                mAudioDecoderMediaCodec = audioDecoder
                mAudioDecoderMediaCodec?.start()
            }

            // 2) create encoder
            mAndroidAudioEncoderMediaCodec = MediaUtility.getAudioCodec(
                getMediaFormatAudioWrapper(
                    encoderMimeType, inputSampleRate, inputNumberOfChannels, inputAudioSampleFormat
                ),
                true
            )

            // A second wrapper is built with the same arguments, so the configuring format matches
            // the one used to create the encoder.
            val mediaFormat = getMediaFormatAudioWrapper(
                encoderMimeType, inputSampleRate, inputNumberOfChannels, inputAudioSampleFormat
            ).mediaFormat

            val audioEncoderMediaCodecConfiguringData: MediaCodecConfiguringData =
                MediaCodecConfiguringData()
            audioEncoderMediaCodecConfiguringData.format = mediaFormat
            // CONFIGURE_FLAG_ENCODE makes the Android codec run as an encoder rather than a
            // decoder.
            audioEncoderMediaCodecConfiguringData.flags =
                android.media.MediaCodec.CONFIGURE_FLAG_ENCODE
            val androidAudioEncoder = AndroidMediaCodec(
                mAndroidAudioEncoderMediaCodec, audioEncoderMediaCodecConfiguringData
            )
            mAudioEncoderMediaCodec = androidAudioEncoder
            mAudioEncoderMediaCodec.configure()
            mAudioEncoderMediaCodec.start()


            // 3) Configure the buffer writer
            notByPassBufferWriter = OutputBufferManagerBufferWriter(
                OutputBufferManager(
                    OutputBufferExtractor(
                        mAudioDecoderMediaCodec, bufferTimeOutInMicroseconds
                    ),
                    DataCopyBufferReader(),
                )
            ) { bufferInfo, totalBytesProcessed, dataSizeRead ->
                bufferInfo.size = dataSizeRead
                // Time is derived from the bytes seen so far: bytes / bytes per sample / sample
                // rate / channels × 1,000,000. For 192000 bytes of 16-bit stereo at 48000 Hz:
                // 192000 / 2 / 48000 / 2 = 1 s, giving 1,000,000 µs.
                bufferInfo.presentationTimeUs =
                    ((totalBytesProcessed.toDouble() / MediaUtility.getSampleLengthInBytesFromAudioSampleFormat(
                        inputAudioSampleFormat
                    ) / inputSampleRate / inputNumberOfChannels) * (1000 * 1000)).toLong()
            }
            byPassBufferWriter = null
        }

        // Create Media Muxer
        if (fileDescriptor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Building a muxer from a FileDescriptor needs API 26 (O); below that the path branch
            // is taken.
            androidMediaMuxer = android.media.MediaMuxer(
                fileDescriptor,
                outputFileFormat
            )
        } else {
            // Requires a non-null filePath; the non-null assertion throws otherwise.
            androidMediaMuxer = android.media.MediaMuxer(filePath!!, outputFileFormat)
        }

        mMediaMuxer = AndroidMediaMuxer(androidMediaMuxer)

        // Parameters are built on both paths but only used when a decode-path writer exists; on
        // that path the sample rate is the file's.
        val params = WSOLATimeStretcher.Parameters.speechDefaults(
            timeStretchingFactor,
            inputSampleRate.toDouble()
        )
        // The WSOLA writer wraps the decoder's output writer with two stretcher instances sharing
        // the same initial parameters. The caller's updateTimeStretchParameters receives a
        // callback for a stretcher, and the two lambdas convert between sample byte buffers and
        // float arrays.
        this.mWSOLAFilterBufferWriter = notByPassBufferWriter?.let {
            WSOLAFilterBufferWriter(
                it,
                WSOLATimeStretcher(params),
                WSOLATimeStretcher(params),
                { wsolaTimeStretcher ->
                    updateTimeStretchParameters(object : SetTimeStretchingParametersCallback {
                        override fun setTimeStretchingParameters(parameters: WSOLATimeStretcher.Parameters?) {
                            // Null parameters are ignored, so the current stretcher settings and
                            // the tempo listener stay untouched.
                            if (parameters != null) {
                                wsolaTimeStretcher.setParameters(parameters)
                                // The listener is read at call time, so one set after construction
                                // still receives tempo updates.
                                onTempoUpdatedListener?.onTempoUpdated(parameters.tempo)
                            }
                        }
                    })
                },
                inputNumberOfChannels,
                { buffer -> Utility.shortSamplesByteBufferToFloatArray(buffer) },
                { floatArray -> Utility.floatArrayToShortSamplesByteBuffer(floatArray) },
            )
        }

        // Set track adder
        if (mAndroidAudioEncoderMediaCodec != null) {
            // Decode path: the muxer track is added from the real encoder.
            mTrackAdder = FromMediaCodecAndroidTrackAdder(mAndroidAudioEncoderMediaCodec!!, androidMediaMuxer)
        } else {
            // Bypass path: the copied compressed samples are added to the muxer under the
            // extractor's first audio track format.
            mTrackAdder = FromMediaExtractorAndroidTrackAdder(
                mAndroidMediaExtractor,
                MediaUtility.getFirstAudioTrackIndex(mAndroidMediaExtractor),
                androidMediaMuxer
            )
        }
        // Create Audio File Audio Source Controller
        mAudioFileAudioSourceController =
            AudioFileAudioSourceController(mAudioDecoderMediaCodec, mMediaExtractor)

        // The reader writes encoded buffers into the muxer; its track index is filled in later by
        // saveMediaMuxerTrackIndex.
        mBufferReader = MediaMuxerBufferReader(mMediaMuxer, mTrackAdder)

    }

    // Notified with the tempo of each non-null parameter set passed through the time-stretching
    // callback.
    internal var onTempoUpdatedListener: MediaFileWriterBasicMediaCodecComponentsProvider.OnTempoUpdatedListener? = null


    override fun getMediaExtractor(): MediaExtractor {
        return mMediaExtractor
    }

    // On the bypass path a no-op codec is returned instead of null, a new instance on each call.
    override fun getAudioDecoderMediaCodec(): MediaCodec {
        if (mAudioDecoderMediaCodec != null) {
            return mAudioDecoderMediaCodec!!
        } else {
            return FakeMediaCodec()
        }
    }

    // True only on the bypass path, where the samples reaching the muxer come straight from the
    // extractor.
    override fun dataAlreadyEncoded(): Boolean {
        return mDataAlreadyEncoded
    }

    override fun getMediaMuxer(): MediaMuxer {
        return mMediaMuxer
    }

    // On the bypass path this is the mock codec wrapping the extractor writer.
    override fun getMediaCodec(): MediaCodec {
        return mAudioEncoderMediaCodec
    }


    // Selection: bypass path gives the extractor writer; stretching on the decode path gives the
    // WSOLA writer; otherwise the plain decoder-output writer.
    override fun getBufferWriter(): BufferWriter {
        if (notByPassBufferWriter == null) {
            return byPassBufferWriter!!
        }

        // Stretching always implies the decode path here, since the bypass check requires
        // stretching off.
        if (withTimeStretching && mWSOLAFilterBufferWriter != null) {
            return mWSOLAFilterBufferWriter
        }

        return notByPassBufferWriter
    }

    override fun getBufferReader(): BufferReader {
        return mBufferReader
    }

    override fun getTrackAdderForMediaMuxer(): TrackAdder {
        return mTrackAdder
    }

    // The index is the one the muxer assigned when the track was added; the buffer reader uses it
    // for every write.
    override fun saveMediaMuxerTrackIndex(trackIndex: Int) {
        mBufferReader.trackIndex = trackIndex
    }

    // The byte count always comes from the base writer, never from the WSOLA wrapper, so it counts
    // bytes before stretching.
    override fun getTotalNumberOfBytesProcessedGetter(): TotalNumberOfBytesProcessedGetter {
        return if (notByPassBufferWriter == null) {
            byPassBufferWriter!!
        } else {
            notByPassBufferWriter
        }
    }

    override fun getAudioSourceController(): AudioSourceController {
        return mAudioFileAudioSourceController
    }

    // The file's sample rate on the decode path when its format carries one, the constructor value
    // otherwise.
    override fun getSampleRate(): Int {
        return inputSampleRate
    }

    // Utility
    override fun getSampleLengthInBytes(): Int {
        return MediaUtility.getSampleLengthInBytesFromAudioSampleFormat(inputAudioSampleFormat)
    }

    override fun getNumberOfChannels(): Int {
        return inputNumberOfChannels
    }

    // Builds an encoder format from rate, channels and sample format; the constructor's bitRate is
    // not used here.
    private fun getMediaFormatAudioWrapper(
        mimeType: String,
        sampleRate: Int,
        mNumberOfChannels: Int,
        audioSampleFormat: AudioSampleFormat,
    ): MediaFormatAudioWrapper {
        val mediaFormatAudioWrapper: MediaFormatAudioWrapper = MediaFormatAudioWrapper(
            mimeType, sampleRate, mNumberOfChannels
        )
        // The PCM encoding key is only set on API 24 (N) and above; older devices rely on the
        // codec default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaFormatAudioWrapper.setPcmEncoding(
                MediaUtility.getAndroidAudioSampleFormatFromAudioSampleFormat(audioSampleFormat)
            )
        }
        // Bit rate is rate × channels × bytes per sample × 8; with a 2-byte sample at 48000 Hz
        // mono that is 768000.
        mediaFormatAudioWrapper.setBitRate(
            (sampleRate * mNumberOfChannels * MediaUtility.getSampleLengthInBytesFromAudioSampleFormat(
                audioSampleFormat
            ) * 8)
        )
        return mediaFormatAudioWrapper
    }


    // A no-op codec returned when no decoder exists, so callers need no null checks.
    private class FakeMediaCodec : MediaCodec {
        override fun configure() {
        }

        override fun start() {
        }

        override fun stop() {
        }

        override fun release() {
        }

        override fun flush() {
        }

        override fun reset() {
        }

        /**
         * Empty arrays, so any caller iterating buffers does no work.
         */
        override fun getInputBuffers(): Array<ByteBuffer> {
            return arrayOf()
        }

        override fun getOutputBuffers(): Array<ByteBuffer> {
            return arrayOf()
        }

        /**
         * Zero-capacity buffers, so nothing can be read from or written into them.
         */
        override fun getInputBuffer(index: Int): ByteBuffer {
            return ByteBuffer.allocate(0)
        }

        override fun getOutputBuffer(index: Int): ByteBuffer {
            return ByteBuffer.allocate(0)
        }

        override fun useArrayOfBuffers(): Boolean {
            return false
        }

        override fun signalEndOfInputStream() {
        }

        override fun requestKeyFrame() {
        }

        override fun queueInputBuffer(
            index: Int,
            offset: Int,
            size: Int,
            presentationTimeUs: Long,
            flags: Int
        ) {
        }

        /**
         * -1 is the value Android's MediaCodec uses for "try again later", so a polling caller
         * never receives a buffer index.
         */
        override fun dequeueInputBuffer(timeoutUs: Long): Int {
            return -1
        }

        override fun dequeueOutputBuffer(info: BufferInfo, timeoutUs: Long): Int {
            return -1
        }

        override fun releaseOutputBuffer(index: Int, render: Boolean) {
        }

        override fun releaseOutputBuffer(index: Int, renderTimestampNs: Long) {
        }
    }
}
