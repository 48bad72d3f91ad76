package com.cymeza.sqlitedatabase.virtualfile;

/**
 *	<p>This class permits to modify the tree structure of a {@link com.cymeza.sqlitedatabase.virtualfile.VirtualFile} 
 *  by iterating over it and removing elements or executing an 
 *  {@link com.cymeza.sqlitedatabase.virtualfile.VirtualFileStructureModifier.Action} on each element.</p>
 * 
 *  <p>The modifications can be notified using the {@link com.cymeza.sqlitedatabase.virtualfile.VirtualFileStructureModifier.NotificationCallback} interface.</p>
 *
 */
public class VirtualFileStructureModifier {

	
	/**
	 * The suffixes give the saved copy and the notified copy names that differ from the root's
	 * name.
	 */
	private static final String NOTIFICATION_ROOT_NAME_SUFFIX = "_2";
	private static final String ROOT_NAME_SUFFIX = "_1";
	private VirtualFile originalRoot;
    private VirtualFile rootFile;
    private String rootName;
    private NotificationCallback notifyInterface;
    private String originalRootName;
    private String notificationRootName;

    public VirtualFileStructureModifier(VirtualFile rootFile) throws IllegalArgumentException{
      
    	if(!rootFile.isDirectory())
    	{
    		throw new IllegalArgumentException("rootFile: " + rootFile.getPath() + " is not a directory");
    	}
    	
    	rootName = rootFile.getName();
    	originalRootName = rootName + ROOT_NAME_SUFFIX;
    	notificationRootName = rootName + NOTIFICATION_ROOT_NAME_SUFFIX ;
    	// A snapshot is taken at construction, so restoreToOriginalStructure works even before
    	// saveCurrentStructure is called.
    	originalRoot = rootFile.cloneRecursively(originalRootName);
    	this.rootFile = rootFile;
    }
    
 
	/**
	 * Set the callback interface necessary to notify the changes of the structure
	 * @param notifyInterface interface implemented by the user in order to receive a notification 
	 * of the changes done to the structure
	 */
	public void setNotificationCallback(NotificationCallback notifyInterface) {
		this.notifyInterface = notifyInterface;
	}
	
	/**
	 * Returns the saved structure
	 * @return the saved copy of the structure
	 */
	public synchronized  VirtualFile getOriginalStructure(){
		return originalRoot;
	}
	
	/**
	 * Returns the root of the modified structure.
	 * @return the root of the modified structure
	 */
	public synchronized VirtualFile getRoot(){
		return rootFile;
	}
    
	
	/**
	 * Restore the structure to the last saved one and notify it through the callback.
	 */
	public synchronized void restoreToOriginalStructure(){
		if(originalRoot != null)
		{
			// The root is replaced by a new deep copy, so the snapshot stays intact for later
			// restores. Objects obtained earlier from getRoot keep the old tree.
			rootFile = originalRoot.cloneRecursively(rootName);
			if(notifyInterface != null) notifyInterface.notifyChanges(rootFile);
		}
	}
	

	/**
	 * Save a copy of the current structure, that can be restored with {@link #restoreToOriginalStructure()}
	 */
	public synchronized void saveCurrentStructure(){
		originalRoot = rootFile.cloneRecursively(originalRootName);
	}
	
