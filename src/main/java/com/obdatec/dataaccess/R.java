package com.obdatec.dataaccess;

public final class R {
    private R() {}
}
