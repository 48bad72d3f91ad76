package com.obdatec.settings;

public final class R {
    private R() { }
}
