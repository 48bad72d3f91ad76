/*
 * Gives callers one file type whether storage is reached through a plain file system path or
 * through an Android DocumentFile URI. The path constructor inspects the string and the API level
 * to pick a FileDecoratorDelegateWithDocumentFile or a FileDecoratorDelegateWithJavaFile, and
 * every file query below is forwarded to that delegate. Navigation calls get delegates back and
 * wrap each one in a new FileDecorator through the package-private constructor, so every call
 * returns fresh wrappers. Recursive listing runs here, calling each child decorator in turn.
 */
package com.obdatec.utility.file.filedecorator;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import com.obdatec.utility.file.FolderFileIterator;
import com.obdatec.utility.file.TreeStructureIterator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Wrapper class for file manipulation for old and new File API
 */
public class FileDecorator implements TreeStructureIterator.TreeElement {

    /**
     * Set by every constructor; all the bridge methods forward to it and would fail if it were
     * null.
     */
    public FileDecoratorDelegate delegate;

    public File getJavaFile() {
        // Gives null for a document-backed decorator, so a caller that needs a File must check.
        return delegate instanceof FileDecoratorDelegateWithJavaFile ? ((FileDecoratorDelegateWithJavaFile)delegate).thisFile : null ;
    }

    public FileDecorator(File javaFile) {
        delegate = new FileDecoratorDelegateWithJavaFile(javaFile);
    }

    /**
     * Local constructor
     */
    FileDecorator(FileDecoratorDelegate delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Only the path constructor sets this, and only on API 24 or later.
     */
    private Context mContext;
    /**
     * A string that DocumentsContract recognises as a tree or document URI gets a DocumentFile
     * delegate; any other string, a missing context or an API level below 24 falls back to
     * treating the string as a file system path.
     */
    public FileDecorator(ContextProvider contextProvider, String path)
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            if(contextProvider!=null)
                mContext = contextProvider.getContext();

            if(mContext !=null) {
                // isTreeUri needs API 24, hence the outer version check.
                if (DocumentsContract.isTreeUri(Uri.parse(path))) {
                    delegate = new FileDecoratorDelegateWithDocumentFile(mContext, path);
                }
                else if (DocumentsContract.isDocumentUri(mContext, Uri.parse(path))) {
                    delegate = new FileDecoratorDelegateWithDocumentFile(mContext, path);
                } else
                    delegate = new FileDecoratorDelegateWithJavaFile(path);
            }
            else
                delegate = new FileDecoratorDelegateWithJavaFile(path);
        }
        else
            delegate = new FileDecoratorDelegateWithJavaFile(path);
    }

    /**
     * Only a DocumentFile delegate sorts; on a File delegate this does nothing. The comparator is
     * applied when that delegate first lists its children, so it must be set before the first
     * getChildren call, and child delegates do not inherit it.
     */
    public void setChildrenComparatorForDocumentFile(Comparator<FileDecoratorDelegate> childrenComparator) {
        if(delegate instanceof FileDecoratorDelegateWithDocumentFile) {
            ((FileDecoratorDelegateWithDocumentFile)delegate).setChildrenComparator(childrenComparator);
        }
    }

    @Override
    public FileDecorator getParent() {
        FileDecoratorDelegate parent = delegate.getParent();
        // The top of the delegate's hierarchy gives null rather than a wrapper.
        return parent == null ? null : new FileDecorator(parent);
    }

    /**
     * The filter reaches the delegate unchanged; null means no filtering.
     */
    public FileDecorator[] getChildren(final FileFilter filter) {
        FileDecoratorDelegate[] deecorators = delegate.getChildren(filter);
        // The shown delegates return an empty array rather than null, but a null result is still
        // turned into an empty array here.
        if(deecorators!=null) {
            FileDecorator[] childDecorators = new FileDecorator[deecorators.length];
            for (int i = 0; i < deecorators.length; i++) {
                childDecorators[i] = new FileDecorator(deecorators[i]);
            }
            return childDecorators;
        }
        else
            return new FileDecorator[0];
    }

    @Override
    public ArrayList<FileDecorator> getChildren() {
        // A new list each call, so callers may add or remove items without touching the delegate's
        // listing.
        return new ArrayList<>(Arrays.asList(getChildren(null)));
    }

    public boolean isEndingNode() {
        // Anything that is not a directory, including a path that does not exist, counts as a
        // leaf.
        return !isDirectory();
    }

    /**
     * A regular file returns itself alone without asking the filter; inside a directory the filter
     * judges only regular files. Example: a directory holding a.txt, b.jpg and sub/c.txt, with a
     * filter accepting .txt, gives [a.txt, c.txt] in the order the children were listed.
     */
    public FileDecorator[] getFilesRecursively(final RecursiveFileFilter filter)
    {
        FileDecorator[] arrayToReturn = null;

        FileFilter fileFilter = null;

        if(filter!=null)
        {
            // Directories always pass so the walk can descend into them; a regular file passes
            // only if the filter accepts it; anything else is dropped.
            fileFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory())
                        return true;
                    else if (pathname.isFile())
                        return filter.accept(pathname);
                    return false;
                }
            };
        }

        if(isFile())
            arrayToReturn = new FileDecorator[]{this};
        else if(isDirectory()){
            FileDecorator[] tmpFiles = getChildren(fileFilter);
            if(tmpFiles!=null) {
                // Each child's result is gathered first so the total is known before one flat
                // array is allocated and filled in child order.
                FileDecorator[][] allFiles = new FileDecorator[tmpFiles.length][];
                int numFiles = 0;
                for (int i = 0; i < tmpFiles.length; i++) {
                    allFiles[i] = tmpFiles[i].getFilesRecursively(filter);
                    numFiles += allFiles[i].length;
                }
                int k = 0;
                FileDecorator[] files = new FileDecorator[numFiles];
                for (int i = 0; i < tmpFiles.length; i++)
                    for (int j = 0; j < allFiles[i].length; j++, k++)
                        files[k] = allFiles[i][j];

                arrayToReturn = files;
            }
            else
                arrayToReturn = new FileDecorator[0];
        }

        // A path that is neither file nor directory ends here with an empty array.
        if(arrayToReturn ==null)
            arrayToReturn = new FileDecorator[0];

        return arrayToReturn;
    }

    public FolderFileIterator getFolderFileIterator(String containerHashKey)
    {
        // For a DocumentFile delegate the absolute path is the URI string.
        return new FolderFileIterator(containerHashKey,getAbsolutePath());
    }


    //Bridge methods

    // FILE INFORMATION
    @Override
    public boolean isDirectory()            {return delegate.isDirectory();}
    public boolean isFile()                 {return delegate.isFile();}
    public String getAbsolutePath()         {return delegate.getAbsolutePath();}
    public String getCanonicalPath() throws IOException {return delegate.getCanonicalPath();}

    /**
     * Returns true if the file exists on disk
     */
    public boolean exists(){ return delegate.exists();}

     public long length()               {return delegate.length();}
     public String getName()            {return delegate.getName();}
     /**
      * The same string as getAbsolutePath, not the file's bytes.
      */
     public Object getContent()         {return getAbsolutePath();}
     public String getPath()            {return delegate.getPath();}
     public FileDecorator getChildByName(String name) {
         FileDecoratorDelegate d = delegate.getChildByName(name);
         return d==null ? null : new FileDecorator(d);
     }
     /**
      * Equality is decided by the delegate's own equals, which receives obj as given.
      */
     @Override
     public boolean equals(Object obj)  {return delegate.equals(obj);}
}
