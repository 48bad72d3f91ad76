/*
 * Cursor-style iteration over FileDecorator items: start with first, then advance with next until
 * isDone.
 */
package com.cymeza.customlibrary.file.filedecorator;

public interface FileIterator {
    void first();
    void next();
    boolean isDone();
    FileDecorator currentItem();
}
