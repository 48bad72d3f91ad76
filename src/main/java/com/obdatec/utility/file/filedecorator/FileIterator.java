package com.obdatec.utility.file.filedecorator;

/**
 * Interface used to declare iterator methods to traverse a structure
 */
public interface FileIterator {
    /**
     * Call first(), then use currentItem() and next() until isDone() returns true.
     */
    public void first();
    public void next();
    public boolean isDone();
    FileDecorator currentItem();
}
