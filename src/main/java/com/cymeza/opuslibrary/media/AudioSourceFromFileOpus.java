/*
 * Turns an Opus file, given either as a path or as a Uri, into an AudioSource that hands out
 * decoded audio. An OpusReader fills a one-slot queue, a ShortDataProviderFromBlockingQueue reads
 * from that queue, and an AudioBufferWriter wraps the provider for consumers. Both constructors
 * set either filePath or sourceFile and then call initOpusReader, which builds this chain and also
 * fills the shared audio parameters and the total duration. reset tears the reader down and
 * rebuilds the whole chain with the stored sample rate, while release only stops and frees the
 * reader.
 */
package com.cymeza.opuslibrary.media;

import android.content.Context;
import android.net.Uri;

import com.cymeza.customlibrary.SourceFromFile;
import com.cymeza.customlibrary.audioplayer.AudioTime;
import com.cymeza.customlibrary.buffers.ShortDataProviderFromBlockingQueue;
import com.cymeza.customlibrary.media.AudioBufferWriter;
import com.cymeza.customlibrary.media.AudioSource;
import com.cymeza.customlibrary.media.AudioVideoParameters;
import com.cymeza.opuslibrary.OpusDecoder;
import com.cymeza.opuslibrary.OpusReader;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

public class AudioSourceFromFileOpus implements AudioSource {

    private String filePath;
    private SourceFromFile sourceFile;
    private OpusReader opusReader;
    private AudioBufferWriter bufferWriter;
    private AudioVideoParameters audioParameters;
    /**
     * Set from the reader's ending time each time initOpusReader runs, so a reset recomputes it.
     */
    private long totTimeMillisec;

    /**
     * A null or empty path is rejected here, before any reader is created.
     */
    public AudioSourceFromFileOpus(String filePath, int audio_sample_rate) throws IOException, InterruptedException, OpusReader.DecoderException {
        this.filePath = filePath;
        if ((filePath == null) || ("".equals(filePath))) {
            throw new IOException("The file path can't be null or empty");
        }
        this.audioParameters = new AudioVideoParameters();
        initOpusReader(audio_sample_rate);
    }

    /**
     * filePath is left null so that initOpusReader takes the SourceFromFile branch; the
     * "audio/opus" argument is passed along when resolving the Uri.
     */
    public AudioSourceFromFileOpus(Uri fileUri, int audio_sample_rate, Context context) throws IOException, InterruptedException, OpusReader.DecoderException {
        sourceFile = SourceFromFile.getSourceFromUri(fileUri, context, "audio/opus");
        if (sourceFile == null) {
            throw new IOException(fileUri.toString() + " Unable to retrieve a SourceFromFile from this uri ");
        }
        this.filePath = null;
        this.audioParameters = new AudioVideoParameters();
        initOpusReader(audio_sample_rate);
    }

    private void initOpusReader(int audio_sample_rate) throws IOException, InterruptedException, OpusReader.DecoderException {
        // A capacity of one means at most one item waits between the reader and the provider at
        // any time.
        ArrayBlockingQueue compressedDataQueue = new ArrayBlockingQueue<>(1);
        // The source is chosen by what the constructor set: the Uri constructor leaves filePath
        // null and sourceFile set, so the first branch runs. If neither is set, an IOException is
        // thrown, and a non-empty path always takes the last branch.
        if ((filePath == null || "".equals(filePath)) && sourceFile != null) {
            opusReader = new OpusReader(sourceFile,
                    new AudioTime(0L),
                    null,
                    compressedDataQueue,
                    audio_sample_rate);
        } else if (filePath == null || "".equals(filePath)) {
            throw new IOException("The file path and the SourceFromFile can't be both null.");
        } else {
            opusReader = new OpusReader(filePath,
                    new AudioTime(0L),
                    null,
                    compressedDataQueue,
                    audio_sample_rate);
        }
        ShortDataProviderFromBlockingQueue audioProvider = new ShortDataProviderFromBlockingQueue(compressedDataQueue);
        // The reader is prepared before the channel count and ending time are read below, and it
        // is started only after they are stored.
        opusReader.prepare();
        opusReader.setDecoderErrorStatusHandler(new OpusDecoder.ErrorHandler() {
            @Override
            public void handErrorState(OpusDecoder opusDecoder) {
                // Decoder error code -10 marks the provider as at end of stream; this handler
                // ignores every other code.
                if (opusDecoder.getOpusDecoderError() == -10) {
                    audioProvider.setEndOfStream(true);
                }
            }
        });
        audioParameters.audio_sample_rate = audio_sample_rate;
        audioParameters.audio_number_of_channels = opusReader.getNChannels();
        // Derived as sample rate × channels × 8; for example, 48000 × 2 × 8 gives 768000.
        audioParameters.audio_bit_rate = audioParameters.audio_sample_rate * audioParameters.audio_number_of_channels * 8;
        totTimeMillisec = (int) opusReader.getEndingTime().getTimeInMilliseconds();
        opusReader.start();
        bufferWriter = new AudioBufferWriter(
                audioProvider,
                audioParameters.audio_sample_rate,
                audioParameters.audio_number_of_channels);
    }

    @Override
    public AudioBufferWriter getAudioBufferWriter() {
        return bufferWriter;
    }

    @Override
    public AudioVideoParameters getAudioParameters() {
        return audioParameters;
    }

    @Override
    public void reset() {
        if (opusReader != null) {
            opusReader.stop();
            opusReader.release();
        }
        try {
            initOpusReader(audioParameters.audio_sample_rate);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (OpusReader.DecoderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        if (opusReader != null) {
            opusReader.stop();
            opusReader.release();
        }
    }

    @Override
    public long getTotalTimeInMillisec() {
        return totTimeMillisec;
    }
}
