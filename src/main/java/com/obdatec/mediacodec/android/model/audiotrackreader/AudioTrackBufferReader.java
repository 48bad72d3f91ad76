/*
 * Plays decoded PCM buffers by writing them to the AudioTrack obtained from a provider, and counts
 * the bytes written. For each buffer, readBuffer first shows it to an optional listener along with
 * the sample size, then writes it in blocking mode. It reports the byte count to the stream
 * observer and signals end of stream when the buffer flags carry it. Write errors are handed to
 * the provider, and the buffer counts as zero bytes.
 */
package com.obdatec.mediacodec.android.model.audiotrackreader;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.obdatec.mediacodec.model.codec.BufferInfo;
import com.obdatec.mediacodec.model.codec.BufferReader;
import com.obdatec.mediacodec.model.codec.StreamObserver;

import java.nio.ByteBuffer;

public class AudioTrackBufferReader implements BufferReader, TotalNumberOfBytesProcessedGetter {
    private AudioTrackProvider audioTrackProvider;

    private StreamObserver observer;

    private OnSamplesPlayedListener onSamplesPlayedListener;

    /**
     * Sum of the non-negative byte counts returned by AudioTrack.write, exposed through
     * getTotalNumberOfBytes.
     */
    private long totalNumberOfBytesWritten;

    public AudioTrackBufferReader(AudioTrackProvider audioTrackProvider) {
        this.audioTrackProvider = audioTrackProvider;
    }

    @Override
    public void onOutputFormatChanged() {
        // Do nothing
    }

    @Override
    public void setObserver(StreamObserver observer) {
        this.observer = observer;
        // A new observer is sent a zero-byte update right away.
        if(this.observer != null) {
            // -1 means no time information is available
            observer.update(this, 0, -1L);
        }
    }

    public void setOnSamplesPlayedListener(OnSamplesPlayedListener onSamplesPlayedListener) {
        this.onSamplesPlayedListener = onSamplesPlayedListener;
    }

    @Override
    public void onEndOfStreamReached() {
        if(this.observer != null) {
            this.observer.onEndOfStreamReached(this, 0);
        }
    }

    /**
     * Bytes per sample for the provider's encoding: 4 for float and 32-bit, 1 for 8-bit, and 2 for
     * 16-bit and any other code.
     */
    private int getSampleLengthInBytes() {
        switch (audioTrackProvider.getPcmAudioEncoding()) {
            case AudioFormat.ENCODING_PCM_FLOAT:
            case AudioFormat.ENCODING_PCM_32BIT:
                return Float.BYTES;

            case AudioFormat.ENCODING_PCM_8BIT:
                return Byte.BYTES;

            case AudioFormat.ENCODING_PCM_16BIT:
            default:
                return Short.BYTES;
        }
    }

    @Override
    public int readBuffer(ByteBuffer outputBuffer, BufferInfo outPacketInfo) {
        int sampleWritten = 0;
        AudioTrack audioTrack = audioTrackProvider.getAudioTrack();
        // A null track, as after AudioTrackManager.release, makes the call write nothing and
        // return 0.
        if(audioTrack != null) {
            if(onSamplesPlayedListener != null) {
                onSamplesPlayedListener.onSamplePlayed(outputBuffer, getSampleLengthInBytes());
            }
            int remainingSampleBytes = outputBuffer.remaining();
            // The whole remaining range is written in blocking mode. The returned count is in
            // bytes, or is a negative error code.
            sampleWritten = audioTrack.write(outputBuffer, remainingSampleBytes, AudioTrack.WRITE_BLOCKING);
            if (sampleWritten < 0) {
                // The error code goes to the provider, which may rebuild the track. Returning 0
                // keeps the error out of the byte total and the observer.
                audioTrackProvider.manageAudioTrackErrorError(sampleWritten);
                return 0;
            } else {
                totalNumberOfBytesWritten += sampleWritten;
                if(observer != null) {
                    // -1 means no time information is available
                    observer.update(this, sampleWritten, -1L);
                    // The end-of-stream bit is tested on its own, so end of stream is detected even
                    // when other flags are set.
                    if ((outPacketInfo.flags & android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        observer.onEndOfStreamReached(this, sampleWritten);
                    }
                }
            }
        }
        return sampleWritten;
    }

    /**
     * Writes through the array-based write methods, chosen by encoding. Encodings other than
     * 16-bit and 8-bit write nothing and return 0.
     */
    private int lollipopLessPlay(AudioTrack audioTrack, ByteBuffer audioBuffer, int encoding) {
        int bytesWritten = 0;
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_16BIT:
                bytesWritten = play16bitPcmSamples(audioTrack, audioBuffer);
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                bytesWritten = play8bitPcmSamples(audioTrack, audioBuffer);
                break;
        }
        return bytesWritten;
    }

    private int play8bitPcmSamples(AudioTrack audioTrack, ByteBuffer audioBuffer) {

        int bytesInTheBuffer = audioBuffer.remaining();

        int bytesWritten = 0;
        if (bytesInTheBuffer > 0) {
            byte[] samples;

            samples = new byte[bytesInTheBuffer];
            audioBuffer.get(samples);

            bytesWritten = audioTrack.write(samples, 0, bytesInTheBuffer);
        }
        return bytesWritten;
    }

    private int playFloatPcmSamples(AudioTrack audioTrack, ByteBuffer audioBuffer) {

        int bytesInTheBuffer = audioBuffer.remaining();

        int bytesWritten = 0;
        if (bytesInTheBuffer > 0) {
            // A trailing partial float is dropped: 10 bytes give 2 samples. The float view reads
            // from the buffer's position using the buffer's byte order.
            int samplesToCopy = bytesInTheBuffer / Float.BYTES;
            float[] samples;

            samples = new float[samplesToCopy];
            audioBuffer.asFloatBuffer().get(samples);

            bytesWritten = audioTrack.write(samples, 0, samplesToCopy, AudioTrack.WRITE_BLOCKING);
        }
        return bytesWritten;
    }

    private int play16bitPcmSamples(AudioTrack audioTrack, ByteBuffer audioBuffer) {

        int bytesInTheBuffer = audioBuffer.remaining();

        int bytesWritten = 0;
        if (bytesInTheBuffer > 0) {
            // Only whole 16-bit samples are copied, e.g. 7 bytes give 3.
            int samplesToCopy = bytesInTheBuffer / Short.BYTES;
            short[] samples;

            samples = new short[samplesToCopy];
            audioBuffer.asShortBuffer().get(samples);

            bytesWritten = audioTrack.write(samples, 0, samplesToCopy);
            // Reading through the short view does not move the source buffer, so its position is
            // advanced to the limit here to mark the bytes as consumed.
            audioBuffer.position(audioBuffer.limit());
        }
        return bytesWritten;
    }

    @Override
    public long getTotalNumberOfBytes() {
        return totalNumberOfBytesWritten;
    }

    public interface OnSamplesPlayedListener {
        void onSamplePlayed(ByteBuffer audioBuffer, int sampleLengthInBytes);
    }
}
