/*
 * Predicate on plain java.io.File objects; getFilesRecursively applies it to regular files only.
 */
package com.cymeza.customlibrary.file.filedecorator;

import java.io.File;

public interface RecursiveFileFilter {
    boolean accept(File file);
}
