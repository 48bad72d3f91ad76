package com.cymeza.customlibrary.file;

import com.cymeza.customlibrary.Iterator;

import java.util.ArrayList;

/**
 * To traverse a tree structure with Iterator interface
 *
 */
public class TreeStructureIterator implements Iterator
{
    protected TreeStructureIteratorFilter folderFilter;
    protected ArrayList<? extends TreeElement> currentChildrens;
    protected TreeElement currentFolder;
    protected TreeElement root;
    /**
     * indices is a stack with one position per level, from the root's child list down to
     * currentChildrens; an empty stack means iteration is done.
     */
    protected ArrayList<Integer> indices;

    /**
     * Traverse a tree structure starting by root
     * @param folderFilter
     * @param root to start iteration
     * @throws IllegalArgumentException if root is not a directory or is empty
     */
    public TreeStructureIterator(TreeStructureIteratorFilter folderFilter, TreeElement root) throws IllegalArgumentException 
    {
        if ( !root.isDirectory() )
        {
            throw new IllegalArgumentException("This VirtualFile is not a directory.");
        }
        // Rejecting an empty root lets first() point at index 0 with no bounds check.
        ArrayList<? extends TreeElement> folderChildrens = root.getChildren();
        if (folderChildrens == null || folderChildrens.size() == 0)
        {
            throw new IllegalArgumentException("The directory is empty.");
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

    /**
     * Pre-order step: a directory the filter does not avoid is entered. An avoided directory is
     * still returned as an item; only its children are skipped. E.g. root [A, B] with A holding
     * [x] yields A, x, B.
     */
    public void next()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();

        TreeElement virtualFile = currentChildrens.get(currentIndex);

        if ( virtualFile.isDirectory() && (folderFilter == null || !folderFilter.avoid(virtualFile)) )
        {
            goInside();
        }
        else
        {
            goToNextOrToParent();
        }
    }

    protected void goToNextOrToParent()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();

        TreeElement virtualFile = currentChildrens.get(currentIndex);

        // At the last child, pop levels until one still has a later sibling. With only the root
        // level left, goToParent empties the stack and iteration ends.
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

        TreeElement virtualFile = currentChildrens.get(currentIndex);

        ArrayList<? extends TreeElement> folderChildrens = virtualFile.getChildren();

        // An empty directory is returned itself but not entered, so it is passed over like a file.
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
        // At the top level currentFolder stays root; only the index is dropped, leaving the stack
        // empty.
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

    public TreeElement currentItem()
    {
        int currentIndex = indices.get(indices.size() - 1).intValue();

        return currentChildrens.get(currentIndex);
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
        public boolean avoid( TreeElement file );
    }

    /**
     *
     * A node interface of the tree
     * 
     *
     */
    public static interface TreeElement
    {
        /**
         * @return list of childrens that this tree contains, if this element is a leaf returns null
         */
        public ArrayList<? extends TreeElement> getChildren();

        /**
         * @return true if this element is a directory, false otherwise
         */
        public boolean isDirectory();

        /**
         * @return parent of this element
         */
        public TreeElement getParent();
    }
}
