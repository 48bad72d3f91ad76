/*
 * Feeds codec input from a MediaExtractor: each writeBuffer call copies the current sample into
 * the destination buffer, fills its BufferInfo with mapped flags and the sample time, advances the
 * extractor and reports progress or end of stream to an optional observer. An optional
 * ReadCondition can end the stream at a chosen timestamp without reading.
 */
package com.obdatec.mediacodec.model.mediaextractor;

import android.media.MediaCodec;

import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.obdatec.mediacodec.model.codec.BufferInfo;
import com.obdatec.mediacodec.model.codec.BufferWriter;
import com.obdatec.mediacodec.model.codec.StreamObserver;

import java.nio.ByteBuffer;

public class MediaExtractorBufferWriter implements BufferWriter,TotalNumberOfBytesProcessedGetter {
    private MediaExtractor mediaExtractor;
    private StreamObserver observer;
    /**
     * Sum of positive sample sizes read so far, returned by getTotalNumberOfBytes; empty reads add
     * nothing.
     */
    private long bytesWritten;
    private ReadCondition readCondition;

    @Override
    public void setObserver(StreamObserver observer) {
        this.observer = observer;
    }


    /**
     * Asked with each sample's time before it is read; false turns that call into end of stream.
     */
    public interface ReadCondition
    {
        boolean shouldContinueReading(long presentationTimeUsToRead);
    }


    public void setReadCondition(ReadCondition condition)
    {
        this.readCondition = condition;
    }




    public MediaExtractorBufferWriter(MediaExtractor mediaExtractor) {
        this.mediaExtractor = mediaExtractor;

    }
    @Override
    public int writeBuffer(ByteBuffer destinationBuffer,BufferInfo destinationBufferInfo) {
        //flags matchings
        int sampleFlags=mediaExtractor.getSampleFlags();
        // The SYNC and PARTIAL_FRAME bits are mapped, also when combined with other bits such as
        // ENCRYPTED. Flags from an earlier sample are cleared.
        setBufferInfoFlag(destinationBufferInfo,sampleFlags);

        destinationBufferInfo.presentationTimeUs=mediaExtractor.getSampleTime();

        // On a stop nothing is read or advanced, and size keeps whatever value the caller left in
        // it.
        if(readCondition!=null && !readCondition.shouldContinueReading(destinationBufferInfo.presentationTimeUs))
        {
            destinationBufferInfo.flags=MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        }else {


            destinationBufferInfo.size = mediaExtractor.readSampleData(destinationBuffer, destinationBufferInfo.offset);
            // A result of -1 means no data here; the extractor is advanced and a zero-size buffer
            // returned, flagged end of stream if nothing follows, else data-unavailable.
            if(destinationBufferInfo.size==-1)
            {

                if (!mediaExtractor.advance()) {
                    // Read all tracks. Notifies the observers.
                    destinationBufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    if(observer!=null)
                    observer.onEndOfStreamReached(this,0);
                } else {
                    destinationBufferInfo.flags = BufferWriter.BUFFER_FLAG_DATA_UNAIVALABLE;
                }
                destinationBufferInfo.size=0;
                // Returning here skips the notification below, so the observer hears of end of
                // stream once and of an unavailable sample not at all.
                return destinationBufferInfo.size;

            }
            if(destinationBufferInfo.size>0) {
                bytesWritten += destinationBufferInfo.size;

            }

            // Advancing after the read readies the next call; on the last sample the key-frame
            // bits are replaced by end of stream, yet its data is still delivered.
            if (!mediaExtractor.advance()) {

                destinationBufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            }

        }

        if(observer!=null)
        notifyObserver(destinationBufferInfo.size,destinationBufferInfo.flags==MediaCodec.BUFFER_FLAG_END_OF_STREAM,destinationBufferInfo.presentationTimeUs);

        return destinationBufferInfo.size;
    }

    private  void notifyObserver(int sizeRead, boolean readAll, long presentationTimeUs)
    {

            if (readAll) {
                observer.onEndOfStreamReached(this,sizeRead);
            }else {
                observer.update(this,sizeRead,presentationTimeUs);
            }


    }

    private void setBufferInfoFlag(BufferInfo destinationBufferInfo,int sampleFlags)
    {
        int flags=0;
        if((sampleFlags & MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME)!=0)
            flags|=MediaCodec.BUFFER_FLAG_PARTIAL_FRAME;
        if((sampleFlags & MediaExtractor.SAMPLE_FLAG_SYNC)!=0)
            flags|=MediaCodec.BUFFER_FLAG_KEY_FRAME;
        destinationBufferInfo.flags=flags;
    }

    @Override
    public long getTotalNumberOfBytes() {
        return bytesWritten;
    }
}
