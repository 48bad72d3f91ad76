/*
 * Wraps either a java.io.File or an Android DocumentFile behind one tree-node API. Each call is
 * forwarded to a FileDecoratorDelegate chosen at construction. The String constructor picks a
 * DocumentFile delegate only on API 24 and above, and only when a context is available and the
 * string is a tree or document URI. Otherwise it treats the string as a file path. Parent, child
 * and lookup results come back as delegates and are rewrapped in new FileDecorator objects each
 * time. Equality is decided by the delegate.
 */
package com.cymeza.customlibrary.file.filedecorator;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import com.cymeza.customlibrary.file.FolderFileIterator;
import com.cymeza.customlibrary.file.TreeStructureIterator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileDecorator implements TreeStructureIterator.TreeElement {

    /**
     * This returns null for document-backed decorators, so check the result before using
     * java.io.File methods on it.
     */
    public File getJavaFile() {
        if(delegate instanceof FileDecoratorDelegateWithJavaFile) {
            return ((FileDecoratorDelegateWithJavaFile)delegate).thisFile;
        }

        return null;
    }

    /**
     * The field is public and can be reassigned. The date providers check its concrete type to
     * decide how to read a file's date.
     */
    public FileDecoratorDelegate delegate;
    /**
     * Only the URI constructor sets this, and it is not passed on to the decorators created for
     * parents or children.
     */
    private Context mContext;

    public FileDecorator(File file) {
        delegate = new FileDecoratorDelegateWithJavaFile(file);
    }

    /**
     * Used to rewrap delegates returned by navigation. It is package-private, so code outside this
     * package builds decorators from a File or a URI string.
     */
    FileDecorator(FileDecoratorDelegate delegate) {
        this.delegate = delegate;
    }

    public FileDecorator(ContextProvider contextProvider, String uriString) {

        // DocumentsContract.isTreeUri exists only from API 24 (N). Below that, or without a
        // context, the string is always used as a file path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if(contextProvider != null) {
                mContext = contextProvider.getContext();
            }

            if (mContext != null) {
                // Tree URIs are tested first. isDocumentUri needs the context.
                if (DocumentsContract.isTreeUri(Uri.parse(uriString))) {
                    delegate = new FileDecoratorDelegateWithDocumentFile(mContext, uriString);
                }
                else if (DocumentsContract.isDocumentUri(mContext, Uri.parse(uriString))) {
                    delegate = new FileDecoratorDelegateWithDocumentFile(mContext, uriString);
                }
                else {
                    // Neither a tree URI nor a document URI, so the string is used as a file path.
                    delegate = new FileDecoratorDelegateWithJavaFile(uriString);
                }
            }
            else {
                delegate = new FileDecoratorDelegateWithJavaFile(uriString);
            }
        }
        else {
            delegate = new FileDecoratorDelegateWithJavaFile(uriString);
        }
    }

    /**
     * This only affects document-backed delegates, and only if it is called before their first
     * child listing, because that delegate sorts once and then caches.
     */
    public void setChildrenComparatorForDocumentFile(Comparator<FileDecoratorDelegate> childrenComparator) {
        if(delegate instanceof FileDecoratorDelegateWithDocumentFile) {
            ((FileDecoratorDelegateWithDocumentFile)delegate).setChildrenComparator(childrenComparator);
        }
    }

    @Override
    public FileDecorator getParent() {
        FileDecoratorDelegate parent = delegate.getParent();

        // A null parent delegate, as at a root, gives null instead of an empty wrapper.
        if(parent == null) {
            return null;
        }

        return new FileDecorator(parent);
    }

    /**
     * The filter goes to the delegate. A null result from the delegate becomes an empty array, so
     * callers never receive null.
     */
    public FileDecorator[] getChildren(final FileFilter filter) {
        FileDecoratorDelegate[] children = delegate.getChildren(filter);

        if(children != null) {
            FileDecorator[] result = new FileDecorator[children.length];

            for(int i = 0; i < children.length; ++i) {
                result[i] = new FileDecorator(children[i]);
            }

            return result;
        }

        return new FileDecorator[0];
    }

    @Override
    public ArrayList<FileDecorator> getChildren() {
        // Copying into an ArrayList lets callers add or remove elements, which the fixed-size
        // Arrays.asList view would not allow.
        return new ArrayList<FileDecorator>(Arrays.asList(getChildren(null)));
    }


    @Override
    public boolean isEndingNode() {
        return !isDirectory();
    }

    /**
     * The filter wrapper passes every directory so the walk can reach nested files. Regular files
     * are handed to the RecursiveFileFilter, and entries that are neither a file nor a directory
     * are dropped.
     */
    public FileDecorator[] getFilesRecursively(final RecursiveFileFilter filter) {

        FileFilter fileFilter = null;

        if(filter != null) {
            fileFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {

                    if(pathname.isDirectory())
                        return true;
                    else if(pathname.isFile())
                        return filter.accept(pathname);

                    return false;
                }
            };
        }

        // A file returns itself without being checked by the filter. The filter only screens
        // entries found below a directory.
        if(isFile())
            return new FileDecorator[]{this};
        else if(isDirectory()) {

            FileDecorator[] children = getChildren(fileFilter);

            if(children != null) {
                FileDecorator[][] currentFiles = new FileDecorator[children.length][];
                FileDecorator[] gatheredFiles;

                for(int i = 0; i < children.length; i++) {
                    currentFiles[i] = children[i].getFilesRecursively(filter);
                }

                // Two passes: first the children's results are counted to size the array, then
                // they are copied in child order. For example, children giving 2, 0 and 3 files
                // produce an array of 5, and the first child's 2 come first.
                int hits = 0;
                for(int i  = 0; i < currentFiles.length; i++) {
                    hits += currentFiles[i].length;
                }

                gatheredFiles = new FileDecorator[hits];
                hits = 0;

                for(int i = 0; i < currentFiles.length; i++) {
                    for(int j = 0; j < currentFiles[i].length; j++) {
                        gatheredFiles[hits] = currentFiles[i][j];
                        hits++;
                    }
                }

                return gatheredFiles; }

            return new FileDecorator[0];
        }

        // A path that is neither a file nor a directory, such as one that does not exist, gives an
        // empty array.
        return new FileDecorator[0];
    }

    /**
     * Returns the FolderFileIterator for this FileDecorator.
     * @param extension String representing the file extension of the file/s you are searching for. Ex: ".jpg"
     * @return a new FolderFileIterator.
     */
    public FolderFileIterator getFolderFileIterator(String extension) {
        // For document-backed delegates, getAbsolutePath is the URI string, so the iterator
        // receives a URI instead of a path.
        return new FolderFileIterator(extension, getAbsolutePath());
    }

    @Override
    public boolean isDirectory() {
        return delegate.isDirectory();
    }

    public boolean isFile() {
        return delegate.isFile();
    }

    public String getAbsolutePath() {
        return delegate.getAbsolutePath();
    }

    public String getCanonicalPath() throws IOException {
        return delegate.getCanonicalPath();
    }

    public boolean exists() {
        return delegate.exists();
    }

    public long length() {
        return delegate.length();
    }

    public String getName() {
        return delegate.getName();
    }

    public Object getContent() {
        // The tree element's content is the absolute path, which is the URI string for documents.
        return getAbsolutePath();
    }

    public String getPath() {
        return delegate.getPath();
    }

    public FileDecorator getChildByName(String name) {
        FileDecoratorDelegate child = delegate.getChildByName(name);

        if(child == null)
            return null;

        return new FileDecorator(child);
    }

    public boolean equals(Object obj) {
        // The document delegate unwraps a FileDecorator argument, so two decorators over the same
        // document compare equal.
        return delegate.equals(obj);
    }
}
