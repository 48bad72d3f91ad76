/*
 * Wraps a java.io.File so the file-decorator code can walk a local filesystem through the
 * FileDecoratorDelegate interface. Every query forwards to the wrapped file. Navigation methods
 * (parent, children, child by name, recursive listing) return new wrappers built from paths.
 * Recursive listing lists children through an internal FileFilter, recurses into each directory,
 * and flattens the results into one array. Equality and hashing use the absolute path.
 */
package com.cymeza.customlibrary.file.filedecorator;

import com.cymeza.customlibrary.file.FolderFileIterator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class FileDecoratorDelegateWithJavaFile implements FileDecoratorDelegate {

    /**
     * The wrapped file. Every query below reads it, and equals and hashCode compare its absolute
     * path.
     */
    public File thisFile;

    public FileDecoratorDelegateWithJavaFile(File file) {
        // Rebuilds the wrapper from the absolute path, so a relative File is resolved against the
        // current working directory at construction time.
        this(file.getAbsolutePath());
    }

    public FileDecoratorDelegateWithJavaFile(String path) {
        this.thisFile = new File(path);
    }

    @Override
    public FileDecoratorDelegateWithJavaFile getParent() {
        // This is null when the path has no parent, for example a filesystem root, and the method
        // then returns null too.
        String parent = thisFile.getParent();
        if ( parent != null ) {
            return new FileDecoratorDelegateWithJavaFile(parent);
        }
        return null;
    }

    @Override
    public FileDecoratorDelegateWithJavaFile[] getChildren(FileFilter fileFilter) {

        File[] children;
        // A null filter lists every entry.
        if (fileFilter != null) {
            children = thisFile.listFiles(fileFilter);
        } else {
            children = thisFile.listFiles();
        }
        // listFiles returns null when this is not a directory or the listing fails. Both cases
        // give an empty array, never null.
        if (children != null ) {
            FileDecoratorDelegateWithJavaFile[] childEntries = new FileDecoratorDelegateWithJavaFile[children.length];
            for (int i = 0; i < children.length; i++) {
                childEntries[i] = new FileDecoratorDelegateWithJavaFile(children[i]);
            }
            return childEntries;
        }
        return new FileDecoratorDelegateWithJavaFile[0];

    }

    public ArrayList<FileDecoratorDelegateWithJavaFile> getChildren() {
        // Returns a mutable list of the unfiltered children, so callers may add or remove entries.
        return new ArrayList<>(Arrays.asList(getChildren((FileFilter) null)));
    }

    @Override
    public boolean isEndingNode() {
        return !isDirectory();
    }

    @Override
    public FileDecoratorDelegateWithJavaFile[] getFilesRecursively(final RecursiveFileFilter filter) {

        FileFilter fileFilter = null;
        // Directories always pass, so the recursion can descend into them. Entries that are
        // neither file nor directory are dropped. The caller's filter only decides for regular
        // files.
        if (filter != null) {
            fileFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        return true;
                    } else if (pathname.isFile()) {
                        return filter.accept(pathname);
                    }
                    return false;
                }
            };
        }
        // A file on which this is called is returned alone, without consulting the filter. A path
        // that is neither a file nor a directory yields an empty array.
        if (isFile()) {
            return new FileDecoratorDelegateWithJavaFile[] {this};
        } else if (isDirectory()) {

            FileDecoratorDelegateWithJavaFile[] childEntries = getChildren(fileFilter);

            if (childEntries != null) {
                // Uses two passes: collect each child's result and total their sizes, then copy
                // them into one exactly sized array in listing order. For example, children a (an
                // accepted file) and b (a directory holding two accepted files) give lengths 1 and
                // 2, so filesCount is 3 and the result is a followed by b's two files.
                FileDecoratorDelegateWithJavaFile[][] filesMatrix = new FileDecoratorDelegateWithJavaFile[childEntries.length][];
                int filesCount = 0;
                for (int i = 0; i < childEntries.length; i++) {
                    filesMatrix[i] = childEntries[i].getFilesRecursively(filter);
                    filesCount += filesMatrix[i].length;
                }
                FileDecoratorDelegateWithJavaFile[] files = new FileDecoratorDelegateWithJavaFile[filesCount];
                int k = 0;
                for (int i = 0; i < childEntries.length; i++) {
                    for (int j = 0; j < filesMatrix[i].length; j++) {
                        files[k] = filesMatrix[i][j];
                        k++;
                    }
                }
                return files;
            }
        }
        return new FileDecoratorDelegateWithJavaFile[0];

    }

    @Override
    public FolderFileIterator getFolderFileIterator(String rootPath) {
        // Passes the caller's root path together with this file's absolute path.
        return new FolderFileIterator(rootPath, this.thisFile.getAbsolutePath());
    }

    @Override
    public boolean isDirectory() {
        return thisFile.isDirectory();
    }

    @Override
    public boolean isFile() {
        return thisFile.isFile();
    }

    @Override
    public String getAbsolutePath() {
        return thisFile.getAbsolutePath();
    }

    @Override
    public String getCanonicalPath() throws IOException {
        return thisFile.getCanonicalPath();
    }

    @Override
    public boolean exists() {
        return thisFile.exists();
    }

    @Override
    public long length() {
        return thisFile.length();
    }

    @Override
    public String getName() {
        return thisFile.getName();
    }

    @Override
    public long lastModified() {
        return thisFile.lastModified();
    }

    @Override
    public Object getContent() {
        // Both content and path report the absolute path.
        return getAbsolutePath();
    }

    @Override
    public String getPath() {
        return getAbsolutePath();
    }

    @Override
    public FileDecoratorDelegateWithJavaFile getChildByName(String name) {
        FileDecoratorDelegateWithJavaFile child = null;
        File[] files = thisFile.listFiles();
        if (files != null) {
            File file = null;
            // Stops at the first entry whose name matches exactly. The result stays null when
            // nothing matches or the listing fails.
            for (int i = 0; file == null && i < files.length; ++i) {
                if (files[i].getName().equals(name)) {
                    file = files[i];
                }
            }
            if (file != null) {
                child = new FileDecoratorDelegateWithJavaFile(file);
            }
        }
        return child;
    }

    @Override
    public boolean equals(Object object) {
        // Only the absolute path counts, so two wrappers of the same path are interchangeable as
        // map keys whether or not the file exists.
        if (object instanceof FileDecoratorDelegateWithJavaFile) {
            return ((FileDecoratorDelegateWithJavaFile) object).getAbsolutePath().equals(getAbsolutePath());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getAbsolutePath().hashCode();
    }
}
