package com.cymeza.sqlitedatabase.virtualfile;

import java.util.ArrayList;

/**
 * <p> This class is an {@link com.cymeza.sqlitedatabase.virtualfile.Iterator} that has the 
 * ability to delete the current element from the {@link com.cymeza.sqlitedatabase.virtualfile.VirtualFile} structure.</p>
 * 
 * <p>Deletion operation is performed when {@link #deleteCurrentElement()} is called.</p>
 * 
 * <p>Deletion and cleaning operation is performed when {@link #deleteAndCleanCurrentElement()} is called.</p>
 * 
 * <p>The iterated {@link com.cymeza.sqlitedatabase.virtualfile.VirtualFile} structure is updated
 * while iterating.</p>
 *
 */
public class VirtualFileIteratorWithDeletion implements Iterator{

	/**
	 * The iteration visits the root's descendants in pre-order, yielding each folder before its
	 * children. The root itself is never yielded.
	 */
	protected VirtualFile root;
    protected VirtualFile currentFolder;
    protected TreeStructureIteratorFilter folderFilter;
    /**
     * This is a stack of positions, one per level below the root; the last entry indexes
     * currentChildrens. An empty stack means the iteration is done, and it is also empty before
     * first().
     */
    protected ArrayList<Integer> indices;
    protected ArrayList<? extends VirtualFile> currentChildrens;

    public VirtualFileIteratorWithDeletion(TreeStructureIteratorFilter folderFilter, VirtualFile root) throws IllegalArgumentException{
      
    	if(!root.isDirectory())
    	{
    		throw new IllegalArgumentException("This VirtualFile " + root.getPath() + " is not a directory.");
    	}
    	
    	ArrayList<? extends VirtualFile> children = root.getChildren();
    	
    	// An empty root is rejected here, so first() can always point at child 0.
    	if(children == null || children.size() == 0)
    	{
    		throw new IllegalArgumentException("The directory " + root.getPath() + " is empty.");
    	}
    	
    	this.folderFilter = folderFilter;
        this.root = root;
        indices = new ArrayList<Integer>();
    }

	
	  /**
     * <p>Set the current folder to the root and the current index to its first child:
     * {@code it.first();
     * while(!it.isDone()){
     * 		// do something
     * 
     * 		it.next();}}</p>
     */
	@Override
	public void first() {
    	currentFolder = root;
    	currentChildrens = currentFolder.getChildren();
    	indices.clear();
    	indices.add(new Integer(0));
	}
	
	
	
	
    /** <p>Move the current index by finding the element that will be set to 
     * be the current element of the next iteration. It skips the folders that contain an empty
     * list of children and the folders rejected by the {@link TreeStructureIteratorFilter},
     * which may be {@code null} to allow all.</p>
     * */
	@Override
	public void next(){
		
		//If index is empty, the iterator is done
		if(indices.size() == 0) return;
		 
    	// An index of -1 at the root level only arises after previous() steps back from the root's
    	// first child once that child has been deleted. Advancing to 0 lands on the element that
    	// now occupies that slot.
    	int index = indices.get(indices.size() - 1);
		//If this is the root 
		if(index == -1 && indices.size() == 1){
			if(currentChildrens != null && currentChildrens.size() != 0)
			{//If root isn't an empty folder, the first children is the first element to proceed
				goToNext();
			} else {	
				//If root is an empty folder, the iteration is over
				indices.remove(0);
			}
			
			return;
		}
		
		//If index is out of bound, last is the final element
		if(index >= currentChildrens.size())
		{
			index = currentChildrens.size() - 1;
		}		
		
    	VirtualFile currentFile = currentChildrens.get(index);
    	
        //If current Element is a Folder
        if(currentFile.isDirectory())
        {	//if I have to avoid the folder because of the filter
        	// The filter applies only to folders. An avoided folder is itself yielded, but its
        	// subtree is skipped.
        	if(folderFilter != null 
        	&& folderFilter.avoid(currentFile))
            {
        		goToNextOrToParent();
        	} else { //if current file is not to be avoided
        		goInside();
        	}
        } else { 
        	//if current file is a file, go to next in this folder
        	//or, if this folder is over, to the parent
        	goToNextOrToParent();
        }
	
	}
	
    
    /**
     * <p>Move the current index by setting it to the previous item of the current one.
     * It is used in {@link #deleteCurrentElement()} and {@link #deleteAndCleanCurrentElement()}.</p>
     * 
     * <p>The previous found will be the current element of the iteration.</p>
     * */
    protected void previous(){
    	// At position 0 of a nested level, stepping back lands on the enclosing folder. The
    	// following next() then goes inside it again and starts from its new first child.
    	if(indices.get(indices.size() - 1) == 0){
    		if(indices.size() == 1){
    			currentFolder = root;
    			currentChildrens = currentFolder.getChildren();
        		goToPrevious();
    		} else goToParent();
    	} else {
    		//Go to previous
    		//and go inside the folders until an element that is not a non-empty folder is found
    		goToPrevious();
    		//Get index of the previous file to set as current file
        	int index = indices.get(indices.size() - 1);
        	VirtualFile currentFile = currentChildrens.get(index);
    		//If subfolder is not empty go inside and get the last element
    		while(currentFile.isDirectory())
		    {	
    			ArrayList<? extends VirtualFile> children = currentFile.getChildren();
		    	if(children != null && children.size() != 0)
		    	{
		    		currentFolder = currentFile;
		    		currentChildrens = children;
		    		indices.add(new Integer(children.size() - 1));
		    		currentFile = children.get(children.size() - 1);
		    		
		    	} else break;
		    }
    		
    		
    		
    	}
    	
    }
	
	
    
