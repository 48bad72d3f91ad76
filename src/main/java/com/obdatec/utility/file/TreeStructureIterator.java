package com.obdatec.utility.file;

import com.obdatec.utility.Iterator;

import java.util.ArrayList;

/**
 * This is the basic implementation of a tree or array structure iterator.
 * It simply returns all the elements of a directory, going inside recursively
 * if it's necessary.
 */
public class TreeStructureIterator implements Iterator {
	
	/**
	 * A little class to represent how a tree or vector component must be
	 * defined, to be iterated from this iterator
	 */
	public static interface TreeElement {
		/**
		 * Folders are descended into only if getChildren() is non-empty; otherwise they are
		 * treated like files.
		 */
		boolean isDirectory();
		ArrayList<? extends TreeElement> getChildren();
		/**
		 * This must return the element whose getChildren() contains this one; goToParent() relies
		 * on it.
		 */
		TreeElement getParent();
	}

	/**
	 * An interface that is useful to insert a filter and let it decide what
	 * folder must be ignored
	 */
	public static interface TreeStructureIteratorFilter {
		/**
		 * Returning true makes the iterator skip the folder's contents but still visit the folder
		 * itself.
		 */
		boolean avoid(TreeElement folder);
	}
	
	protected TreeElement root;						//The starting element
	protected ArrayList<? extends TreeElement> currentChildrens;
													//The children of the
													//current element, or its
													//sorrounding folder if
													//it's not a folder
	protected TreeElement currentFolder;			//The current element's sorrounding folder
	/**
	 * This is a stack with one position per open level; the top indexes currentChildrens. An empty
	 * stack means iteration is done.
	 */
	protected ArrayList<Integer> indices;			//The indices' tree, which refer to the
													//children inside each folder
	protected TreeStructureIteratorFilter folderFilter;
	
	/**
	 * The basic constructor: re-initialize all the status
	 * @param root the maximum limit
	 */
	public TreeStructureIterator(TreeStructureIteratorFilter folderFilter, TreeElement root) throws IllegalArgumentException {
		// The root must be a folder with at least one child, so first() always lands on a real
		// element.
		if (!root.isDirectory()) {
			throw (new IllegalArgumentException("This VirtualFile is not a directory."));
		}
		else {
			ArrayList<? extends TreeElement> childrens = root.getChildren();
			if (childrens == null || childrens.size() == 0) {
				throw (new IllegalArgumentException("The directory is empty."));
			}
		}
		this.folderFilter = folderFilter;
		this.root = root;
		indices = new ArrayList<Integer>();
	}
	
	/*
	 * Here common implementation for Iterator methods.
	 */
	@Override
	public void first() {
		this.currentFolder = this.root;
		this.currentChildrens = this.currentFolder.getChildren();
		this.indices.clear();
		// first() must run before next() or currentItem(), because both read the top of the stack.
		this.indices.add(new Integer(0));
	}

	/**
	 * The visit order is pre-order: a folder is returned first, then next() moves to its first
	 * child.
	 */
	@Override
    public void next() {
		/* If a folder is found that the folder filter (if set) doesn't
		 * avoid, go inside it; otherwise move on. */
		int currentIndex = indices.get(indices.size()-1).intValue();
		TreeElement currentElement = this.currentChildrens.get(currentIndex);
		if (currentElement.isDirectory() && (this.folderFilter == null ||
				!this.folderFilter.avoid(currentElement))) {
			goInside();
		}
		else {
			goToNextOrToParent();
		}
    }
	
	
	/**
	 * This method lets the iterator jump to the next element in the tree or to the parent,
	 * as he finds out at the end of each folder. If no index can be reached, stops
	 * the process.
	 */
	protected void goToNextOrToParent(){
		// At the last child, levels are popped until one has siblings left, then that level moves
		// on. For example, with [2,1] where both are last children, the stack becomes [] and
		// iteration stops.
		int currentIndex = indices.get(indices.size()-1).intValue();
		TreeElement currentElement = this.currentChildrens.get(currentIndex);
		if (currentIndex >= this.currentChildrens.size()-1){
			while (currentIndex >= this.currentChildrens.size()-1 && this.indices.size() != 0){
				goToParent();
				if (this.indices.size() != 0)
					currentIndex = indices.get(indices.size()-1).intValue();
			}
		}
		if (this.indices.size() != 0)
			goToNext();
	}
	
	
	/**
	 * This method lets the iterator jump to the next element in the tree, by incrementing
	 * the last index put in the indices' stack.
	 */
	protected void goToNext(){
		this.indices.set(indices.size()-1,new Integer(indices.get(indices.size()-1).intValue()+1));
	}
	
	
	/**
	 * This method lets you go inside an element pointed by the indices tree. If it has no
	 * children, it moves to the next element or to the parent.
	 */
	protected void goInside(){
		int currentIndex = indices.get(indices.size()-1).intValue();
		TreeElement currentElement = this.currentChildrens.get(currentIndex);
		ArrayList<? extends TreeElement> currentElementChildrens = currentElement.getChildren();
		if (currentElementChildrens != null && currentElementChildrens.size() != 0){
			this.currentChildrens = currentElementChildrens;
			this.currentFolder = currentElement;
			this.indices.add(new Integer(0));
		}
		else {
			goToNextOrToParent();
		}
	}
	
	
	/**
	 * This method lets you return to the current element's parent, if it exists.
	 */
	protected void goToParent(){
		// The root level has no parent to fetch, so only the index is dropped, which ends the
		// iteration.
		if (this.indices.size() > 1) {
			this.currentFolder = this.currentFolder.getParent();
			this.currentChildrens = this.currentFolder.getChildren();
		}
		this.indices.remove(indices.size()-1);
	}

	
	@Override
    public boolean isDone() {
        return (this.indices.size()==0);
    }

	/**
	 * This must not be called once isDone() is true, since the stack is empty.
	 */
	@Override
    public TreeElement currentItem() {
		int lastIndex = this.indices.get(indices.size()-1).intValue();
        return this.currentChildrens.get(lastIndex);
    }
}
