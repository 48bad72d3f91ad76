package com.cymeza.customlibrary.file;

import com.cymeza.customlibrary.file.filedecorator.FileDecorator;
import com.cymeza.customlibrary.file.filedecorator.FileIterator;

import java.util.ArrayList;

/**
 * Depth-first walk under rootPath that skips any entry named folderName. indices holds one
 * position per level; its last entry indexes currentChildrens, and an empty list means the walk is
 * done.
 */
public class FolderFileIterator implements FileIterator {

    private String rootPath;
    private String folderName;
    private ArrayList<Integer> indices;
    private FileDecorator[] currentChildrens;
    private FileDecorator currentFolder;

    public FolderFileIterator(String folderName, String rootPath) {
        this.folderName = folderName;
        this.rootPath = rootPath;
        indices = new ArrayList<>();
    }

    @Override
    public void first() {
        // first() must run before any other call; it pushes index 0 of the root's children as the
        // only level, unless the root has no children.
        currentFolder = new FileDecorator(null, rootPath);
        currentChildrens = currentFolder.getChildren(null);
        if (currentChildrens != null && currentChildrens.length > 0)
            indices.add(new Integer(0));
    }

    @Override
    public void next() {
        int index = indices.get(indices.size()-1);
        FileDecorator current = currentChildrens[index];
        if (current.getName().equals(folderName)) {
            // Folder with the excluded name: do not go inside it
            if(index < currentChildrens.length - 1)
                goToNext();
            else
                goToParent();
        } else {
            // Directories are entered before moving on, so their contents come before later
            // siblings.
            if (current.isDirectory())
                goInside();
            else
                if(index < currentChildrens.length - 1)
                    goToNext();
                else
                    goToParent();
        }
    }

    public void  goToNext() {
        // Increase index
        indices.set(indices.size()-1, new Integer(indices.get(indices.size()-1).intValue()+1));
    }

    public void goInside() {
        int index = indices.get(indices.size()-1);
        FileDecorator current = currentChildrens[index];
        // A null or empty listing is treated like a file: the index moves on and no level is
        // pushed.
        FileDecorator[] childs = current.getChildren(null);
        // Verify that the current folder has children
        if (childs == null || childs.length == 0) {
            // The folder has no children. we next
            if (index < currentChildrens.length - 1)
                goToNext();
            else
                goToParent();
        } else {
            // Cache arrays current children
            currentChildrens = childs;
            currentFolder = current;
            indices.add(new Integer(0));
        }

    }

    /**
     * Popping the last index is what makes isDone() true once the root level is left.
     */
    public void goToParent() {
        // Set current folder to parent
        if (indices.size() > 1) {
            currentFolder = currentFolder.getParent();
            currentChildrens = currentFolder.getChildren(null);
        }
        //Remove last index element
        indices.remove(indices.size()-1);
        // Move past the folder just left
        if (indices.size() > 0) {
            if (indices.get(indices.size()-1) < currentChildrens.length - 1)
                goToNext();
            else
                goToParent();
        }
    }

    @Override
    public boolean isDone() {
        if (indices.size() == 0)
            return true;
        else
            return false;
    }

    @Override
    public FileDecorator currentItem() {
        return currentChildrens[indices.get(indices.size()-1)];
    }
}
