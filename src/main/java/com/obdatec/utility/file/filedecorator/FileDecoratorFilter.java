package com.obdatec.utility.file.filedecorator;

/**
 * Interface for custom filters on FileDecorator
 */
public interface FileDecoratorFilter {
    /**
     * Decides for each FileDecorator whether it is accepted.
     */
    boolean accept(FileDecorator FileDecorator);
}
