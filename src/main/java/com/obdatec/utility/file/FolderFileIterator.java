package com.obdatec.utility.file;

import com.obdatec.utility.file.filedecorator.FileDecorator;
import com.obdatec.utility.file.filedecorator.FileIterator;

import java.util.ArrayList;

/**
 * File Iterator that gives a list of files inside a root folder.
 * Folders with the provided name are not entered.
 */

public class FolderFileIterator implements FileIterator {

    //one index for each level of the tree in which we are. The last element is the index
    //of the current item inside the current level; entering a directory adds a new level
    //starting from 0, going back to the parent removes the last level
    private ArrayList<Integer> indices;

    private String rootPath;
    private String folderName;     //folders with this name are not entered


    private FileDecorator currentFolder;
    private FileDecorator[] currentChildrens;

    public FolderFileIterator(String folderName, String rootPath){
        this.folderName = folderName;
        this.rootPath = rootPath;
        indices = new ArrayList<>();
    }

    @Override
    public void first() {
        currentFolder = new FileDecorator(null, rootPath);
        currentChildrens = currentFolder.getChildren(null);

        // Opens the first level at index 0, unless the root has no children. currentItem() needs
        // first() to have been called.
        if (currentChildrens != null && currentChildrens.length > 0)
            indices.add(new Integer(0));
    }

    /**
     * Move to the next item: directories are entered, except the ones named as folderName;
     * at the end of a level we go back to the parent.
     */
    @Override
    public void next() {
        int elementLevel = indices.get(indices.size()-1);
        FileDecorator toVerifylFile = currentChildrens[elementLevel];
        // A folder with this name is still returned by currentItem(), but its content is not
        // visited. A file with the same name is skipped the same way.
        if(toVerifylFile.getName().equals(folderName)){
            // At the last element, the iterator leaves the level instead of stepping past the end
            // of the array.
            if( elementLevel >= currentChildrens.length-1    ){
                goToParent();
            }else{
                goToNext();
            }
        }else if(toVerifylFile.isDirectory()){
            goInside();
        }else{
            if( elementLevel >= currentChildrens.length-1    ){
                goToParent();
            }else{
                goToNext();
            }
        }
    }

    /**
     * Go to the next element
     */
    public void goToNext(){
        indices.set(indices.size()-1, new Integer( indices.get(indices.size()-1)+1 ));
    }

    /**
     * Go inside the current directory
     */
    public void goInside(){
        int elementLevel = indices.get(indices.size()-1);
        FileDecorator insideFiles = currentChildrens[elementLevel];
        FileDecorator[] insideFileList = insideFiles.getChildren(null);

        // An empty or unreadable directory is not entered, so no level holds an empty array.
        if(insideFileList == null || insideFileList.length == 0){
            if (elementLevel < currentChildrens.length - 1)
                goToNext();
            else
                goToParent();
        }else{
            currentChildrens = insideFileList;
            currentFolder = insideFiles;

            indices.add(new Integer(0)); //we go in a new level
        }
    }

    /**
     * Go back to the parent, set the array of childs and move past the directory just left.
     * At the first level only the level index is removed.
     */
    public void goToParent(){
        // At the top level there is no parent to reload. Removing the only index empties indices,
        // and isDone() then becomes true.
        if(indices.size()>1) {
            currentFolder = currentFolder.getParent();
            currentChildrens = currentFolder.getChildren(null);
        }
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
        // Iteration ends once every level has been removed.
        return indices.size()==0;
    }

    @Override
    public FileDecorator currentItem() {
        int elementLevel = indices.get(indices.size()-1);
        return currentChildrens[elementLevel];
    }
}
