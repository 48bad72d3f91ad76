/*
 * Mutable holder for the encoder settings the mixer reads when it builds its writers. The defaults
 * are 48000 Hz mono audio at 320000 bps, and 1280x720 YUV420 planar video at 24 fps and 4000000
 * bps.
 */
package com.cymeza.customlibrary.media;

import android.media.MediaCodecInfo;

public class AudioVideoParameters {
    //audio
    public int audio_sample_rate = 48000;
    public int audio_number_of_channels = 1;
    public int audio_bit_rate = 320000;

    //video
    public int video_width = 1280;
    public int video_height = 720;
    public int video_color_format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    public float video_frame_rate = 24;
    /**
     * Passed unchanged to setKeyFrameInterval on the video format.
     */
    public int video_key_frame_interval_sec = 0;
    public int video_bit_rate = 4000000;

    public int video_max_inp_buf_size = 1400000;

    /**
     * Copies each of the ten fields into a new instance without calling Object.clone, so no
     * CloneNotSupportedException can arise. Any field added later must also be copied here.
     */
    @Override
    public AudioVideoParameters clone() {
        AudioVideoParameters audioVideoParameters = new AudioVideoParameters();
        audioVideoParameters.audio_number_of_channels = this.audio_number_of_channels;
        audioVideoParameters.audio_bit_rate = this.audio_bit_rate;
        audioVideoParameters.video_bit_rate = this.video_bit_rate;
        audioVideoParameters.video_key_frame_interval_sec = this.video_key_frame_interval_sec;
        audioVideoParameters.audio_sample_rate = this.audio_sample_rate;
        audioVideoParameters.video_color_format = this.video_color_format;
        audioVideoParameters.video_frame_rate = this.video_frame_rate;
        audioVideoParameters.video_height = this.video_height;
        audioVideoParameters.video_max_inp_buf_size = this.video_max_inp_buf_size;
        audioVideoParameters.video_width = this.video_width;
        return audioVideoParameters;
    }
}
