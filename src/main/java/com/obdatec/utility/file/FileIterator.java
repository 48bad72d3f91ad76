/*
 * Walks a file tree depth first, visiting each folder before its contents, through FileDecorator
 * children lists. The position is a stack of indices with one entry per folder level; the top
 * entry indexes currentChildrens, the children of currentFolder, and an empty stack means the walk
 * is done. first must be called before next or currentItem. next moves one step: into a folder
 * that passes the filter and has children, otherwise to the next sibling, popping any levels that
 * are exhausted.
 */
package com.obdatec.utility.file;

import android.net.Uri;
import android.os.Build;

import com.obdatec.utility.file.filedecorator.ContextProvider;
import com.obdatec.utility.file.filedecorator.FileDecorator;
import com.obdatec.utility.file.filedecorator.FileDecoratorDelegate;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;

public class FileIterator implements com.obdatec.utility.file.filedecorator.FileIterator {

    private ContextProvider contextProvider;
    private String rootPath;
    private FileIteratorFilter folderFilter;
    private FileDecorator currentFolder;
    private FileDecorator[] currentChildrens;
    private Comparator<FileDecoratorDelegate> mainRootSortComparator;

    /**
     * The size is the current depth, and the last entry is the index of the current item within
     * currentChildrens.
     */
    private ArrayList<Integer> indices;

    public FileIterator(final ContextProvider contextProvider, final FileIteratorFilter folderFilter, final String rootPath) throws IllegalArgumentException {
        this(contextProvider,folderFilter,rootPath,null);
    }

    public FileIterator(final ContextProvider contextProvider, final FileIteratorFilter folderFilter, final String rootPath,
                        final Comparator<FileDecoratorDelegate> mainRootSortComparator) throws IllegalArgumentException {
        // Strings with a URI scheme skip these checks; plain paths must name an existing,
        // non-empty directory.
        if(!isStringAUri(rootPath)) {
            File rootFile = new File(rootPath);

            if (!rootFile.exists())
                throw new IllegalArgumentException("The directory " + rootPath + " doesn't exist.");
            else if (!rootFile.isDirectory())
                throw new IllegalArgumentException(rootPath + " is not a directory.");
            else if (testIfTheDirectoryIsEmpty(rootFile))
                throw new IllegalArgumentException("The directory " + rootPath + " is empty.");

        }
        this.mainRootSortComparator = mainRootSortComparator;
        this.contextProvider = contextProvider;
        this.folderFilter = folderFilter;
        this.rootPath = rootPath;
        indices = new ArrayList<>();
    }

    private boolean isStringAUri(String uri) {
        return Uri.parse(uri).getScheme() != null;
    }

    private boolean testIfTheDirectoryIsEmpty(File rootFile) {
        boolean isEmpty  = true;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            isEmpty = testWithDirectoryStreamIfIsEmpty(rootFile);
        } else {
            File[] files = rootFile.listFiles();
            // A null listing counts as empty, so the directory is rejected.
            isEmpty = files == null || files.length <=0;
        }

        return isEmpty;
    }

    private boolean testWithDirectoryStreamIfIsEmpty(File rootFile) {
        boolean isEmpty  = true;
        java.nio.file.Path path = Paths.get(rootFile.getAbsolutePath());
        try {
            DirectoryStream<java.nio.file.Path> stream = Files.newDirectoryStream(path);
            // Only the first entry is requested, so large directories are not listed in full.
            isEmpty = !stream.iterator().hasNext();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally means an IOException leaves isEmpty true.
            return isEmpty;
        }
    }


    @Override
    public void first() {
        FileDecorator rootFolder = new FileDecorator(contextProvider,rootPath);
        rootFolder.setChildrenComparatorForDocumentFile(mainRootSortComparator);
        currentFolder = rootFolder;
        // With no children the stack stays empty, so isDone is true at once.
        currentChildrens = currentFolder.getChildren(null);//get all files
        if(currentChildrens.length > 0)
            indices.add(new Integer(0));
    }

    @Override
    public void next() {
        int index = indices.get(indices.size() - 1).intValue();
        FileDecorator currentFile = currentChildrens[index];
        // The filter is consulted only for directories; an avoided folder is still visited itself,
        // but its contents are skipped.
        if(!currentFile.isDirectory() || (folderFilter != null && folderFilter.avoid(currentFile))){
            goToNextOrToParent();
        } else {
            goInside();
        }
    }

    private void goToNextOrToParent() {
        //go to next or goto parent
        int index = indices.get(indices.size() - 1).intValue();
        FileDecorator currentFile = currentChildrens[index];
        if (index >= currentChildrens.length - 1) {
            // Trace: root [A, b] with A holding [x, y]; at y (stack [0,1]) the level is exhausted,
            // so it pops to [0] at A, which has a sibling, and goToNext below moves to b as [1].
            while (index >= currentChildrens.length - 1 && indices.size() != 0) {
                //end of the list of this folder
                goToParent();
                if(indices.size() != 0)
                    index = indices.get(indices.size() - 1).intValue();
            }
        }

        // An empty stack after popping means the whole tree has been walked.
        if(indices.size() != 0) {
            goToNext();
        }
    }

    private void goToNext() {
        indices.set(indices.size() - 1,new Integer(indices.get(indices.size() - 1)).intValue() + 1);
    }


    private void goInside() {
        //next is a folder and goes inside the folder
        int index = indices.get(indices.size() - 1).intValue();
        FileDecorator currentFile = currentChildrens[index];
        FileDecorator[] folderChildrens = currentFile.getChildren(null);
        // An empty or null child list is treated like a file: the walk moves on instead of
        // descending.
        if(folderChildrens == null || folderChildrens.length == 0){
            goToNextOrToParent();
        } else {
            currentChildrens = folderChildrens;
            currentFolder = currentFile;
            indices.add(new Integer(0));
        }
    }

    private void goToParent() {
        // At the root level nothing is re-listed; removing the last index simply ends the walk.
        if(indices.size() > 1) {
            // The parent's children are listed again, so the popped index stays valid only if this
            // listing keeps the order it had when the level was entered.
            currentFolder = currentFolder.getParent();
            currentChildrens = currentFolder.getChildren(null);
        }

        indices.remove(indices.size() - 1);
    }


    @Override
    public boolean isDone() {
        return indices.size() == 0;
    }

    @Override
    public FileDecorator currentItem() {
        int index = indices.get(indices.size() - 1).intValue();
        return currentChildrens[index];
    }

    public interface FileIteratorFilter{
        boolean avoid(FileDecorator folder);
    }

}