    /**
     * Set the current index to the previous element in the current folder.
     * It is used in {@link #previous()}. 
     * */
    protected void goToPrevious(){
    	//Go to previous element in the current folder
    	indices.set(indices.size() - 1,new Integer(indices.get(indices.size() - 1) - 1));
    }
    

	
	
    /**
     * <p>Move the current index to the next index of the current one.
     * If the current element is the last one of its folder, it goes to the parent,
     * recursively, until a folder with a next element is found.</p>
     * <p>When it is found it calls the method {@link #goToNext()} 
     * to set the index to the next element for the next iteration.</p>
     * */
    protected void goToNextOrToParent(){
    	int index = indices.get(indices.size() - 1);
        VirtualFile currentFile = currentChildrens.get(index);
        //if this is the last file of the folder 
        //go to parent's next
        if(index >= (currentChildrens.size() - 1))
        {	
        	// This climbs while the position is the last one in its folder. Popping the root level
        	// empties the stack, which ends the iteration.
        	while(index >= (currentChildrens.size() - 1) && indices.size() != 0) 
        	{
        		goToParent();
        		if(indices.size() != 0) index = indices.get(indices.size() - 1); //safe access
        	}
        }
        
        // This advances only if some level remains.
        if(indices.size() != 0) goToNext();
    	
    }

	
    /**
     * Set the current index to the next element in the current folder.
     * It is used in {@link #next()} and {@link #goToNextOrToParent()}.
     * */
    protected void goToNext(){
		indices.set(indices.size() - 1,new Integer(indices.get(indices.size() - 1) + 1));
    }
    
    
    /**
     * <p>Move the current index to the first child of the current element, 
     * which is a sub-folder. If the sub-folder is empty, it moves to the next element.</p>
     * 
     *  */
	protected void goInside(){
		int index = indices.get(indices.size() - 1);
		VirtualFile currentFile = currentChildrens.get(index);
		
		ArrayList<? extends VirtualFile> children = currentFile.getChildren();
		//if subfolder is empty, go to next in this folder
    	if(children == null || children.size() == 0)
    	{
    		goToNextOrToParent();
	    	return;
    	}
    	
		currentChildrens = children;
		currentFolder = currentFile;
		indices.add(new Integer(0));
    	
    }
    
    /**
     * Move the current index to the parent of the current one.
     * It is used in {@link #previous()}, {@link #goToNextOrToParent()} 
     * and {@link #deleteAndCleanCurrentElement()}.
     * */
    protected void goToParent(){
    	//If I can go to parent because I have a parent (I am not in the root)
    	//Reset currentFolder as parent of current folder
    	if(indices.size() > 1)
    	{
    		currentFolder = currentFolder.getParent();
    		currentChildrens = currentFolder.getChildren();
    	}
    	indices.remove(indices.size() - 1);
    	
    }
	

