/*
 * Plays decoded audio by writing each buffer to the AudioTrack held by a provider, keeping a
 * running total of the bytes written and reporting each write to an optional stream observer. In
 * readBuffer the write blocks, a negative result goes back to the provider for error handling, and
 * the accepted byte count is returned.
 */
package com.cymeza.customlibrary.mediacodec.android.model.audiotrackreader;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;

import com.cymeza.customlibrary.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.cymeza.customlibrary.mediacodec.model.codec.BufferInfo;
import com.cymeza.customlibrary.mediacodec.model.codec.BufferReader;
import com.cymeza.customlibrary.mediacodec.model.codec.StreamObserver;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioTrackBufferReader implements BufferReader, TotalNumberOfBytesProcessedGetter {

    /**
     * The track is fetched on every write, so a track the provider rebuilds after an error is used
     * on the next call.
     */
    private AudioTrackProvider audioTrackProvider;
    /**
     * Sum of the non-negative write results; it is never reset, so it covers every buffer since
     * construction.
     */
    private long totalNumberOfBytesWritten;
    private StreamObserver observer;

    @Override
    public void setObserver(StreamObserver streamObserver) {
        observer = streamObserver;
        if(observer != null) {
            observer.update(this, 0);
        }
    }

    public AudioTrackBufferReader(AudioTrackProvider audioTrackProvider) {
        this.audioTrackProvider = audioTrackProvider;
    }

    @Override
    public int readBuffer(ByteBuffer byteBuffer, BufferInfo bufferInfo) {
        int length = 0;
        AudioTrack audioTrack = audioTrackProvider.getAudioTrack();
        if (audioTrack != null) {
            // WRITE_BLOCKING waits until the remaining bytes are queued or an error occurs; a
            // negative result is an AudioTrack error code, not a length.
            int error = audioTrack.write(byteBuffer, byteBuffer.remaining(), AudioTrack.WRITE_BLOCKING);
            if (error < 0) {
                length = 0;
                audioTrackProvider.manageAudioTrackErrorError(error);
            } else {
                length = error;

                totalNumberOfBytesWritten += length;

                // End of stream is reported only through the observer, so with no observer the
                // flag has no effect here.
                if(observer != null) {
                    observer.update(this, length);
                    // The end-of-stream bit is tested on its own, so end of stream is reported
                    // even when other flags are set.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        observer.onEndOfStreamReached(this, length);
                    }
                }
            }
        }
        return length;
    }

    private int lollipopLessPlay(AudioTrack audioTrack, ByteBuffer byteBuffer, int pcmAudioEncoding) {
        int result = 0;
        if (pcmAudioEncoding == AudioFormat.ENCODING_PCM_8BIT) {
            result = play8bitPcmSamples(audioTrack, byteBuffer);
        } else if (pcmAudioEncoding == AudioFormat.ENCODING_PCM_16BIT) {
            result = play16bitPcmSamples(audioTrack, byteBuffer);
        }
        return result;
    }

    private int play8bitPcmSamples(AudioTrack player, ByteBuffer audioData) {
        int capacity = audioData.remaining();
        int n = 0;
        if (capacity > 0) {
            byte[] data = new byte[capacity];
            audioData.get(data);
            n = player.write(data,0,capacity);
        }
        return n;
    }

    private int playFloatPcmSamples(AudioTrack player, ByteBuffer audioData) {
        int capacity = audioData.remaining();
        int n = 0;
        if (capacity > 0) {
            float[] data = new float[capacity / 4];
            audioData.asFloatBuffer().get(data);
            n = player.write(data, 0, data.length, AudioTrack.WRITE_BLOCKING);
        }
        return n;
    }

    private int play16bitPcmSamples(AudioTrack player, ByteBuffer audioData) {
        int capacity = audioData.remaining();
        int n = 0;
        if (capacity > 0) {
            short[] data = new short[capacity / 2];
            audioData.asShortBuffer().get(data);
            n = player.write(data,0,data.length);
            ((Buffer) audioData).position(audioData.limit());
        }
        return n;
    }


    @Override
    public long getTotalNumberOfBytes() {
        return totalNumberOfBytesWritten;
    }
}
