package com.obdatec.utility.file.filedecorator;

import java.io.File;

/**
 * Interface for custom filters on FileDecorator
 */
public interface RecursiveFileFilter {
    /**
     * Called only for regular files; directories are always walked regardless of this filter.
     */
    boolean accept(File pathname);
}
