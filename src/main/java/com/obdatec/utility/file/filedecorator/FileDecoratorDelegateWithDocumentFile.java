/*
 * Implements the delegate operations on an androidx DocumentFile, so storage reached through
 * document or tree URIs can be browsed like a file tree. A delegate is made from a URI string or a
 * DocumentFile, and the children it lists keep a link back to it as their parent. The name and the
 * child list are fetched once and cached on the instance, with children sorted by a comparator if
 * one was set beforehand. Filters written for java.io.File are fed a File carrying the document's
 * name and whether it is a directory or a file.
 */
package com.obdatec.utility.file.filedecorator;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.obdatec.utility.file.DocumentFileUtility;
import com.obdatec.utility.file.FolderFileIterator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Wrapper class for file oeprations of document file class
 */
public class FileDecoratorDelegateWithDocumentFile implements FileDecoratorDelegate{


    /**
     * The string constructor sets this only for a tree or document URI; every other method reads
     * it directly.
     */
    protected DocumentFile thisFile;
    private String name;
    private Context mContext;
    /**
     * Set by the private constructor for listed children, or lazily by getParent, so repeated
     * getParent calls return the same instance.
     */
    private FileDecoratorDelegateWithDocumentFile parent;
    /**
     * Built on the first getChildren call and returned unchanged afterwards, so later changes on
     * storage are not seen. A filter picks from it without changing it.
     */
    private FileDecoratorDelegateWithDocumentFile[] children;
    /**
     * Read only while the children cache is built; null leaves the order as DocumentFile lists it.
     */
    private Comparator<FileDecoratorDelegate> childrenComparator;

    public void setChildrenComparator(Comparator<FileDecoratorDelegate> childrenComparator) {
        this.childrenComparator = childrenComparator;
    }

    public FileDecoratorDelegateWithDocumentFile(Context context, DocumentFile documentFile)
    {
        mContext = context;
        this.thisFile = documentFile;
    }

    /**
     * Used only for listed children, so their parent is this exact instance with its cache rather
     * than a fresh lookup.
     */
    private FileDecoratorDelegateWithDocumentFile(Context context, DocumentFile documentFile, FileDecoratorDelegateWithDocumentFile parent)
    {
        mContext = context;
        this.thisFile = documentFile;
        this.parent = parent;
    }

