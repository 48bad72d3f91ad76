/*
 * Builds the audio encoding pieces once at construction, plus matching video pieces when a video
 * codec provider is given, and hands them out through getEncoderStatusManagerComponents. For each
 * stream, extractors wrap the codec's buffers, and buffer managers pair them with the provider's
 * writer and reader. A muxer configurator and a media writer then carry the data toward the muxer.
 * Property initializers run in declaration order and later ones read earlier ones, so the video
 * release action and signaler are wired before the frame writer and process managers use them.
 */
package com.obdatec.mediaprocessing.model.encodermanager

import com.obdatec.mediacodec.android.model.WithHandlerWrapperInputBufferManager
import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.mediacodec.model.codec.InputBufferExtractor
import com.obdatec.mediacodec.model.codec.InputBufferManager
import com.obdatec.mediacodec.model.codec.OutputBufferExtractor
import com.obdatec.mediacodec.model.codec.OutputBufferManager
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxerConfigurator
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxerConfiguratorComponents
import com.obdatec.mediaprocessing.builder.MediaFileWriterBasicMediaCodecComponentsProvider
import com.obdatec.mediaprocessing.model.MediaWriter
import com.obdatec.mediaprocessing.model.encoderprocessmanager.AudioEncoderProcessComponents
import com.obdatec.mediaprocessing.model.encoderprocessmanager.ForAudioStreamVideoFrameWriter
import com.obdatec.mediaprocessing.model.encoderprocessmanager.OnlyAudioEncoderProcessManager
import com.obdatec.mediaprocessing.model.encoderprocessmanager.VideoEncoderProcessComponents
import com.obdatec.mediaprocessing.model.encoderprocessmanager.WithVideoTrackEncoderProcessManager
import com.obdatec.mediaprocessing.model.videodata.MediaCodecForAudioStreamVideoFrameWriter
import com.obdatec.mediaprocessing.model.videodata.MediaCodecVideoFrameWriterComponents

/**
 * Video pieces exist only when videoMediaCodecBasicComponentsProvider is non-null, and in that
 * case videoEndFoStreamSignaler must be non-null too, or the !! checks below throw during
 * construction. buffersTimeoutInUs goes to all four buffer extractors.
 */
