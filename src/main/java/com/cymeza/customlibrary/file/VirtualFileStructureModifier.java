package com.cymeza.customlibrary.file;

import com.cymeza.customlibrary.file.virtualfile.ArrayListVirtualFile;
import com.cymeza.customlibrary.file.virtualfile.VirtualFile;

/**
 * Given a tree structure represented by a VirtualFile it lets to modify the structure
 * and also provides methods to restore to original or current structure.
 * Methods are synchronyzed so it puts in wait access so as to avoid modifications during iteration
 * in order to ensure consistency in the tree structure.
 * <p>
 * While modifying a copy of the original root is maintained in memory to be able
 * to restore the original state of the structure
 *
 */
public class VirtualFileStructureModifier 
{
    private static final String ROOT_NAME_SUFFIX = "_1";
    private static final String NOTIFICATION_ROOT_NAME_SUFFIX = "_2";
    
    private String originalRootName, rootName, notificationRootName;
    private VirtualFile originalRoot;
    private VirtualFile rootFile;
    private NotificationCallback notifyInterface;
    
    /**
     * 
     * @param rootFile of the file structure on which operate
     * @throws IllegalArgumentException if rootFile is not a directory
     */
    public VirtualFileStructureModifier ( VirtualFile rootFile ) throws IllegalArgumentException
    {
        if ( !rootFile.isDirectory() )
            throw new IllegalArgumentException ( "rootFile: " + rootFile.getPath() + " is not a directory" );
        this.rootName = rootFile.getName();
        // The suffixes give the snapshot and the notified copy names that differ from the live
        // root; rootName is kept so a restored tree is named like the original.
        this.originalRootName = rootName + ROOT_NAME_SUFFIX;
        this.notificationRootName = rootName + NOTIFICATION_ROOT_NAME_SUFFIX;
        // The snapshot is taken at construction, so restoreToOriginalStructure works before any
        // saveCurrentStructure call.
        this.originalRoot = rootFile.cloneRecursively(originalRootName);
        this.rootFile = rootFile;
    }
    
    public static interface NotificationCallback
    {
        public void notifyChanges(VirtualFile rootFile);
    }
    
    /**
     * Sets a callback for notifying changes, pass null to reset callback
     * <p>
     * You can clone the root received in order to keep a copy
     * @param notifyInterface
     */
        public void setNotificationCallback(NotificationCallback notifyInterface)
        {
            this.notifyInterface = notifyInterface;
        }

    /**
     * Get the structure in the state it was when the VirtualFileStructureModifier was instantiated
     * or when saveCurrentStructure was last called
     * @return
     */
    public synchronized VirtualFile getOriginalStructure () 
    {
        // Returns the snapshot itself. remove and removeAndClean with useOriginal true edit it,
        // which changes what a later restore produces.
        return originalRoot;
    }

    /**
     * @return actual root of the structure
     */
    public synchronized VirtualFile getRoot () 
    {
        return rootFile;
    }
    
    /**
     * Restores structure as it was when the VirtualFileStructureModifier was instantiated
     * or when saveCurrentStructure was last called
     */
    public synchronized void restoreToOriginalStructure ()
    {
        if (originalRoot != null)
        {
            // Restores from a clone of the snapshot so the snapshot stays available for later
            // restores. rootFile is reassigned, not edited in place.
            rootFile = originalRoot.cloneRecursively(rootName);
            if ( notifyInterface != null )
                notifyInterface.notifyChanges(rootFile);
        }
    }
    
    /**
     * Saves the actual situation as original structure
     */
    public synchronized void saveCurrentStructure () 
    {
        originalRoot = rootFile.cloneRecursively(originalRootName);
    }
    
    /**
     * Removes nodes defined by SelectionCondition object
     * @param condition
     * @param useOriginal true if iterate over original structure, false if iterate over actual file structure
     * @return true if all selected elements were removed, false if some element was not removed
     * @throws IllegalArgumentException if condition is null
     */
    public synchronized boolean remove ( SelectionCondition condition, boolean useOriginal ) throws IllegalArgumentException
    {
        if ( condition == null )
            throw new IllegalArgumentException ( "condition must be not null" );
        
        VirtualFile root;
        if (useOriginal)
        {
            root = originalRoot;
        }
        else
        {
            root = rootFile;
        }
        // A null root is treated as nothing to remove.
        if ( root == null )
            return true;
        boolean removedSuccessfully = true;
        try
        {
            VirtualFileIteratorWithDeletion iterator = new VirtualFileIteratorWithDeletion( null, root );
            for ( iterator.first(); !iterator.isDone(); iterator.next() )
            {
                if ( condition.select(iterator.currentItem()) )
                {
                    // &= keeps any failure in the result while iteration goes on to the remaining
                    // nodes.
                    removedSuccessfully &= iterator.deleteCurrentElement();
                }
                
                // Checked after every node, selected or not. setIterationDone makes the loop's
                // next() and isDone() end it.
                if ( !condition.continueIteration() )
                    iterator.setIterationDone();
            }
            
            if ( !useOriginal && notifyInterface != null )
            {
                // Listeners get a clone named with the notification suffix, not the live root.
                VirtualFile temp = rootFile.cloneRecursively(notificationRootName);
                notifyInterface.notifyChanges(temp);
            }
        }
        catch (IllegalArgumentException e)
        {
            // The iterator's constructor throws for a root that is not a directory or has no
            // children, which counts as success. Any other IllegalArgumentException from the loop
            // also ends here with true and no notification.
            return true;
        }
        return removedSuccessfully;
    }
    
