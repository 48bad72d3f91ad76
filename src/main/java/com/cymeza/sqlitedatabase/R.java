package com.cymeza.sqlitedatabase;

public final class R {
    private R() {
    }
}