class EncoderStatusManagerComponentsProvider(
    private val audioMediaCodecBasicComponentsProvider: MediaFileWriterBasicMediaCodecComponentsProvider,
    private val audioInputStreamBasicComponentsProvider: AudioInputStreamBasicComponentsProvider,
    private val videoMediaCodecBasicComponentsProvider: MediaFileWriterBasicMediaCodecComponentsProvider? = null,
    videoEndFoStreamSignaler: EndOfStreamSignaler? = null,
    var releaseVideoResources: () -> Unit = { },
    audioVideoParameters: AudioVideoParameters = AudioVideoParameters(),
    buffersTimeoutInUs: Long
) {
    // Audio components
    private val audioInputBufferExtractor = InputBufferExtractor(audioMediaCodecBasicComponentsProvider.getMediaCodec(), buffersTimeoutInUs)

    private val audioOutputBufferExtractor = OutputBufferExtractor(audioMediaCodecBasicComponentsProvider.getMediaCodec(), buffersTimeoutInUs)

    private val audioInputBufferManager = InputBufferManager(
        audioInputBufferExtractor,
        audioMediaCodecBasicComponentsProvider.getBufferWriter()
    )

    private val audioOutputBufferManager = OutputBufferManager(
        audioOutputBufferExtractor,
        audioMediaCodecBasicComponentsProvider.getBufferReader()
    )

    // Video components
    private val videoInputBufferExtractor = videoMediaCodecBasicComponentsProvider?.run {
        InputBufferExtractor(
            this.getMediaCodec(),
            buffersTimeoutInUs
        )
    }

    // Replaces releaseVideoResources with a lambda that first runs the earlier action and then
    // frees this manager's handler resources, so the caller's action is kept. The swap happens
    // during construction, before videoFrameWriter reads the property.
    private val videoInputBufferManager: InputBufferManager? = videoMediaCodecBasicComponentsProvider?.run {
        // The !! holds because videoInputBufferExtractor was initialized just above from the same
        // non-null provider.
        WithHandlerWrapperInputBufferManager(
            inputBufferExtractor = this@EncoderStatusManagerComponentsProvider.videoInputBufferExtractor!!,
            bufferWriter = this.getBufferWriter()
        ).also { videoInputBufferManager ->
            // Chain the handler cleanup after the previously set release action
            val previousReleaseVideoResources = this@EncoderStatusManagerComponentsProvider.releaseVideoResources
            this@EncoderStatusManagerComponentsProvider.releaseVideoResources = {
                previousReleaseVideoResources()
                videoInputBufferManager.freeResources()
            }
        }
    }

    private val videoOutputBufferExtractor = videoMediaCodecBasicComponentsProvider?.run {
        OutputBufferExtractor(
            this.getMediaCodec(),
            buffersTimeoutInUs
        )
    }

    // Hands this manager to the video end-of-stream signaler, so its
    // isEndOfStreamReachedToTheOutput follows the video codec's output.
    private val videoOutputBufferManager = videoMediaCodecBasicComponentsProvider?.run {
        OutputBufferManager(
            this@EncoderStatusManagerComponentsProvider.videoOutputBufferExtractor,
            this.getBufferReader()
        ).also { videoOutputBufferManager ->
            videoEndFoStreamSignaler!!.setOutputBufferManager(videoOutputBufferManager)
        }
    }

    // Must stay below videoInputBufferManager, or its !! would see null. releaseResources captures
    // releaseVideoResources as it is now, with freeResources chained in, so assigning the property
    // after construction does not reach this writer.
    private val videoFrameWriter: ForAudioStreamVideoFrameWriter? = videoMediaCodecBasicComponentsProvider?.let {
        MediaCodecForAudioStreamVideoFrameWriter(
            audioVideoParameters = audioVideoParameters,
            components = MediaCodecVideoFrameWriterComponents(
                inputBufferManager = videoInputBufferManager!!,
                videoEndOfStreamSignaler = videoEndFoStreamSignaler!!
            ),
            releaseResources = releaseVideoResources
        )
    }

    // Both audio and video components
    private val endOfStreamSignaler = EndOfStreamSignaler(audioOutputBufferManager)

    // writeDataOnMediaCodec is the inverse of dataAlreadyEncoded, so already-encoded input is not
    // written through the codec. saveTrackIndex is bound to this provider, so the muxer track
    // index goes back to it.
    private val audioMediaMuxerConfigurator = audioMediaCodecBasicComponentsProvider.run {
        MediaMuxerConfigurator(
            components = MediaMuxerConfiguratorComponents(
                audioInputBufferExtractor,
                audioOutputBufferExtractor,
                getBufferWriter(),
                getMediaMuxer()
            ),
            trackAdder = this.getTrackAdderForMediaMuxer(),
            saveTrackIndex = this::saveMediaMuxerTrackIndex,
            writeDataOnMediaCodec =this.dataAlreadyEncoded().not()
        )
    }

    // The !! checks cannot fail, because both extractors come from the same non-null provider.
    private val videoMediaMuxerConfigurator = videoMediaCodecBasicComponentsProvider?.run {
        MediaMuxerConfigurator(
            components = MediaMuxerConfiguratorComponents(
                videoInputBufferExtractor!!,
                videoOutputBufferExtractor!!,
                getBufferWriter(),
                getMediaMuxer()
            ),
            trackAdder = this.getTrackAdderForMediaMuxer(),
            saveTrackIndex = this::saveMediaMuxerTrackIndex,
            writeDataOnMediaCodec =this.dataAlreadyEncoded().not()
        )
    }

    private val audioMediaWriter = MediaWriter(
        audioMediaCodecBasicComponentsProvider.getMediaCodec(),
        audioMediaCodecBasicComponentsProvider.getMediaMuxer(),
        audioOutputBufferManager
    )

    private val videoMediaWriter = videoMediaCodecBasicComponentsProvider?.run {
        MediaWriter(
            mediaCodec = this.getMediaCodec(),
            mediaMuxer = this.getMediaMuxer(),
            outputBufferManager = videoOutputBufferManager!!
        )
    }

    // Each call creates a new component set and process manager, but they wrap the same managers,
    // writers, configurators and signaler built above. The video branch needs both withVideoTrack
    // and a video provider; for example, withVideoTrack = true with no video provider yields
    // OnlyAudioEncoderProcessManager.
    fun getEncoderStatusManagerComponents(withVideoTrack: Boolean): EncoderStatusManagerComponents =
        EncoderStatusManagerComponents(
            audioSourceController = audioInputStreamBasicComponentsProvider.getAudioSourceController(),
            endOfStreamSignaler = endOfStreamSignaler,
            encoderProcessManager = if (withVideoTrack && videoMediaCodecBasicComponentsProvider != null) {
                // isDataWrittenAsynchronously is always true here, because a non-null video
                // provider always makes videoInputBufferManager a
                // WithHandlerWrapperInputBufferManager.
                WithVideoTrackEncoderProcessManager(
                    audioComponents = AudioEncoderProcessComponents(
                        releaseAudioResources = audioInputStreamBasicComponentsProvider.getAudioSourceController()::releaseResources,
                        muxerConfigurator = audioMediaMuxerConfigurator,
                        inputBufferManager = audioInputBufferManager,
                        mediaWriter = audioMediaWriter,
                        audioSamplesBufferWriter = audioMediaCodecBasicComponentsProvider.getBufferWriter(),
                        audioAlreadyEncoded = audioMediaCodecBasicComponentsProvider.dataAlreadyEncoded()
                    ),
                    videoComponents = VideoEncoderProcessComponents(
                        muxerConfigurator = videoMediaMuxerConfigurator!!,
                        mediaWriter = videoMediaWriter!!,
                        videoFrameWriter = videoFrameWriter!!,
                        isDataWrittenAsynchronously = videoInputBufferManager is WithHandlerWrapperInputBufferManager
                    )
                )
            } else {
                OnlyAudioEncoderProcessManager(
                    components = AudioEncoderProcessComponents(
                        releaseAudioResources = audioInputStreamBasicComponentsProvider.getAudioSourceController()::releaseResources,
                        muxerConfigurator = audioMediaMuxerConfigurator,
                        inputBufferManager = audioInputBufferManager,
                        mediaWriter = audioMediaWriter,
                        audioSamplesBufferWriter = audioMediaCodecBasicComponentsProvider.getBufferWriter(),
                        audioAlreadyEncoded = audioMediaCodecBasicComponentsProvider.dataAlreadyEncoded()
                    )
                )
            }
        )
}
