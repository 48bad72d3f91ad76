package com.obdatec.feature.filecopying.model;

public interface CopyStatusProvider {

    int getTotalNumberOfFiles();
    long getTotalNumberOfBytes();
    CopyingProgressData getProgressData();
}
