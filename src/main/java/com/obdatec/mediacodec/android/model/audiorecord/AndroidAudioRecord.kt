package com.obdatec.mediacodec.android.model.audiorecord

import com.obdatec.mediacodec.model.audiorecord.AudioRecord

import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * Sync read AudioRecord model.
 * @param audioRecordProvider The callback to provide the AudioRecord object.
 * @param readCallback The callback to start a read operation *externally* on the AudioRecord object.
 */
class AndroidAudioRecord(
    private val audioRecordProvider: AudioRecordProvider,
    private val readCallback: (android.media.AudioRecord, ByteBuffer) -> Int
) : AudioRecord {
    /**
     * Obtained once at construction; every later call works on this same instance.
     */
    val audioRecord: android.media.AudioRecord

    init {
        audioRecord = audioRecordProvider.getAudioRecord()
    }

    override val sampleSizeInBytes: Int
        get() = audioRecord.sampleLengthInBytes

    override fun start() {
        audioRecord.startRecording()
    }

    override fun stop() {
        audioRecord.stop()
    }

    override fun read(buffer: ByteBuffer): Int {
        return readCallback(audioRecord, buffer)
    }

    override fun releaseResources() {
        audioRecord.release()
    }

    companion object {
        /**
         * Asks for every remaining byte. On a positive result the position advances by the count
         * read; negative error codes leave it unchanged.
         */
        fun readSamplesInByteBuffer(audioRecord: android.media.AudioRecord, buffer: ByteBuffer): Int {
            val size = buffer.remaining()
            val samplesRead = audioRecord.read(buffer, size)
            // The cast to Buffer calls Buffer.position(int) rather than the ByteBuffer override
            // added in Java 9, which older runtimes lack.
            if (samplesRead > 0) (buffer as Buffer).position(buffer.position() + samplesRead)
            return samplesRead
        }

        fun read2Ch16BitSamplesInByteBuffer(audioRecord: android.media.AudioRecord, buffer: ByteBuffer): Int {
            // 4 bytes make one stereo 16-bit frame, so the request is rounded down to whole
            // frames: 1030 remaining asks for 1028.
            val factor = 4
            val size = buffer.remaining()
            val samplesRead = audioRecord.read(buffer, size - size % factor)
            if (samplesRead > 0) (buffer as Buffer).position(buffer.position() + samplesRead)
            return samplesRead
        }

        fun read1Ch16BitSamplesInByteBuffer(audioRecord: android.media.AudioRecord, buffer: ByteBuffer): Int {
            // 2 bytes make one mono 16-bit frame: 1031 remaining asks for 1030.
            val factor = 2
            val size = buffer.remaining()
            val samplesRead = audioRecord.read(buffer, size - size % factor)
            if (samplesRead > 0) (buffer as Buffer).position(buffer.position() + samplesRead)
            return samplesRead
        }
    }
}
