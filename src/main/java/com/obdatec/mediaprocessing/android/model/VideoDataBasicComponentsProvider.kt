/*
 * Builds and wires an Android video encoding pipeline that reads raw YUV420 frames from a data
 * provider, encodes them with a MediaCodec encoder, and hands the output to a media muxer. The
 * constructor picks and starts the encoder, then builds a plain frame writer, an optional
 * time-stretching filter around it, and a muxer-backed reader. Callers of the provider interface
 * get the codec, writer, reader and track adder from getters. The muxer track index is stored into
 * the reader through saveMediaMuxerTrackIndex.
 */
package com.obdatec.mediaprocessing.android.model

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat

import com.obdatec.mediacodec.android.model.codec.AndroidMediaCodec
import com.obdatec.mediacodec.android.model.codec.MediaCodecConfiguringData
import com.obdatec.mediacodec.android.model.mediamuxer.FromMediaCodecAndroidTrackAdder
import com.obdatec.mediacodec.android.utility.MediaFormatVideoWrapper
import com.obdatec.mediacodec.android.utility.MediaUtility
import com.obdatec.mediacodec.android.utility.SoftwareCodecFilter
import com.obdatec.mediacodec.model.AudioVideoParameters
import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter
import com.obdatec.mediacodec.model.codec.BufferReader
import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.filters.TimeStretchedPresentationModifierFilterBufferWriter
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxer
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxerBufferReader
import com.obdatec.mediacodec.model.mediamuxer.TrackAdder
import com.obdatec.mediaprocessing.android.model.videodata.Yuv420BufferWriter
import com.obdatec.mediaprocessing.android.model.videodata.Yuv420BufferWriterWithDataProvider
import com.obdatec.mediaprocessing.android.model.videodata.Yuv420MediaCodecBufferWriter
import com.obdatec.mediaprocessing.builder.MediaFileWriterBasicMediaCodecComponentsProvider
import com.obdatec.mediaprocessing.builder.SetTimeStretchingParametersCallback
import com.obdatec.mediaprocessing.model.encodermanager.EndOfStreamSignaler
import com.obdatec.utility.audio.WSOLATimeStretcher
import com.obdatec.utility.buffers.ByteDataProvider

/**
 * All components are created eagerly in init, so constructing this class already configures and
 * starts the encoder.
 */
