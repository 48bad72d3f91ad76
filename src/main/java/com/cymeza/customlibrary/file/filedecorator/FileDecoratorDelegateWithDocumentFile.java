/*
 * Implements FileDecoratorDelegate over an androidx DocumentFile for content URIs. Children are
 * listed once and cached, each linked back to this delegate as its parent, and they are sorted
 * only if a comparator was set before that first listing. The name and last-modified time are also
 * cached after they are first read. FileFilter and RecursiveFileFilter checks expect a
 * java.io.File, so they receive one from asFile that carries only this document's name and kind.
 * All path getters return the URI string. Equality compares resolved file paths on API 30+ and URI
 * strings below that.
 */
package com.cymeza.customlibrary.file.filedecorator;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.cymeza.customlibrary.file.DocumentFileUtility;
import com.cymeza.customlibrary.file.FolderFileIterator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileDecoratorDelegateWithDocumentFile implements FileDecoratorDelegate {

    /**
     * Stays null when the string constructor recognises neither kind of URI, and every method that
     * reads it expects it to be set.
     */
    protected DocumentFile thisFile;
    private Context mContext;
    /**
     * Set by the private constructor when this delegate comes from a listing, otherwise filled in
     * lazily by getParent.
     */
    private FileDecoratorDelegateWithDocumentFile parent;
    /**
     * Filled on the first getChildren call and never refreshed, so this instance does not see
     * later changes to the folder.
     */
    private FileDecoratorDelegateWithDocumentFile[] children;
    /**
     * Read only when the children are first listed. Setting it after that does not reorder the
     * cache.
     */
    private Comparator<FileDecoratorDelegate> childrenComparator;
    private String name;
    /**
     * Zero means "not yet read", so a document whose time really reads as 0 is queried again on
     * every call.
     */
    private long lastModified;

    public void setChildrenComparator(Comparator<FileDecoratorDelegate> childrenComparator) {
        this.childrenComparator = childrenComparator;
    }

    public FileDecoratorDelegateWithDocumentFile(Context context, DocumentFile documentFile) {
        mContext = context;
        thisFile = documentFile;
    }

    /**
     * Listed children are built with this constructor so that their getParent returns this
     * delegate without asking the provider.
     */
    private FileDecoratorDelegateWithDocumentFile(Context context, DocumentFile documentFile, FileDecoratorDelegateWithDocumentFile parent) {
        mContext = context;
        thisFile = documentFile;
        this.parent = parent;
    }

    public FileDecoratorDelegateWithDocumentFile(Context context, String uriString) {
        mContext = context;

        // Below API 24 only single-document URIs are recognised, because isTreeUri is not
        // available there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (DocumentsContract.isTreeUri(Uri.parse(uriString)))
                thisFile = DocumentFile.fromTreeUri(mContext, Uri.parse(uriString));
            else if (DocumentsContract.isDocumentUri(mContext, Uri.parse(uriString)))
                thisFile = DocumentFile.fromSingleUri(mContext, Uri.parse(uriString));
        }
        else {
            if (DocumentsContract.isDocumentUri(mContext, Uri.parse(uriString)))
                thisFile = DocumentFile.fromSingleUri(mContext, Uri.parse(uriString));
        }
    }

    public FileDecoratorDelegateWithDocumentFile getParent() {

        if(parent == null) {
            // If the DocumentFile knows no parent, the field stays null and this lookup runs again
            // on every call.
            DocumentFile parentDocFile = thisFile.getParentFile();

            if(parentDocFile != null)
                parent = new FileDecoratorDelegateWithDocumentFile(mContext, parentDocFile);
        }

        return parent;
    }

    /**
     * Lists once, then returns the same cached array. The comparator is applied only at that first
     * listing, and callers without a filter share the array; a filter picks from it into a new one.
     */
    public FileDecoratorDelegateWithDocumentFile[] getChildren(final FileFilter filter) {

        if(children == null) {
            // listFiles queries the document provider. The cache means this happens once per
            // instance.
            DocumentFile[] currChildren = thisFile.listFiles();

            children = new FileDecoratorDelegateWithDocumentFile[currChildren.length];

            for(int i = 0; i < children.length; i++) {
                children[i] = new FileDecoratorDelegateWithDocumentFile(mContext, currChildren[i], this);
            }

            if(childrenComparator != null) {
                Arrays.sort(children, childrenComparator);
            }
        }

        if(filter == null)
            return children;

        ArrayList<FileDecoratorDelegateWithDocumentFile> accepted = new ArrayList<>();
        for(FileDecoratorDelegateWithDocumentFile child : children) {
            // The filter receives a relative File named after the document, so only its name,
            // isDirectory and isFile describe this document. Other File methods, such as length or
            // exists, look at a local relative path.
            if(filter.accept(child.asFile()))
                accepted.add(child);
        }
        return accepted.toArray(new FileDecoratorDelegateWithDocumentFile[0]);
    }

    /**
     * The document as the File a FileFilter judges: named like the document, and a directory or a
     * file as the document is.
     */
    private File asFile() {
        // String.valueOf turns a null name into "null", because the File constructor rejects a
        // null path.
        return new File(String.valueOf(getName())) {
            @Override
            public boolean isDirectory() {
                return FileDecoratorDelegateWithDocumentFile.this.isDirectory();
            }

            @Override
            public boolean isFile() {
                return FileDecoratorDelegateWithDocumentFile.this.isFile();
            }
        };
    }

    public ArrayList<FileDecoratorDelegateWithDocumentFile> getChildren() {
        // The copy lets callers change the list without touching the cached children array.
        return new ArrayList<FileDecoratorDelegateWithDocumentFile>(Arrays.asList(getChildren(null)));
    }


    public boolean isEndingNode() {
        return !isDirectory();
    }

    public FileDecoratorDelegateWithDocumentFile[] getFilesRecursively(final RecursiveFileFilter filter) {

        // The starting document is returned if it is a file, without checking the filter.
        if(isFile())
            return new FileDecoratorDelegateWithDocumentFile[]{this};
        else if(isDirectory()) {

            // Children are fetched unfiltered so the cached array is reused, and filtering happens
            // in the loop below.
            FileDecoratorDelegateWithDocumentFile[] children = getChildren(null);

            if(children != null) {
                FileDecoratorDelegateWithDocumentFile[][] currentFiles = new FileDecoratorDelegateWithDocumentFile[children.length][];
                FileDecoratorDelegateWithDocumentFile[] gatheredFiles;

                for(int i = 0; i < children.length; i++) {
                    // The filter judges the regular files among the children; directories are walked.
                    if(filter != null && children[i].isFile() && !filter.accept(children[i].asFile()))
                        currentFiles[i] = new FileDecoratorDelegateWithDocumentFile[0];
                    else
                        currentFiles[i] = children[i].getFilesRecursively(filter);
                }

                // Results are counted and then copied in child order. For example, a walked
                // directory giving 3 files, a rejected file giving 0 and an accepted file giving 1
                // produce an array of 4.
                int hits = 0;
                for(int i  = 0; i < currentFiles.length; i++) {
                    hits += currentFiles[i].length;
                }

                gatheredFiles = new FileDecoratorDelegateWithDocumentFile[hits];
                hits = 0;

                for(int i = 0; i < currentFiles.length; i++) {
                    for(int j = 0; j < currentFiles[i].length; j++) {
                        gatheredFiles[hits] = currentFiles[i][j];
                        hits++;
                    }
                }

                return gatheredFiles; }

            return new FileDecoratorDelegateWithDocumentFile[0];
        }

        return new FileDecoratorDelegateWithDocumentFile[0];
    }

    @Override
    public FolderFileIterator getFolderFileIterator(String extension) {
        // The iterator receives the URI string where a File-based delegate would pass a path.
        return new FolderFileIterator(extension, thisFile.getUri().toString());
    }

    public boolean isDirectory() {
        return thisFile.isDirectory();
    }

    public boolean isFile() {
        return thisFile.isFile();
    }

    public String getAbsolutePath() {
        return getUri();
    }

    /**
     * Documents have no filesystem path, so this returns the URI and never throws IOException.
     */
    public String getCanonicalPath() throws IOException {
        return getUri();
    }

    public String getUri() {
        return thisFile.getUri().toString();
    }

    public boolean exists() {
        return thisFile.exists();
    }

    public long length() {
        return thisFile.length();
    }

    public String getName() {

        // A null name from the provider is not cached, so the next call asks again.
        if(name == null)
            name = thisFile.getName();

        return name;
    }

    public long lastModified() {

        if(lastModified == 0)
            lastModified = thisFile.lastModified();

        return lastModified;
    }

    public Object getContent() {
        return getUri();
    }

    public String getPath() {
        return getUri();
    }

    public FileDecoratorDelegateWithDocumentFile getChildByName(String name) {
        // findFile searches the directory's listing on every call. The result is not taken from
        // the children cache and has no parent link, so its getParent asks the provider.
        DocumentFile doc = thisFile.findFile(name);

        if(doc == null)
            return null;

        return new FileDecoratorDelegateWithDocumentFile(mContext, doc);
    }

    /**
     * On API 30+, two documents are equal when they resolve to the same file path or have the same
     * URI, so tree and document URIs for one file match. Below that, the URI strings must be
     * identical.
     */
    public boolean equals(Object obj) {

        if(obj instanceof FileDecoratorDelegateWithDocumentFile) {
            DocumentFile otherDocFile = ((FileDecoratorDelegateWithDocumentFile)obj).thisFile;

            // Path resolution through DocumentFileUtility is only attempted on API 30 and above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // API >= 30
                return doDocumentFileHaveTheSameFilePath(mContext, otherDocFile, thisFile);
            }

            return ((FileDecoratorDelegateWithDocumentFile)obj).getUri().equals(getUri());
        }
        else if(obj instanceof FileDecorator) {
            // A FileDecorator argument is unwrapped and compared by its delegate, so a decorator
            // and its own delegate compare equal in both directions here.
            return equals(((FileDecorator)obj).delegate);
        }

        return false;
    }

    private boolean doDocumentFileHaveTheSameFilePath(Context context, DocumentFile docFile1, DocumentFile docFile2) {
        String file1Path = DocumentFileUtility.getFilePathFromTreeOrDocumentUri(context, docFile1.getUri());
        String file2Path = DocumentFileUtility.getFilePathFromTreeOrDocumentUri(context, docFile2.getUri());

        // An unresolvable path (null) falls back to comparing the URIs.
        return (file1Path != null && file1Path.equals(file2Path)) || docFile1.getUri().equals(docFile2.getUri());
    }
}