    /**
     * Below API 24 only document URIs are recognised, since isTreeUri is not available there;
     * FileDecorator's path constructor runs the same checks before choosing this class.
     */
    public FileDecoratorDelegateWithDocumentFile(Context context, String stringUri)
    {
        mContext = context;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            if(DocumentsContract.isTreeUri(Uri.parse(stringUri)))
                thisFile = DocumentFile.fromTreeUri(context, Uri.parse(stringUri));
            else if(DocumentsContract.isDocumentUri(context,Uri.parse(stringUri)))
                thisFile = DocumentFile.fromSingleUri(context, Uri.parse(stringUri));
        }
        else {
            if(DocumentsContract.isDocumentUri(context,Uri.parse(stringUri)))
                thisFile = DocumentFile.fromSingleUri(context, Uri.parse(stringUri));
        }
    }

    @Override
    public FileDecoratorDelegateWithDocumentFile getParent() {
        // While no parent is known, each call asks DocumentFile again; a document without a parent
        // keeps returning null.
        if(parent==null) {
            DocumentFile parentFile = thisFile.getParentFile();
            if (parentFile != null)
                parent = new FileDecoratorDelegateWithDocumentFile(mContext, parentFile);
        }
        return parent;
    }

    @Override
    public FileDecoratorDelegateWithDocumentFile[] getChildren(FileFilter filter) {
        // A comparator set after this first listing no longer changes the order.
        if(children==null) {
            DocumentFile[] childrenFiles = thisFile.listFiles();
            children = new FileDecoratorDelegateWithDocumentFile[childrenFiles.length];
            for(int i=0;i<children.length;i++)
                children[i] = new FileDecoratorDelegateWithDocumentFile(mContext, childrenFiles[i], this);
            if(childrenComparator!=null)
                Arrays.sort(children, childrenComparator);
        }
        // The cached array itself is returned, so a caller writing into it changes what later
        // calls see.
        if(filter==null)
            return children;
        // Filtering builds a new array and leaves the cache whole, so different filters can be
        // applied to one listing. Example: children [a.txt, sub] with a filter accepting only
        // directories give [sub].
        ArrayList<FileDecoratorDelegateWithDocumentFile> accepted = new ArrayList<>();
        for(FileDecoratorDelegateWithDocumentFile child : children)
            if(filter.accept(child.asFile()))
                accepted.add(child);
        return accepted.toArray(new FileDecoratorDelegateWithDocumentFile[0]);
    }

    /**
     * The document as the File a FileFilter judges: named like the document, and a directory or
     * a file as the document is.
     */
    private File asFile() {
        // String.valueOf turns a null name into the text null, because the File constructor
        // rejects a null path. Only the name, isDirectory and isFile reflect the document; other
        // File methods see a relative path of that name in the working directory.
        return new File(String.valueOf(getName())) {
            @Override
            public boolean isDirectory() { return FileDecoratorDelegateWithDocumentFile.this.isDirectory(); }

            @Override
            public boolean isFile() { return FileDecoratorDelegateWithDocumentFile.this.isFile(); }
        };
    }

    public ArrayList<FileDecoratorDelegateWithDocumentFile> getChildren() {
        // A new list over the children array, so changing the list leaves the cache untouched.
        return new ArrayList<>(Arrays.asList(getChildren(null)));
    }

    @Override
    public boolean isEndingNode() {
        // Anything DocumentFile does not report as a directory counts as a leaf.
        return !isDirectory();
    }

    @Override
    public FileDecoratorDelegateWithDocumentFile[] getFilesRecursively(final RecursiveFileFilter filter)
    {
        // A file at the top is returned alone without asking the filter. Unlike the File version,
        // children come unfiltered from the cache and are judged one by one below.
        FileDecoratorDelegateWithDocumentFile[] arrayToReturn = null;
        if(isFile())
            arrayToReturn = new FileDecoratorDelegateWithDocumentFile[]{this};
        else if(isDirectory()){
            // No filter here, so no directory is dropped before it can be walked.
            FileDecoratorDelegateWithDocumentFile[] tmpFiles = getChildren(null);
            if(tmpFiles!=null) {
                FileDecoratorDelegateWithDocumentFile[][] allFiles = new FileDecoratorDelegateWithDocumentFile[tmpFiles.length][];
                int numFiles = 0;
                for (int i = 0; i < tmpFiles.length; i++) {
                    // The filter judges the regular files among the children; directories are walked.
                    if(filter!=null && tmpFiles[i].isFile() && !filter.accept(tmpFiles[i].asFile()))
                        allFiles[i] = new FileDecoratorDelegateWithDocumentFile[0];
                    else
                        allFiles[i] = tmpFiles[i].getFilesRecursively(filter);
                    // A rejected file adds a zero-length slot, which keeps the count and the copy
                    // below aligned by child index.
                    numFiles += allFiles[i].length;
                }
                int k = 0;
                // Filled in child order, which is the comparator's order when one was set before
                // the first listing.
                FileDecoratorDelegateWithDocumentFile[] files = new FileDecoratorDelegateWithDocumentFile[numFiles];
                for (int i = 0; i < tmpFiles.length; i++)
                    for (int j = 0; j < allFiles[i].length; j++, k++)
                        files[k] = allFiles[i][j];

                arrayToReturn = files;
            }
            else
                arrayToReturn = new FileDecoratorDelegateWithDocumentFile[0];
        }
        else
            arrayToReturn = new FileDecoratorDelegateWithDocumentFile[0];

        // A document that is neither file nor directory has already been given an empty array.
        return arrayToReturn;
    }

    @Override
    public FolderFileIterator getFolderFileIterator(String containerHashKey)
    {
        // Passes the URI string where the File version passes an absolute path.
        return new FolderFileIterator(containerHashKey,thisFile.getUri().toString());
    }

    // FILE INFORMATION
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
        // A DocumentFile offers only its URI here, so absolute path, canonical path, path and
        // content all give the URI string.
        return getUri();
    }

    @Override
    public String getCanonicalPath() throws IOException {
        return getUri();
    }

    public String getUri() {
        return thisFile.getUri().toString();
    }

    @Override
    public boolean exists(){ return thisFile.exists();}

    @Override
     public long length() {return thisFile.length();}

    @Override
     public String getName() {
        // Cached after the first lookup; a rename on storage is not seen by this instance.
        if(name==null)
            name = thisFile.getName();
        return name;
    }

    @Override
    public Object getContent() {return getUri();}

    @Override
    public String getPath() {return getUri();}

    @Override
    public FileDecoratorDelegateWithDocumentFile getChildByName(String name) {
        // The match becomes a delegate with no parent link and no comparator, and is not taken
        // from the children cache.
        DocumentFile df = thisFile.findFile(name);
        return df!=null ? new FileDecoratorDelegateWithDocumentFile(mContext, df) : null;
    }

    @Override
    public boolean equals(Object obj) {
        // Two document delegates compare by resolved file path from API 30 and by URI string below
        // it; a FileDecorator is unwrapped and its delegate compared the same way.
        if(obj instanceof FileDecoratorDelegateWithDocumentFile)
        {
            DocumentFile df = ((FileDecoratorDelegateWithDocumentFile)obj).thisFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return doDocumentFileHaveTheSameFilePath(mContext, df, thisFile);
            } else
                return ((FileDecoratorDelegateWithDocumentFile) obj).getUri().equals(getUri());
        }
        else if(obj instanceof FileDecorator)
            return this.equals(((FileDecorator)obj).delegate);
        // Reached for anything that is neither a document delegate nor a FileDecorator.
        return false;
    }

    private boolean doDocumentFileHaveTheSameFilePath(Context context, DocumentFile df1, DocumentFile df2) {
        // Equality when API>=30
        // Get the File path from the Uri
        String path1= DocumentFileUtility.getFilePathFromTreeOrDocumentUri(context, df1.getUri());
        // path2 may be null as well; the equals test then gives false and the URI comparison
        // decides.
        String path2=DocumentFileUtility.getFilePathFromTreeOrDocumentUri(context, df2.getUri());
        // Compare the File paths of the two files, or their URIs when the paths match nothing
        return (path1 != null && path1.equals(path2)) || df1.getUri().equals(df2.getUri());
    }
}