class VideoDataBasicComponentsProvider(
    mMediaMuxer: MediaMuxer,
    mAndroidMediaMuxer: android.media.MediaMuxer,
    yuv420VideoDataProvider: ByteDataProvider,
    audioVideoParameters: AudioVideoParameters,
    mimeType: String,
    endOfStreamSignaler: EndOfStreamSignaler? = null,
    numberOfFrameToBeWritten: Int = Int.MAX_VALUE,
    withTimeStretching: Boolean = false,
    initialTimeStretchingFactor: Double = 1.0,
    updateTimeStretchParameters: (SetTimeStretchingParametersCallback) -> Unit = {}
) : MediaFileWriterBasicMediaCodecComponentsProvider {
    private val mMediaMuxer: MediaMuxer
    private val mAndroidMediaMuxer: android.media.MediaMuxer
    private val yuv420VideoDataProvider: ByteDataProvider
    private val audioVideoParameters: AudioVideoParameters
    private val mimeType: String
    private val endOfStreamSignaler: EndOfStreamSignaler?
    private val numberOfFrameToBeWritten: Int
    private val withTimeStretching: Boolean
    private val initialTimeStretchingFactor: Double
    private val updateTimeStretchParameters: (SetTimeStretchingParametersCallback) -> Unit
    // The raw Android codec is kept alongside its wrapper because the track adder needs the
    // Android object directly.
    private val mAndroidMediaCodec: MediaCodec
    private val mMediaCodec: com.obdatec.mediacodec.model.codec.MediaCodec
    private val mBufferWriter: Yuv420MediaCodecBufferWriter
    // Built in every case, but getBufferWriter returns it only when withTimeStretching is true.
    private val withTimeStretchingBufferWriter: TimeStretchedPresentationModifierFilterBufferWriter
    private val mTrackAdder: FromMediaCodecAndroidTrackAdder
    private val mBufferReader: MediaMuxerBufferReader

    init {
        this.mMediaMuxer = mMediaMuxer
        this.mAndroidMediaMuxer = mAndroidMediaMuxer
        this.yuv420VideoDataProvider = yuv420VideoDataProvider
        this.audioVideoParameters = audioVideoParameters
        this.mimeType = mimeType
        this.endOfStreamSignaler = endOfStreamSignaler
        this.numberOfFrameToBeWritten = numberOfFrameToBeWritten
        this.withTimeStretching = withTimeStretching
        this.initialTimeStretchingFactor = initialTimeStretchingFactor
        this.updateTimeStretchParameters = updateTimeStretchParameters


        // Selects an encoder that can handle the format built from the video parameters, passing a
        // filter that treats names starting with "OMX.google" as software codecs.
        mAndroidMediaCodec = MediaUtility.getVideoCodec(
            getMediaFormatVideoWrapper(
                mimeType,
                this.audioVideoParameters
            ), true, ByNameSoftwareCodecFilter(), false
        )

        // A second, separate wrapper is built here, and its MediaFormat is the one used to
        // configure the encoder.
        val wrapper = getMediaFormatVideoWrapper(this.mimeType, this.audioVideoParameters)

        mMediaCodec = AndroidMediaCodec(
            mAndroidMediaCodec,
            MediaCodecConfiguringData().apply {
                format = wrapper.mediaFormat
                flags = MediaCodec.CONFIGURE_FLAG_ENCODE
            })

        // Android MediaCodec must be configured before start, so these two calls cannot be
        // swapped.
        mMediaCodec.configure()
        mMediaCodec.start()

        // Frames come from yuv420VideoDataProvider through the YUV420 writer, which is adapted
        // here to feed MediaCodec input buffers.
        mBufferWriter =
            Yuv420MediaCodecBufferWriter(
                getYuv420BufferWriter(
                    this.audioVideoParameters,
                    this.endOfStreamSignaler
                )
            )

        // When the filter asks for a factor, updateTimeStretchParameters receives a callback, and
        // whoever holds that callback supplies WSOLA parameters whose tempo is forwarded to the
        // filter. A null parameters value is ignored, so no factor is delivered for that call.
        withTimeStretchingBufferWriter =
            TimeStretchedPresentationModifierFilterBufferWriter(mBufferWriter) { onFactorAvailable ->
                updateTimeStretchParameters(object : SetTimeStretchingParametersCallback {
                    override fun setTimeStretchingParameters(parameters: WSOLATimeStretcher.Parameters?) {
                        parameters?.let { onFactorAvailable(it.tempo) }
                    }
                })
            }


        // Links the encoder to the Android muxer so the encoder's output format can be added as a
        // muxer track.
        mTrackAdder = FromMediaCodecAndroidTrackAdder(mAndroidMediaCodec, mAndroidMediaMuxer)

        // The reader drains encoded output into mMediaMuxer. Its trackIndex is assigned later by
        // saveMediaMuxerTrackIndex.
        mBufferReader = MediaMuxerBufferReader(mMediaMuxer, mTrackAdder)
    }

    // With the default numberOfFrameToBeWritten of Int.MAX_VALUE, the frame count gives no
    // practical limit, and only the end-of-data checker, when present, stops the stream. For
    // example, a 2-second key-frame interval is passed on as 2.0f.
    private fun getYuv420BufferWriter(
        audioVideoParameters: AudioVideoParameters,
        endOfStreamSignaler: EndOfStreamSignaler?
    ): Yuv420BufferWriter {
        return Yuv420BufferWriterWithDataProvider(
            audioVideoParameters.video_width,
            audioVideoParameters.video_height,
            numberOfFrameToBeWritten,
            audioVideoParameters.video_frame_rate,
            audioVideoParameters.video_key_frame_interval_sec.toFloat(),
            null,
            yuv420VideoDataProvider,
            if (endOfStreamSignaler != null) WithEndOfStreamSignalerEndOfDataChecker(
                endOfStreamSignaler
            ) else null
        )
    }

    // Lets an EndOfStreamSignaler act as the writer's end-of-data test, so an external signal ends
    // frame production.
    private class WithEndOfStreamSignalerEndOfDataChecker(
        private val endOfStreamSignaler: EndOfStreamSignaler
    ) : Yuv420BufferWriterWithDataProvider.EndOfDataChecker {
        override fun isEndOfDataReached(): Boolean {
            return endOfStreamSignaler.isEndOfStreamSignaled()
        }
    }

    // If mimeType is omitted it defaults to AVC. Every encoder setting (color format, frame rate,
    // key-frame interval, bit rate, max input size) is taken from audioVideoParameters.
    private fun getMediaFormatVideoWrapper(
        mimeType: String = MediaFormat.MIMETYPE_VIDEO_AVC,
        audioVideoParameters: AudioVideoParameters
    ): MediaFormatVideoWrapper {
        val wrapper = MediaFormatVideoWrapper(
            mimeType,
            audioVideoParameters.video_width,
            audioVideoParameters.video_height
        )
        wrapper.setColorFormat(audioVideoParameters.video_color_format)
        wrapper.setFrameRate(audioVideoParameters.video_frame_rate)
        wrapper.setKeyFrameInterval(audioVideoParameters.video_key_frame_interval_sec)
        wrapper.setBitRate(audioVideoParameters.video_bit_rate)
        wrapper.setMaxInputSize(audioVideoParameters.video_max_inp_buf_size)
        return wrapper
    }

    override fun getMediaMuxer(): com.obdatec.mediacodec.model.mediamuxer.MediaMuxer {
        return mMediaMuxer
    }

    override fun getMediaCodec(): com.obdatec.mediacodec.model.codec.MediaCodec {
        return mMediaCodec
    }

    // Selects the writer fixed at construction by withTimeStretching. Both writers share the same
    // underlying mBufferWriter.
    override fun getBufferWriter(): BufferWriter {
        if (withTimeStretching) {
            return withTimeStretchingBufferWriter
        } else {
            return mBufferWriter
        }
    }

    override fun getBufferReader(): BufferReader {
        return mBufferReader
    }

    // Stores the index on the reader so encoded samples go to that muxer track.
    override fun saveMediaMuxerTrackIndex(trackIndex: Int) {
        mBufferReader.trackIndex = trackIndex
    }

    override fun getTrackAdderForMediaMuxer(): TrackAdder {
        return mTrackAdder
    }

    // The byte count is read from mBufferWriter, the unfiltered writer, even when the
    // time-stretching writer is the one returned by getBufferWriter.
    override fun getTotalNumberOfBytesProcessedGetter(): TotalNumberOfBytesProcessedGetter {
        return mBufferWriter
    }

    // Input is raw YUV that the encoder still has to compress, so this always reports false.
    override fun dataAlreadyEncoded(): Boolean {
        return false
    }

    // Codecs whose name starts with "OMX.google" are treated as software codecs.
    private class ByNameSoftwareCodecFilter : SoftwareCodecFilter {
        /**
         * The prefix match is case-sensitive, and a null info throws because of the non-null
         * assertion.
         */
        override fun isSoftwareCodec(info: MediaCodecInfo?): Boolean {
            return info!!.getName().startsWith("OMX.google")
        }
    }

}
