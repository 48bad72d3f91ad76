package com.cymeza.sqlitedatabase.virtualfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class represent a VirtualFile, which is a folder or a file. 
 * It is n-ary tree node element, and is used as base class to define custom virtual files.
 * It extends {@link com.cymeza.sqlitedatabase.virtualfile.NodeElement} class
 * and implements {@link com.cymeza.sqlitedatabase.virtualfile.TreeStructureIterator.TreeElement} interface.
 * It can also be used during a traverse of a structure
 * calling the protected methods setComparatorsToChild and setComparatorsToParent 
 * in order to have different sorting of the children through the whole structure.
 */
public abstract class VirtualFile extends NodeElement implements com.cymeza.sqlitedatabase.virtualfile.TreeStructureIterator.TreeElement{
	
    
    //The comparator of the list of children of this folder, if it is a folder
	protected Comparator childrenComparator;
	//The List of the comparator, used to set
    //a specific Comparator for the current level of the tree, so that the user can have 
    //a different sorting for the VirtualFiles of each level of the Tree structure.
	protected List<Comparator> listOfComparator;
	//The index of the comparator that have to be set for the children in the list of Comparators
	//set as listOfComparator
	protected int comparatorIndex = 0; //0 --> the first comparator will be used 
	
	/**
	 * Set the children comparator for the list of children
	 * @param childrenComparator the comparator to set
	 */
	public void setChildrenComparator(Comparator childrenComparator){
		// The reference is stored as given, so the list is sorted by whatever comparator is set at
		// the time sortChildren runs.
		this.childrenComparator = childrenComparator;
	}

	/**
	 * Set the list of comparators.
	 * @param listOfComparator the list to set
	 */
	public void setComparatorList(List<Comparator> listOfComparator){
		// The list is shared by reference: setComparatorsToChild and setComparatorsToParent hand
		// the same list object to every node they touch.
		this.listOfComparator = listOfComparator;
	}
	
	/**
	 * 
	 * This method sets the comparator and the list of comparators 
	 * from this node to the passed child.
	 * This is useful when traversing the whole structure from top to bottom,
	 * this way the user can have different comparators for children of different levels.
	 * 
	 * @param child the child to which set the next comparator of the list.
	 */
	protected void setComparatorsToChild(VirtualFile child) {
		//If there is a list of comparator and it contains at least one element
		//and the traversing is on levels that have a next comparator
		//the childrenComparator of the child is the next one in the list.
		//If it is the last comparator then it will not be used
		if(listOfComparator != null && listOfComparator.size() > 0 && comparatorIndex < listOfComparator.size() - 1 && comparatorIndex >= 0)
		{
			// The child gets the next comparator only while one exists. With 3 comparators, index
			// 0 gives the child list[1] and index 1 gives list[2]. At index 2 the child keeps its
			// current comparator.
			child.setChildrenComparator(listOfComparator.get(comparatorIndex + 1));
		} 
		// The index is incremented even when no comparator was passed or the list is null, so it
		// keeps tracking the depth below the first node. It can exceed the last position of the
		// list.
		child.comparatorIndex = comparatorIndex + 1;
		child.setComparatorList(listOfComparator);
	}

	/**
	 * 
	 * This method sets the comparator and the list of comparators
	 * from this node to the passed parent.
	 * This is useful when traversing the whole structure from bottom to top,
	 * this way the user can have different comparators for children of different levels.
	 * @param parent the parent to which set the children comparator passed by the child.
	 */
	protected void setComparatorsToParent(VirtualFile parent) {
		//If there is a list of comparator and it contains at least one element
		//and the traversing is on levels that have a previous comparator
		//the childrenComparator of the parent is the previous one in the list
		if(listOfComparator != null && listOfComparator.size() > 0 && comparatorIndex < listOfComparator.size() + 1 && comparatorIndex > 0)
		{
			parent.setChildrenComparator(listOfComparator.get(comparatorIndex - 1));
		} 
		// At index 0 the parent gets -1. The guard in setComparatorsToChild rejects -1, so that
		// parent will pass no comparator to its children.
		parent.comparatorIndex = comparatorIndex - 1;
		parent.setComparatorList(listOfComparator);
	}
	
	/**
	 * Apply the sorting of the list of VirtualFiles if and only if the childrenComparator of 
	 * this instance is not null.
	 */
	protected ArrayList<? extends VirtualFile> sortChildren(ArrayList<? extends VirtualFile> children){
		// A null comparator leaves the children in their current order.
		if(childrenComparator != null)
		{
			// The sort is in place, so the returned list is the same object that was passed in.
			Collections.sort(children, childrenComparator);
		}
		return children;
	}
	
	 /**
     * Add a new <code>child</code> to this element.
     * @param child the <code>VirtualFile</code> that will be added to this element
     * @return the Node element added to this element.
     */
	public abstract VirtualFile addChild(VirtualFile child) throws com.cymeza.sqlitedatabase.virtualfile.SameNameException, NotValidMethodException;
	
    
	/**
     * Creates a new child with the name given and adds it to this element.
     * @param name the name of the child that will be added to this element
     * @return the Node element added to this element.
     */
	public abstract VirtualFile addChild(String name) throws com.cymeza.sqlitedatabase.virtualfile.SameNameException, NotValidMethodException;
	
	/**
     * Creates a new child with the name and content given and adds it to this element.
     * @param name the name of the child that will be added to this element
     * @param content the content of the child that will be added to this element
     * @return the Node element added to this element.
     */
	public abstract VirtualFile addChild(String name, Object content) throws com.cymeza.sqlitedatabase.virtualfile.SameNameException, NotValidMethodException;
	
	/**
     * Delete the  <code>child</code> of this element.
     * @param child the <code>VirtualFile</code> that will be deleted.
     * @return <code>true</code> if the <code>child</code> has been deleted, <code>false</code> otherwise.
     */
	public abstract boolean removeChild(VirtualFile child);
	
	/**
	 * Get the child of this element with the given name.
	 * @param childName the name of the child of this element.
	 * @return The found child.
	 */
	@Override
	public abstract VirtualFile getChildByName(String childName);
	/**
     * Create a deep copy of this element.
     * @param name the name of the copy that will be created.
     * @return the <code>VirtualFile</code> that is a deep copy of this element.
     */
	public abstract VirtualFile cloneRecursively(String name);
	
	/**
     * Create a shallow copy of this element.
     * @return the <code>VirtualFile</code> that is a shallow copy of this element.
     */
	@Override
	public abstract VirtualFile clone();
	
	/**
	 * Rename this node element with <code>newName</code>.
	 * @param newName the new name of this element
	 */
	public abstract void rename(String newName);

	/**
	 * If this element is a folder, so if it contains a list of children,
	 * this method return the children of this element.
	 * @return the list of children of this element.
	 */
	@Override
	public abstract ArrayList<? extends VirtualFile> getChildren();

	/**
	 * A folder can contain other elements. 
	 * @return  <code>true</code> if this is a folder, <code>false</code> otherwise.
	 */
	@Override
	public abstract boolean isDirectory();
	
	/**
	 * @return  <code>true</code> if this is a ending node (a file), <code>false</code> otherwise.
	 */
	@Override
	public abstract boolean isEndingNode();

	/**
	 * Every Ending node contains an Object (the content of a file) 
	 * @return content of this file element
	 */
	@Override
	public abstract Object getContent();
	
	
	@Override
	public abstract String getPath();

	@Override
	public abstract String getName();
	
	/**
	 * @return the parent of this element.
	 */
	@Override
	public abstract VirtualFile getParent();

	

}
