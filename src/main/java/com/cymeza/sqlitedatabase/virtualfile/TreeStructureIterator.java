/*
 * Walks a TreeElement hierarchy depth-first, returning each directory before its contents. It uses
 * an index stack with one position per level plus the children list of the folder being walked.
 * first must be called before next or currentItem. next descends into the current directory unless
 * the filter avoids it or it is empty; otherwise it steps to the next sibling, popping finished
 * levels. The walk is done once the stack is empty.
 */
package com.cymeza.sqlitedatabase.virtualfile;

import java.util.ArrayList;

public class TreeStructureIterator implements Iterator {

    public interface TreeStructureIteratorFilter{
        boolean avoid(TreeElement folder);
    }

    public interface TreeElement {
        boolean isDirectory();
        ArrayList<? extends TreeElement> getChildren();
        TreeElement getParent();
    }

    protected TreeStructureIteratorFilter folderFilter;
    /**
     * The top entry is the current item's position in currentChildrens; lower entries are the
     * positions of the enclosing folders in their parents' lists.
     */
    protected ArrayList<Integer> indices;
    protected TreeElement currentFolder;
    protected TreeElement root;
    protected ArrayList<? extends TreeElement> currentChildrens;

    /**
     * The root must be a directory with at least one child, so first() has an item at index 0.
     */
    public TreeStructureIterator(TreeStructureIteratorFilter folderFilter, TreeElement root) throws IllegalArgumentException{
        if(!root.isDirectory()) {
            throw new IllegalArgumentException("This VirtualFile is not a directory.");

        }
        ArrayList<? extends TreeElement> children = root.getChildren();
        if(children == null || children.size() == 0){
            throw new IllegalArgumentException("The directory is empty.");
        }
        this.folderFilter = folderFilter;
        this.root = root;
        indices = new ArrayList<>();
    }

    @Override
    public void first() {
        currentFolder = root;
        currentChildrens = currentFolder.getChildren();
        indices.clear();
        indices.add(new Integer(0));
    }

    @Override
    public void next() {
        int currentPositionIndex = indices.get(indices.size()-1);
        TreeElement currentFile = currentChildrens.get(currentPositionIndex);
        if(currentFile.isDirectory()) {
            if(folderFilter != null && folderFilter.avoid(currentFile)) {
                goToNextOrToParent();
            }else{
                goInside();
            }
        }else{
            goToNextOrToParent();
        }
    }

    /**
     * Example: root children [A, B], where A holds only x. At x, index 0 is the last of A's list,
     * so one level is popped back to A at root index 0, which is not last, and goToNext moves to
     * B. At B the root level is popped too, leaving the stack empty.
     */
    protected void goToNextOrToParent(){
        int currentPositionIndex = indices.get(indices.size()-1);
        TreeElement currentFile = currentChildrens.get(currentPositionIndex);
        if(currentPositionIndex >= currentChildrens.size()-1){
            while(currentPositionIndex >= currentChildrens.size()-1 && indices.size() != 0){
                goToParent();
                if(indices.size() != 0){
                    currentPositionIndex = indices.get(indices.size()-1);
                }
            }
        }
        if(indices.size() != 0){
            goToNext();
        }
    }

    protected void goToNext(){
        indices.set(indices.size()-1, new Integer(indices.get(indices.size()-1)+1));
    }

    /**
     * An empty directory is not entered; the walk steps past it as it would past a file.
     */
    protected void goInside(){
        int currentPositionIndex = indices.get(indices.size()-1);
        TreeElement currentFile = currentChildrens.get(currentPositionIndex);
        ArrayList<? extends TreeElement> children = currentFile.getChildren();
        if(children == null || children.size() == 0) {
            goToNextOrToParent();
            return;
        }
        currentChildrens = children;
        currentFolder = currentFile;
        indices.add(new Integer(0));
    }

    /**
     * Indices are positions, so getParent().getChildren() must list siblings in the same order as
     * when the walk descended; at the top level only the index is popped.
     */
    protected void goToParent(){
        if(indices.size() > 1) {
            currentFolder = currentFolder.getParent();
            currentChildrens = currentFolder.getChildren();
        }
        indices.remove(indices.size()-1);
    }

    @Override
    public boolean isDone() {
        return indices.size() == 0;
    }

    /**
     * Once isDone is true the stack is empty, so currentItem and next throw
     * IndexOutOfBoundsException.
     */
    @Override
    public TreeElement currentItem() {
        int currentPositionIndex = indices.get(indices.size()-1);
        return currentChildrens.get(currentPositionIndex);
    }
}
