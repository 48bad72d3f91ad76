package com.obdatec.feature.filecopying;

public final class R {
    private R() {}
}
