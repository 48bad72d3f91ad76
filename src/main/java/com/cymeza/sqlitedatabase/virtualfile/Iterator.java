/*
 * Cursor protocol: first resets, next advances, isDone ends, currentItem reads.
 */
package com.cymeza.sqlitedatabase.virtualfile;

public interface Iterator {
    void first();
    void next();
    boolean isDone();
    Object currentItem();
}