	/**
	 * With useAndGiveOriginal set, deletions apply to the saved snapshot and no notification is
	 * sent. An IllegalArgumentException raised inside the try, such as from an empty root, is
	 * caught, and the method returns true.
	 */
	public synchronized boolean remove(SelectionCondition cond, boolean useAndGiveOriginal) throws IllegalArgumentException{
		
		if(cond == null)
		{
			throw new IllegalArgumentException("condition must be not null");
		}
		
		boolean allDeletionSuccessful = true;
		VirtualFile root = null;
		if(useAndGiveOriginal) 
		{	
			root = originalRoot;
		} else 
		{
			root = rootFile;
		}
		if(root != null)
		{
			try
			{
				VirtualFileIteratorWithDeletion it = new VirtualFileIteratorWithDeletion(null, root);
		        
		        it.first();
		        
		        boolean iterationSuccessful = true;
		        while(!it.isDone())
		        {
		        	
			        if(cond.select(it.currentItem()))
			        {
			        	// The &= operator keeps iterating after a failed deletion; the result is
			        	// false if any deletion failed.
			        	iterationSuccessful &= it.deleteCurrentElement();
			        }
			        // The current element has already been checked. After setIterationDone, next()
			        // does nothing and the loop exits.
			        if(!cond.continueIteration()) it.setIterationDone();
			        
		        	it.next();
		        }
				
		        if(notifyInterface != null)
		        {
		        	if(!useAndGiveOriginal)
		        	{
		        		// The callback receives a deep copy rather than rootFile itself.
		        		// removeAndClean, by contrast, passes rootFile directly.
		        		notifyInterface.notifyChanges(rootFile.cloneRecursively(notificationRootName));
		        	}
		        }
		        allDeletionSuccessful = iterationSuccessful;
			} catch (IllegalArgumentException e) {} 
			
		}
		
		return allDeletionSuccessful;
	}


	public synchronized boolean removeAndClean(SelectionCondition cond, boolean useAndGiveOriginal) throws IllegalArgumentException {
		
		if(cond == null)
		{
			throw new IllegalArgumentException("condition must be not null");
		}
		
		boolean allDeletionSuccessful = true;
		VirtualFile root = null;
		if(useAndGiveOriginal) 
		{	
			root = originalRoot;
		} else 
		{
			root = rootFile;
		}
		if(root != null)
		{
			try
			{
				VirtualFileIteratorWithDeletion it = new VirtualFileIteratorWithDeletion(null, root);
		        
		        it.first();
		        
		        boolean iterationSuccessful = true;
		        // continueIteration is checked after every node, as in remove.
		        while(!it.isDone())
		        {
			        if(cond.select(it.currentItem()))
			        {
			        	iterationSuccessful &= it.deleteAndCleanCurrentElement();
			        }
			        if(!cond.continueIteration()) it.setIterationDone();
			        
		        	it.next();
		        }
				
		        if(notifyInterface != null)
		        {
		        	if(!useAndGiveOriginal)
		        	{
		        		notifyInterface.notifyChanges(rootFile);
		        	}
		        }
		        allDeletionSuccessful = iterationSuccessful;
			} catch (IllegalArgumentException e) {} 
			
		}
		
		return allDeletionSuccessful;	
	}
	
	public synchronized void traverse(Action action) throws IllegalArgumentException{
		if(action == null)
		{
			throw new IllegalArgumentException("action must be not null");
		}
		
		try
		{
			TreeStructureIterator it = new TreeStructureIterator(null, rootFile);
	        it.first();
	        while(!it.isDone())
	        {
	            // Every yielded element is cast, so any other VirtualFile type in the tree throws
	            // ClassCastException.
	            action.execute((ArrayListVirtualFile)it.currentItem());
	            it.next();
	        }
		} catch (IllegalArgumentException e) {
			//It happens when the folder is empty
			//do nothing
		}
	}



	

	
	public interface NotificationCallback
	{
		public void notifyChanges(VirtualFile rootVirtualFile);
	}
	
	public interface SelectionCondition
	{
		/**
		 * Method called for each iterated element
		 * @param file file to check
		 * @return {@code true} if the element has to be removed, {@code false} otherwise.
		 */
		public boolean select(VirtualFile file);

		/**
		 * remove checks this after each element; false stops the iteration.
		 */
		public boolean continueIteration();
	}


	
	public interface Action
	{
		/**
		 * Is called for each iterated element
		 * @param node the node to do something with.
		 */
		public void execute(ArrayListVirtualFile node);
	}



	private boolean deleteVirtualFile(ArrayListVirtualFile file) {
    	return file.getParent().removeChild(file);
	}

	private void clean(ArrayListVirtualFile node) {
		ArrayListVirtualFile parent;
		while(node != null && node.getChildren().size() == 0)
		{
			parent = node.getParent();
			if(parent != null) parent.removeChild(node);
			node = parent;
		}		
	}
	
}