    /**
     * Removes nodes specified by SelectionCondition object and all parent chain from current
     * node to root while the parents remain without children
     * @param condition
     * @param useOriginal true if iterate over original structure, false if iterate over actual file structure
     * @return true if all selected elements were removed, false if some element was not removed
     * @throws IllegalArgumentException if condition is null
     */
    public synchronized boolean removeAndClean ( SelectionCondition condition, boolean useOriginal )
            throws IllegalArgumentException
    {
        if ( condition == null )
            throw new IllegalArgumentException ( "condition must be not null" );
        
        VirtualFile root;
        if (useOriginal)
        {
            root = originalRoot;
        }
        else
        {
            root = rootFile;
        }
        if ( root == null )
            return true;
        boolean removedSuccessfully = true;
        try
        {
            VirtualFileIteratorWithDeletion iterator = new VirtualFileIteratorWithDeletion( null, root );
            // continueIteration() is checked after every node, as in remove.
            for ( iterator.first(); !iterator.isDone(); iterator.next() )
            {
                if ( condition.select(iterator.currentItem()) )
                {
                    removedSuccessfully &= iterator.deleteAndCleanCurrentElement();
                }
                
                if ( !condition.continueIteration() )
                    iterator.setIterationDone();
            }
            
            if ( !useOriginal && notifyInterface != null )
            {
                // Unlike remove, the live rootFile itself is passed to the callback.
                notifyInterface.notifyChanges(rootFile);
            }
        }
        catch (IllegalArgumentException e)
        {
            return true;
        }
        return removedSuccessfully;
    }
    
    /**
     * Traverse the VirtualFile structure and execute Action on each element.
     * @param action
     * @throws IllegalArgumentException if action is null
     */
    public synchronized void traverse (  Action action ) throws IllegalArgumentException
    {
        if ( action == null )
            throw new IllegalArgumentException( "action must be not null" );
        
        try
        {
            // A null filter means every directory is entered, so each node, folder or file,
            // reaches the action in pre-order.
            TreeStructureIterator iterator = new TreeStructureIterator( null, rootFile );
            for ( iterator.first(); !iterator.isDone(); iterator.next() )
            {
                // Every node must be an ArrayListVirtualFile, or this cast throws
                // ClassCastException.
                action.execute( (ArrayListVirtualFile) iterator.currentItem() );
            }
        }
        catch (IllegalArgumentException e)
        {
            // Reached for an empty or non-directory root. Also reached when the action throws
            // IllegalArgumentException, which stops the traversal early.
            return;
        }
    }
    
    private boolean deleteVirtualFile(ArrayListVirtualFile vFile)
    {
        ArrayListVirtualFile vParent = vFile.getParent();
        return vParent.removeChild(vFile);
    }
    
    private void clean(ArrayListVirtualFile vFile)
    {
        // Climbs from vFile, removing each node left with no children from its parent; the topmost
        // node, whose parent is null, is not removed.
        while (vFile != null && vFile.getChildren().size() == 0)
        {
            ArrayListVirtualFile vParent = vFile.getParent();
            if (vParent != null)
            {
                vParent.removeChild(vFile);
            }
            vFile = vParent;
        }
    }

    /**
     * Used to filter a subset of nodes
     *
     */
    public static interface SelectionCondition
    {
        /**
         * If true is returned element passed will be selected, otherwise skipped
         * @param node 
         * @return true if passed node meet the condition, otherwise false
         */
        public boolean select ( VirtualFile node );
        
        /**
         * If true is returned iteration is not halted, otherwise it halts
         * @return true or false to continue or halt iteration
         */
        public boolean continueIteration ();
    }
    
    /**
     * Interface to perform abritrary task on all remaining elements in structure
     *
     */
    public static interface Action
    {
        /**
         * Used called for each node in the structure passing it
         * @param node
         */
        public void execute ( ArrayListVirtualFile node );
    }
}
