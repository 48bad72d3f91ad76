/*
 * Package-private facade over a MediaExtractor for seeking and release.
 */
package com.obdatec.mediacodec.controller;

import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor;

public class MediaExtractorController {
    private MediaExtractor mediaExtractor;

    public MediaExtractorController(MediaExtractor mediaExtractor) {
        this.mediaExtractor = mediaExtractor;
    }

    void seekTo(long positionInUs) {
        // Always passes 0 as the seek mode argument.
        mediaExtractor.seekTo(positionInUs, 0);
    }

    void releaseResources() {
        mediaExtractor.release();
    }
}
