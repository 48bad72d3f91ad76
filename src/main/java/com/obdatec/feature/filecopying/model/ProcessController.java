package com.obdatec.feature.filecopying.model;

public interface ProcessController {
    void start();
    void pause();
    void resume();
    void stop();

}
