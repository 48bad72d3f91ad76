package com.obdatec.feature.filecopying.model;

public interface ProgressListener {

    void onProgress(CopyingProgressData progressData);
}
