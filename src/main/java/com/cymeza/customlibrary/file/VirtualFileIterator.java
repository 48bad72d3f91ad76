/*
 * Walks a tree of ArrayListVirtualFile nodes depth-first in pre-order through the
 * first/next/isDone/currentItem protocol. The current node is marked by a stack of child indices,
 * one per open folder level, together with the children list of the deepest open folder. next
 * descends into a non-empty directory that the filter does not avoid; otherwise it advances,
 * popping levels whose lists are used up. Iteration ends when the stack is empty, and first must
 * be called before next or currentItem.
 */
package com.cymeza.customlibrary.file;

import com.obdatec.utility.Iterator;
import com.cymeza.sqlitedatabase.virtualfile.ArrayListVirtualFile;

import java.util.ArrayList;

/**
 * To traverse a tree structure with Iterator interface
 *
 */
public class VirtualFileIterator implements Iterator
{
    private VirtualFileIteratorFilter folderFilter;
    private ArrayList<ArrayListVirtualFile> currentChildrens;
    private ArrayListVirtualFile currentFolder;
    private ArrayListVirtualFile root;
    /**
     * The last entry is the position in currentChildrens, and the size is the depth below root
     * plus one.
     */
    private ArrayList<Integer> indices;

    /**
     * Traverse a tree structure starting by root
     * @param folderFilter
     * @param root to start iteration
     * @throws IllegalArgumentException if root is not a directory or is empty
     */
    public VirtualFileIterator( VirtualFileIteratorFilter folderFilter, ArrayListVirtualFile root ) throws IllegalArgumentException 
    {
        if ( !root.isDirectory() )
        {
            throw new IllegalArgumentException("This VirtualFile is not a directory.");
        }
        ArrayList<ArrayListVirtualFile> folderChildrens = root.getChildren();
        // Rejecting an empty root lets currentItem return root's first child right after first.
        if (folderChildrens == null || folderChildrens.size() == 0)
        {
            throw new IllegalArgumentException("The directory is empty.");
        }
        this.folderFilter = folderFilter;
        this.root = root;
        this.indices = new ArrayList<Integer>();
    }

    @Override
    public void first()
    {
        currentFolder = root;
        currentChildrens = currentFolder.getChildren();
        indices.add(new Integer(0));
    }

    @Override
    public void next()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();

        ArrayListVirtualFile virtualFile = currentChildrens.get(currentIndex);

        // With a null filter every directory is entered; an avoided directory is still returned,
        // but its contents are skipped.
        if ( virtualFile.isDirectory() && (folderFilter == null || !folderFilter.avoid(virtualFile)) )
        {
            goInside();
        }
        else
        {
            goToNextOrToParent();
        }
    }

    private void goToNextOrToParent()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();

        ArrayListVirtualFile virtualFile = currentChildrens.get(currentIndex);

        if (currentIndex >= currentChildrens.size() - 1)
        {
            // Pops levels while the index sits on the last child; e.g. indices [2,1] with a
            // 2-child folder under a 3-child root pops to [2], then, since 2 is root's last index,
            // to [], which ends iteration.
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

    private void goToNext()
    {
        indices.set( indices.size() - 1,
                       new Integer( indices.get(indices.size()-1 ).intValue() + 1 ) );
    }

    private void goInside()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();

        ArrayListVirtualFile virtualFile = currentChildrens.get(currentIndex);

        ArrayList<ArrayListVirtualFile> folderChildrens = virtualFile.getChildren();

        // An empty or childless directory is handled like a file.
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

    private void goToParent()
    {
        // At root level only the index is removed, which empties the stack.
        if ( indices.size() > 1 )
        {
            currentFolder = currentFolder.getParent();
            currentChildrens = currentFolder.getChildren();
        }
        indices.remove(indices.size() - 1);
    }

    @Override
    public boolean isDone()
    {
        if (indices.size() == 0)
            return true;
        return false;
    }

    @Override
    public ArrayListVirtualFile currentItem()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();

        return currentChildrens.get(currentIndex);
    }


    /**
     * To select a subset of elements from a tree
     *
     */
    public static interface VirtualFileIteratorFilter 
    {
        public boolean avoid( ArrayListVirtualFile file );
    }
}
