/*
 * Mutable bundle of audio and video encoding settings with preset defaults, such as 48000 Hz mono
 * audio and 1280x720 video at 24 frames per second.
 */
package com.obdatec.mediacodec.model;

public class AudioVideoParameters {

    public int audio_sample_rate = 48000;
    public int audio_number_of_channels = 1;
    public int audio_bit_rate = 320000;
    public int video_width = 1280;
    public int video_height = 720;
    public int video_color_format = 0x00000013;

    public float video_frame_rate = 24;
    public int video_key_frame_interval_sec = 0;

    public int video_bit_rate = 4000000;
    public int video_max_inp_buf_size = 1400000;
    /**
     * Bytes per audio sample, so 2 means 16-bit samples.
     */
    public int audio_sample_length_in_bytes = 2;

    /**
     * Copies each field by hand instead of using Object.clone, so any new field must also be added
     * here or copies silently keep its default.
     */
    @Override
    public AudioVideoParameters clone() {
        AudioVideoParameters clone = new AudioVideoParameters();
        clone.audio_number_of_channels = this.audio_number_of_channels;
        clone.audio_bit_rate = this.audio_bit_rate;
        clone.video_bit_rate = this.video_bit_rate;
        clone.video_key_frame_interval_sec = this.video_key_frame_interval_sec;
        clone.audio_sample_rate = this.audio_sample_rate;
        clone.video_color_format = this.video_color_format;
        clone.video_frame_rate = this.video_frame_rate;
        clone.video_height = this.video_height;
        clone.video_max_inp_buf_size = this.video_max_inp_buf_size;
        clone.video_width = this.video_width;
        clone.audio_sample_length_in_bytes = this.audio_sample_length_in_bytes;

        return clone;
    }
}
