/*
 * Implements the delegate operations directly on java.io.File. Parent, children and named-child
 * lookups build new delegates from the file system on each call and nothing is cached, while a
 * FileFilter goes straight to File.listFiles. Equality and hash code both rest on the absolute
 * path string, so delegates built from different File objects for the same path match. The
 * recursive listing wraps the caller's filter so directories are always descended into.
 */
package com.obdatec.utility.file.filedecorator;

import com.obdatec.utility.file.FolderFileIterator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Wrapper class for file oeprations on Java file class
 */
public class FileDecoratorDelegateWithJavaFile implements FileDecoratorDelegate{


    /**
     * Absolute when built from a File; the string constructor keeps the string as given, and
     * getAbsolutePath resolves a relative one against the working directory.
     */
    public File thisFile;

    public FileDecoratorDelegateWithJavaFile(File classicFile) {
        // Copies the absolute path rather than keeping the caller's File object.
        this(classicFile.getAbsolutePath());
    }

    public FileDecoratorDelegateWithJavaFile(String stringPath)
    {
        thisFile = new File(stringPath);
    }

    @Override
    public FileDecoratorDelegateWithJavaFile getParent() {
        // File.getParent works on the path text only, so a root or a single-segment relative path
        // gives null without touching the disk.
        String parent = thisFile.getParent();
        return parent!=null ? new FileDecoratorDelegateWithJavaFile(parent) : null;
    }

    @Override
    public FileDecoratorDelegateWithJavaFile[] getChildren(FileFilter filter) {
        // listFiles gives null when this is not a directory or on an I/O error, and both become an
        // empty array. The order follows the file system and is not guaranteed.
        File[] childrenFiles = filter!=null ? thisFile.listFiles(filter) : thisFile.listFiles();
        if(childrenFiles!=null) {
            FileDecoratorDelegateWithJavaFile[] children = new FileDecoratorDelegateWithJavaFile[childrenFiles.length];
            for (int i = 0; i < children.length; i++)
                children[i] = new FileDecoratorDelegateWithJavaFile(childrenFiles[i]);
            return children;
        }
        return new FileDecoratorDelegateWithJavaFile[0];
    }

    /**
     * A new list each call over a fresh listing from disk.
     */
    public ArrayList<FileDecoratorDelegateWithJavaFile> getChildren() {
        return new ArrayList<>(Arrays.asList(getChildren(null)));
    }

    @Override
    public boolean isEndingNode() {
        return !isDirectory();
    }

    @Override
    public FileDecoratorDelegateWithJavaFile[] getFilesRecursively(final RecursiveFileFilter filter)
    {
        FileDecoratorDelegateWithJavaFile[] arrayToReturn = null;

        FileFilter fileFilter = null;

        // Directories pass so recursion reaches their contents, only regular files go to the
        // caller's filter, and entries that are neither are dropped.
        if(filter!=null)
        {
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

        // A regular file at the top is returned alone without consulting the filter.
        if(isFile())
            arrayToReturn = new FileDecoratorDelegateWithJavaFile[]{this};
        else if(isDirectory()){
            FileDecoratorDelegateWithJavaFile[] tmpFiles = getChildren(fileFilter);
            if(tmpFiles!=null) {
                // Per-child results are gathered first so one array of the exact total can be
                // allocated. Example: children a.txt giving 1 result and sub giving 2 make
                // numFiles 3, copied as a.txt then sub's two files.
                FileDecoratorDelegateWithJavaFile[][] allFiles = new FileDecoratorDelegateWithJavaFile[tmpFiles.length][];
                int numFiles = 0;
                for (int i = 0; i < tmpFiles.length; i++) {
                    allFiles[i] = tmpFiles[i].getFilesRecursively(filter);
                    numFiles += allFiles[i].length;
                }
                int k = 0;
                FileDecoratorDelegateWithJavaFile[] files = new FileDecoratorDelegateWithJavaFile[numFiles];
                for (int i = 0; i < tmpFiles.length; i++)
                    for (int j = 0; j < allFiles[i].length; j++, k++)
                        files[k] = allFiles[i][j];

                arrayToReturn = files;
            }
            else
                arrayToReturn = new FileDecoratorDelegateWithJavaFile[0];
        }

        // Reached when the path is neither a file nor a directory, for instance when it does not
        // exist.
        if(arrayToReturn ==null)
            arrayToReturn = new FileDecoratorDelegateWithJavaFile[0];

        return arrayToReturn;
    }

    @Override
    public FolderFileIterator getFolderFileIterator(String containerHashKey)
    {
        return new FolderFileIterator(containerHashKey, thisFile.getAbsolutePath());
    }

    // FILE INFORMATION
    @Override
    public boolean isDirectory() {return thisFile.isDirectory();}

    @Override
    public boolean isFile() {return thisFile.isFile();}

    @Override
    public String getAbsolutePath() {return thisFile.getAbsolutePath();}

    @Override
    public String getCanonicalPath() throws IOException {return thisFile.getCanonicalPath();}

    /**
     * Returns true if the file exists on disk
     */
    @Override
    public boolean exists(){ return thisFile.exists();}

    @Override
    public long length() {return thisFile.length();}

    @Override
    public String getName() {return thisFile.getName();}

    @Override
    public Object getContent() {return getAbsolutePath();}

    /**
     * The absolute path, unlike File.getPath, which keeps a relative path as given.
     */
    @Override
    public String getPath() {return getAbsolutePath();}

    @Override
    public FileDecoratorDelegateWithJavaFile getChildByName(String name) {
        // Lists the whole directory and matches names exactly and case-sensitively, stopping at
        // the first match; a non-directory gives null.
        File[] files = thisFile.listFiles();
        File fileToReturn = null;
        if(files!=null) {
            for (int i = 0; fileToReturn == null && i < files.length; i++) {
                File f = files[i];
                if (f.getName().equals(name))
                    fileToReturn = f;
            }
        }
        return fileToReturn!=null ? new FileDecoratorDelegateWithJavaFile(fileToReturn) : null;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another File delegate can be equal. Paths are compared as text, without resolving
        // dot segments or links.
        if(obj instanceof  FileDecoratorDelegateWithJavaFile)
            return ((FileDecoratorDelegateWithJavaFile) obj).getAbsolutePath().equals(getAbsolutePath());
        return false;
    }

    @Override
    public int hashCode() {
        // The same string equals compares, so equal delegates hash alike.
        return getAbsolutePath().hashCode();
    }
}
