/*
 * Declares the file operations FileDecorator forwards to, implemented here over java.io.File and
 * over DocumentFile. Parent, named child, children and recursive listing return further delegates,
 * which FileDecorator wraps again; both implementations treat a null filter as no filtering.
 */
package com.obdatec.utility.file.filedecorator;

import com.obdatec.utility.file.FolderFileIterator;

import java.io.FileFilter;
import java.io.IOException;

/**
 * Interface that defined delegate
 */
public interface FileDecoratorDelegate {
    boolean isDirectory();
    boolean isFile();
    String getAbsolutePath();
    String getCanonicalPath() throws IOException;
    boolean exists();
    long length();
    String getName();
    Object getContent();
    String getPath();
    FileDecoratorDelegate getParent();
    boolean equals(Object obj);
    FileDecoratorDelegate getChildByName(String name);
    FileDecoratorDelegate[] getChildren(FileFilter filter);
    boolean isEndingNode();
    FileDecoratorDelegate[] getFilesRecursively(final RecursiveFileFilter filter);
    FolderFileIterator getFolderFileIterator(String containerHashKey);
}
