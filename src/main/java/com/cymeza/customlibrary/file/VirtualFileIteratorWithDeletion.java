package com.cymeza.customlibrary.file;

import com.cymeza.customlibrary.Iterator;
import com.cymeza.customlibrary.file.virtualfile.RealFileVirtualFile;
import com.cymeza.customlibrary.file.virtualfile.VirtualFile;

import java.util.ArrayList;

/**
 * To traverse a tree structure with Iterator interface
 *
 */
public class VirtualFileIteratorWithDeletion implements Iterator
{
    protected TreeStructureIteratorFilter folderFilter;
    protected ArrayList<? extends VirtualFile> currentChildrens;
    protected VirtualFile currentFolder;
    protected VirtualFile root;
    /**
     * Stack of positions per level. A -1 at the root level marks "before the first child", which
     * previous() leaves after child 0 of root is deleted.
     */
    protected ArrayList<Integer> indices;

    /**
     * Traverse a tree structure starting by root
     * @param folderFilter
     * @param root to start iteration
     * @throws IllegalArgumentException if root is not a directory or is empty
     */
    public VirtualFileIteratorWithDeletion(TreeStructureIteratorFilter folderFilter, VirtualFile root) throws IllegalArgumentException 
    {
        if ( !root.isDirectory() )
        {
            throw new IllegalArgumentException("This VirtualFile " + root.getPath() + " is not a directory.");
        }
        ArrayList<? extends VirtualFile> folderChildrens = root.getChildren();
        if (folderChildrens == null || folderChildrens.size() == 0)
        {
            throw new IllegalArgumentException("The directory " + root.getPath() + " is empty.");
        }
        this.folderFilter = folderFilter;
        this.root = root;
        this.indices = new ArrayList<Integer>();
    }

    public void first()
    {
        currentFolder = root;
        currentChildrens = currentFolder.getChildren();
        indices.clear();
        indices.add(new Integer(0));
    }

    public void next()
    {
        // Returns at once once the stack has been emptied, e.g. by setIterationDone().
        if (indices.size() == 0)
            return;
        int currentIndex = indices.get(indices.size() - 1).intValue();
        // Leaves the -1 marker: move to child 0 if the root still has children, otherwise empty
        // the stack so iteration ends.
        if (currentIndex == -1 && indices.size() == 1)
        {
            if (currentChildrens != null && currentChildrens.size() != 0)
            {
                goToNext();
            }
            else
            {
                indices.remove(0);
            }
            return;
        }
        
        // An index past the end is clamped to the last child for this lookup.
        if (currentIndex >= currentChildrens.size())
        {
            currentIndex = currentChildrens.size() - 1;
        }
        
        
        VirtualFile virtualFile = currentChildrens.get(currentIndex);
        if ( virtualFile.isDirectory() && (folderFilter == null || !folderFilter.avoid(virtualFile)) )
        {
            goInside();
        }
        else
        {
            goToNextOrToParent();
        }
    }
    
    /**
     * Moves to the pre-order predecessor, so the following next() lands on the element after a
     * deleted one. At index 0 the predecessor is the parent folder, or the -1 marker at the root
     * level.
     */
    protected void previous()
    {
        int currentIndex = indices.get(indices.size() - 1);
        if (currentIndex == 0)
        {
            if (indices.size() == 1)
            {
                currentFolder = root;
                currentChildrens = currentFolder.getChildren();
                goToPrevious();
            }
            else
            {
                goToParent();
            }
        }
        else
        {
            // Otherwise step back one sibling, then descend into the last child of each non-empty
            // directory. E.g. with child 1 a folder holding only a file, [2] becomes [1, 0].
            goToPrevious();
            currentIndex = indices.get(indices.size() - 1);
            VirtualFile virtualFile = currentChildrens.get(currentIndex);
            while (virtualFile.isDirectory() && virtualFile.getChildren() != null && virtualFile.getChildren().size() != 0)
            {
                currentFolder = virtualFile;
                ArrayList<? extends VirtualFile> children = virtualFile.getChildren();
                currentChildrens = children;
                indices.add(new Integer(children.size() -1 ));
                virtualFile = children.get(children.size() - 1);
            }
        }
    }
    
    protected void goToPrevious()
    {
        indices.set( indices.size() - 1,
                       new Integer( indices.get(indices.size()-1 ).intValue() - 1 ) );
    }

    protected void goToNextOrToParent()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();

        VirtualFile virtualFile = currentChildrens.get(currentIndex);