	/**
	 * @return {@code true} if the iteration is over, {@code false} otherwise.
	 */
	@Override
	public boolean isDone(){
		return indices.size() == 0;
		
	}

	/**
	 * @return the current VirtualFile element iterated.
	 */
	@Override
	public VirtualFile currentItem(){
    	// With an empty stack this calls get(-1), which throws IndexOutOfBoundsException, so
    	// isDone() must be checked first.
    	int index = indices.get(indices.size() - 1);
        VirtualFile currentFile = currentChildrens.get(index);
		return currentFile;
	}
	
	/**
	 * <p>Delete the current element pointed by the iterator from the structure.</p>   
	 * @return {@code true} when the element is deleted, {@code false} otherwise.
	 */
    public boolean deleteCurrentElement(){
    	int index = indices.get(indices.size() - 1);
		boolean deleted = currentFolder.removeChild(currentChildrens.get(index))	;
		updateChildrenForRealFileVirtualFile(currentChildrens, index, deleted);
		// Stepping back makes the next call to next() land on the element that moved into the
		// deleted slot instead of skipping it.
		if(deleted) previous(); //Move to the previous element, to be in a position for the next iteration
		return deleted;
	}
    
    /**
     * Removes the deleted element also from the given children list 
     * when it is a list of {@link com.cymeza.sqlitedatabase.virtualfile.RealFileVirtualFile}.
     */
	private void updateChildrenForRealFileVirtualFile(ArrayList<? extends VirtualFile> children, int index, boolean deleted){
		//If it was successfully deleted, delete also from the children list, as it may be not updated 
		if(children != null && children.size() > 0 && deleted && children.get(0) instanceof RealFileVirtualFile)
		{
			children.remove(index);
		}
		
	}


	/**
     * <p>Delete the current element pointed by the iterator and also each parent (and so on until the root),
     * but only if it does not have any children. 
     * Cleaning means delete the parent if and only if does not have children.</p>
	 * <p>For example:
	 * </p>
	 * <p>
	 * 	{@code foo
	 * 		|_fooB
	 * 			|_fooB1
	 * }</p>
	 * 	<p>Deleting and cleaning "fooB1", fooB will be deleted as it becomes empty</p>
     * @return {@code false} if the node is not deleted.
     */
	public boolean deleteAndCleanCurrentElement(){ 	
    	int index = indices.get(indices.size() - 1);
    	 
		boolean deleted = currentFolder.removeChild(currentChildrens.get(index))	;
		updateChildrenForRealFileVirtualFile(currentChildrens, index, deleted);
		
		if(deleted){	
			//Cache the last deleted children
			ArrayList<? extends VirtualFile> currentChildrens = this.currentChildrens;
			
			previous(); //Move to the previous element, to be in a position for the next iteration
			
			boolean cleaned = deleted;
			// An empty list means the deleted element was the only child. previous() then moved to
			// the emptied folder itself, which becomes the next candidate for removal.
			while (currentChildrens.size() == 0
					&& indices.size() != 0) {
				//If current folder containing current element is now empty
				//delete also this folder
				index = indices.get(indices.size() - 1);
				//Condition of impossibility of deletion
				if (index != -1) {
					if(deleted == true && currentFolder.removeChild(this.currentChildrens.get(index))){
						cleaned = true;	
					} else {
						cleaned =  false;		
					}
					updateChildrenForRealFileVirtualFile(this.currentChildrens, index, cleaned);
					//Cache the last deleted children
					currentChildrens = this.currentChildrens;
					previous(); //Move to the previous element, to be in a position for the next check
				} else {
					// If the root itself is emptied, popping its level ends the iteration; the
					// root is never removed.
					if (indices.size() != 0)
					{
						goToParent();
					}
				}
			} 
			// The result reflects the last removal attempted. A failed cleanup returns false even
			// though the element itself was deleted.
			deleted = cleaned;
		} // End of if(deleted)
		return deleted;
	}
    


    public static interface TreeStructureIteratorFilter
    {
    	/**
    	 * 
    	 * @param file the folder to check
    	 * @return {@code true} if the folder has to be skipped
    	 */
    	public boolean avoid(VirtualFile file);
    }

	/**
	 * Once the stack is cleared, isDone() returns true and next() does nothing.
	 */
	public void setIterationDone() {
    	indices.clear();		
	}

}
