package com.obdatec.feature.audio2video;

public final class R {
    private R() {}
}