        if (currentIndex >= currentChildrens.size() - 1)
        {
            while ( currentIndex >= currentChildrens.size() - 1 && indices.size() != 0 )
            {

                goToParent();
                if (indices.size() != 0)
                {
                    currentIndex = indices.get(indices.size() - 1).intValue();
                }
            }
        }
        if (indices.size() != 0)
        {
            goToNext();
        }
    }

    protected void goToNext()
    {
        indices.set( indices.size() - 1,
                       new Integer( indices.get(indices.size()-1 ).intValue() + 1 ) );
    }

    protected void goInside()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();

        VirtualFile virtualFile = currentChildrens.get(currentIndex);

        ArrayList<? extends VirtualFile> folderChildrens = virtualFile.getChildren();

        if ( folderChildrens == null || folderChildrens.size() == 0)
        {
            goToNextOrToParent();
        }
        else
        {
            currentChildrens = folderChildrens;
            currentFolder = virtualFile;
            indices.add(new Integer(0));
        }
    }

    protected void goToParent()
    {
        if ( indices.size() > 1 )
        {
            currentFolder = currentFolder.getParent();
            currentChildrens = currentFolder.getChildren();
        }
        indices.remove(indices.size() - 1);
    }

    public boolean isDone()
    {
        if (indices.size() == 0)
            return true;
        return false;
    }

    public VirtualFile currentItem()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();

        return currentChildrens.get(currentIndex);
    }
    
    /**
     * Current item returned by this iterator is removed from parent or as child
     * from an ArrayList.
     * When deleting a VirtualFile it must be fully managed by the user, this method
     * is designed to delete an element from iteration without asking for a clean operation of parents
     * <p>
     * After removal, current is set to previous
     * @return true if current element was deleted, false otherwise
     */
    public boolean deleteCurrentElement()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();
        // Removal goes through currentFolder, using the index read before previous() moves the
        // stack.
        boolean deleted = currentFolder.removeChild(currentChildrens.get(currentIndex));
        updateChildrenForRealFileVirtualFile(currentChildrens, currentIndex, deleted);
        if (deleted)
        {
            previous();
        }
        return deleted;
    }
    
    /**
     * The entry is also removed from the list held here, at the index the deleted element had,
     * only when that list holds RealFileVirtualFile elements. This keeps later indices referring
     * to the shortened list.
     */
    private void updateChildrenForRealFileVirtualFile(ArrayList<? extends VirtualFile> children, int currentIndex, boolean deleted)
    {
        if (children != null && children.size() > 0 && deleted)
        {
            if (children.get(0) instanceof RealFileVirtualFile)
            {
                children.remove(currentIndex);
            }
        }
    }
    
    /**
     * Current item returned by this iterator is removed from parent or as child
     * from an ArrayList.
     * If the parent of current element has no children after removal then it is removed from
     * grandparent and so on up the tree structure.
     * <p>
     * After removal, current is set to previous
     * @return true if the last removal succeeded, false otherwise
     */
    public boolean deleteAndCleanCurrentElement()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();
        boolean deleted = currentFolder.removeChild(currentChildrens.get(currentIndex));
        updateChildrenForRealFileVirtualFile(currentChildrens, currentIndex, deleted);
        if (deleted)
        {
            // Keep the list the element came from. It is empty only if the deleted element was the
            // only child. In that case previous() has moved to the parent folder, now empty, and
            // the loop removes it in turn.
            ArrayList<? extends VirtualFile> children = currentChildrens;
            previous();
            boolean result = deleted;
            while (children.size() == 0 && indices.size() != 0)
            {
                currentIndex = indices.get(indices.size() - 1);
                // -1 means root's own list became empty. The root is not removed; the stack is
                // popped and iteration ends.
                if (currentIndex != -1)
                {
                    // result holds only the latest removal, as the return value documents.
                    result = deleted && currentFolder.removeChild(currentChildrens.get(currentIndex));
                    updateChildrenForRealFileVirtualFile(currentChildrens, currentIndex, result);
                    children = currentChildrens;
                    previous();
                }
                else
                {
                    goToParent();
                }
            }
            deleted = result;
        }
        return deleted;
    }
    
    /**
     * To force iteration to terminate
     */
    public void setIterationDone()
    {
        // An empty stack makes isDone() true and next() a no-op.
        indices.clear();
    }


    /**
     * To select a subset of elements from a tree
     *
     */
    public static interface TreeStructureIteratorFilter 
    {
        /**
         * @param file on which to decide if to avoid or not
         * @return true if the element must be avoided from iterator, false otherwise
         */
        public boolean avoid( VirtualFile file );
    }
}
