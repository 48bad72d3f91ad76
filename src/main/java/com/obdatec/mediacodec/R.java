package com.obdatec.mediacodec;

public final class R {
    private R() {
    }
}
