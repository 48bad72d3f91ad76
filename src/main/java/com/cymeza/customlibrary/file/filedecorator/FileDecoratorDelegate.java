/*
 * Lists the operations a FileDecorator can forward to, backed by either java.io.File or a
 * DocumentFile. Navigation methods return delegates, and FileDecorator wraps them. For
 * document-backed implementations, the path getters may return a URI string.
 */
package com.cymeza.customlibrary.file.filedecorator;

import com.cymeza.customlibrary.file.FolderFileIterator;

import java.io.FileFilter;
import java.io.IOException;

public interface FileDecoratorDelegate {

    public FileDecoratorDelegate getParent();

    public FileDecoratorDelegate[] getChildren(final FileFilter filter);

    public boolean isEndingNode();

    public FileDecoratorDelegate[] getFilesRecursively(final RecursiveFileFilter filter);

    public FolderFileIterator getFolderFileIterator(String extension);

    public boolean isDirectory();

    public boolean isFile();

    public String getAbsolutePath();

    public String getCanonicalPath() throws IOException;

    public boolean exists();

    public long length();

    public String getName();

    public Object getContent();

    public String getPath();

    /**
     * FileDecorator has no forwarding method for this. The date providers reach it by casting the
     * delegate.
     */
    public long lastModified();

    public FileDecoratorDelegate getChildByName(String name);

    public boolean equals(Object obj);
}
