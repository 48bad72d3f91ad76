package com.cymeza.customlibrary.file;

import com.obdatec.utility.file.filedecorator.FileDecorator;
import com.cymeza.customlibrary.file.graphics.FolderNavigatorUI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * Tracks the folder being browsed; a null currentFolder means the list of roots is shown.
 * Observers are notified after every move.
 */
public class FolderNavigatorImpl extends Observable implements FolderNavigatorUI.FolderNavigator {

    protected ArrayList<FileDecorator> mRoots;
    protected ArrayList<String> rootsFilePaths;
    protected FileDecorator currentFolder = null;
    protected FileDecorator previousChild = null;
    protected FolderMaker folderMaker;

    public FolderNavigatorImpl(List<FileDecorator> rootFolders) {
        super();
        mRoots = new ArrayList<>(rootFolders);
        rootsFilePaths = new ArrayList<String>(mRoots.size());
        for (int i = 0; i < mRoots.size(); i++) {
            rootsFilePaths.add(mRoots.get(i).getAbsolutePath());
        }
        // Marked changed so the first notifyObservers call reaches observers before any move.
        setChanged();
    }

    public FolderNavigatorImpl(List<FileDecorator> rootFolders, FolderMaker folderMaker) {
        super();
        mRoots = new ArrayList<>(rootFolders);
        rootsFilePaths = new ArrayList<String>(mRoots.size());
        for (int i = 0; i < mRoots.size(); i++) {
            rootsFilePaths.add(mRoots.get(i).getAbsolutePath());
        }
        this.folderMaker = folderMaker;
        setChanged();
    }

    /**
     * Roots are matched by absolute path; leaving a root goes back to the roots list, not to its
     * file system parent.
     */
    @Override
    public void goToParent() {
        //Verify that there is a parent
        if (currentFolder == null)
            return;

        //If the current navigation is showing one of the roots, there is no parent
        if (rootsFilePaths.contains(currentFolder.getAbsolutePath()))
            currentFolder = null;
        else {
            //There is a parent, let's go to the parent
            previousChild = currentFolder;
            // previousChild keeps the folder just left so the view can point at it.
            currentFolder = currentFolder.getParent();
        }

        //Notify graphics
        setChanged();
        notifyObservers();
    }

    @Override
    public FileDecorator getPreviousChild() {
        return previousChild;
    }

    @Override
    public List<FileDecorator> getCurrentDirectoryChildren() {
        //Check if the navigation tree is at his root, if so return the root variable
        if (currentFolder == null) {
            // The roots list itself is returned, not a copy.
            return mRoots;
        }

        //Get the children from the FileDecorator
        ArrayList<FileDecorator> children = currentFolder.getChildren();

        //Sort the children with directories first
        Collections.sort(children, new FolderFirstComparator());

        return children;
    }

    @Override
    public void goToDirectory(FileDecorator child) {
        // A forward move has no child to point at, so previousChild is cleared.
        previousChild = null;
        currentFolder = child;

        //Notify graphics
        setChanged();
        notifyObservers();
    }

    @Override
    public boolean isThereAParent() {
        return currentFolder != null;
    }

    @Override
    public FileDecorator getCurrentFolder() {
        return currentFolder;
    }

    @Override
    public void createNewFolder(String name) {
        if (folderMaker != null) {
            // Must be called inside a folder: currentFolder.getJavaFile() is read, and
            // currentFolder is null at the roots level.
            folderMaker.createNewFolder(currentFolder.getJavaFile(), name, new FolderMaker.OnFolderCreatedListener() {
                @Override
                public void onFolderCreated(File file) {
                    // If folder is not null, a folder got created, so we save it as child to next use
                    if (file != null) {
                        // The new folder becomes previousChild so the refreshed list can point at
                        // it; a failed creation notifies no one.
                        previousChild = new FileDecorator(file);
                        // And notify graphics
                        setChanged();
                        notifyObservers();
                    }
                }
            });
        }
    }
}
