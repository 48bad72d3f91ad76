package com.obdatec.mediadestination;

public final class R {
    private R() {
    }
}
