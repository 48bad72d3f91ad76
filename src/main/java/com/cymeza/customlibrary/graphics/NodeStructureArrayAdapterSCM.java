/*
 * Holds the child NodeElements of one parent node as single-choice list rows and remembers the
 * selected child by name, so the choice can be restored after the list is refilled.
 * updateAfterNodeStructureModified reloads rows from a parent node and re-selects the remembered
 * name, either for the current parent or for a new parent with the same path. addAll takes the
 * parent from the first added element. A shared Enabler can block clicks on every row at once.
 * Each row shows the node name through an inner view callback, and the main item view is left to
 * subclasses.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymeza.customlibrary.Enabler;
import com.cymeza.sqlitedatabase.virtualfile.NodeElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Subclass of {@link SingleChoiceModeLikeAdapter}, the requirement for this class is that the items of this 
 * {@link android.widget.ArrayAdapter} are {@link NodeElement} instance.<br/>
 * The view of each item is used as a TextView showing the name of the node.
 */
public abstract class NodeStructureArrayAdapterSCM<T> extends SingleChoiceModeLikeAdapter implements NodeStructureSimpleObserver.NodeStructureArrayAdapterInterface{

	/**
	 * Gates isEnabled(pos): stopClickListeners and startClickListeners toggle it, and while it is
	 * off every row reports disabled.
	 */
	protected Enabler clickableModifier;
	/**
	 * Only disableItems, enableItems and areItemsEnable touch this, and no row check here reads
	 * it.
	 */
	protected Enabler enableModifier;
	/**
	 * Set by addAll from the first child's parent, or by updateAfterNodeStructureModified. While
	 * it is null, setSelectedItemByName always returns false.
	 */
	protected NodeElement parentNode;
	
	/**
	 * Written by setSelectedItem and kept across clear/addAll, so the same child can be found
	 * again by name even when its position changes.
	 */
	protected String selectedNodeName;
	
	/**
	 * Every constructor calls this after super, so the callback and both Enablers exist before the
	 * adapter is used.
	 */
	private void commonConstructor(){
		super.setGetViewCallback(new ThisGetViewCallback());
		clickableModifier = new Enabler(Enabler.Mode.NOT_EQUAL);
		enableModifier = new Enabler(Enabler.Mode.NOT_EQUAL);
	}

	public NodeStructureArrayAdapterSCM(Context context,
			int resource) {
		super(context, resource);
		commonConstructor();
	}

	public NodeStructureArrayAdapterSCM(Context context, int resource,
			List objects) {
		super(context, resource, objects);
		commonConstructor();
	}

	public NodeStructureArrayAdapterSCM(Context context, int resource,
			Object[] objects) {
		super(context, resource, objects);
		commonConstructor();
	}

	public NodeStructureArrayAdapterSCM(Context context,
			int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
		commonConstructor();
	}

	public NodeStructureArrayAdapterSCM(Context context,
			int resource, int textViewResourceId, List objects) {
		super(context, resource, textViewResourceId, objects);
		commonConstructor();
	}

	public NodeStructureArrayAdapterSCM(Context context,
			int resource, int textViewResourceId, Object[] objects) {
		super(context, resource, textViewResourceId, objects);
		commonConstructor();
	}
	
	@Override
	public void stopClickListeners(){
		clickableModifier.enable(false);
	}

	@Override
	public void startClickListeners(){
		clickableModifier.enable(true);
	}

	@Override
	public void updateAfterNodeStructureModified(NodeElement parentNode){
		// A null argument means the current parent's children changed, so the same parent is
		// reloaded. If both are null, nothing happens.
		if(parentNode == null && this.parentNode != null){
			clear();
			addAll(this.parentNode.getChildren());

			
			// If the remembered child is gone, clear the selection and forget the name.
			// setSelectedItem(-1) leaves selectedNodeName untouched, so it is nulled here.
			if(selectedNodeName != null)
				if (!setSelectedItemByName(selectedNodeName)) {
					setSelectedItem(-1);
					selectedNodeName = null;
				}
		}else if(parentNode != null){
			// Take the old path before overwriting the field. Example: old "root/a" and new
			// "root/b" differ, so the rows change but the name is not re-selected. An old value of
			// null never equals the new path.
			String oldParentNodePath = this.parentNode != null ? this.parentNode.getPath(): null;
			String newParenTNodePath = parentNode.getPath();

			this.parentNode = parentNode;
			
			clear();
			addAll(this.parentNode.getChildren());

			// the selection is kept only if the parent node is still the same
			if(newParenTNodePath.equals(oldParentNodePath)){
				if(selectedNodeName != null)
					if (!setSelectedItemByName(selectedNodeName)) {
						setSelectedItem(-1);
						selectedNodeName = null;
					}
			}

		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public NodeElement getSelectedNode(){
		// A position of -1 means no selection, so this returns null.
		int pos = getSelectedItemPosition();
		return pos > -1 ? (NodeElement)getItem(pos) : null;
	}
	
	public boolean setSelectedItemByName(String name){
		boolean result = false;
		if(parentNode != null){
			// The child is looked up on the parent node, then found among the rows with
			// ArrayAdapter.getPosition. An absent child gives -1 and fails the range check, so the
			// method returns false.
			NodeElement elem = parentNode.getChildByName(name);
			int pos = getPosition(elem);
			if(pos > -1 && pos < getCount()){
				setSelectedItem(pos);
				result = true;
			}
		}
		
		return result;
	}
	
	@SuppressWarnings("unused")
	private int findPositionOfChildByName(NodeElement node , String name){
		int position = -1;
		ArrayList<? extends NodeElement> children = node.getChildren();
		for(int i = 0; position == -1 && i < children.size(); i++)
			if(name.equals(children.get(i).getName()))
				position = i;
		
		return position;
	}
	
	@Override
	public boolean setSelectedNode(String name){
		boolean result = false;
		result = setSelectedItemByName(name);
		
		return result;
	}
	
	public boolean areElementsClickable(){
		return clickableModifier.isEnabled();
	}



	@Override
	public void setSelectedItem(int pos) {
		// The superclass is updated first, then the name is recorded. A -1 or out-of-range
		// position keeps the old name.
		super.setSelectedItem(pos);
		if(pos > -1 && pos < getCount()){
			NodeElement elem = (NodeElement) getItem(pos);
			if(elem != null)
				selectedNodeName = elem.getName();
		}
	}

	@Override
	public void addAll(Collection collection){
		// A null collection is ignored. An empty one, or one whose first element is not a
		// NodeElement, leaves parentNode unchanged. Adding the children of folder "docs" sets
		// parentNode to "docs".
		if(collection != null){
			super.addAll(collection);

			if(collection.size() != 0){
				Object[] array = collection.toArray(new Object[collection.size()]);
				if(array.length != 0 && array[0] instanceof NodeElement){
					parentNode = ((NodeElement)array[0]).getParent();
				}
			}
		}
	}
	
	@Override
	public boolean isEnabled(int pos) {
		// While clicks are stopped, every position returns false, so the ListView ignores taps.
		if(clickableModifier.isEnabled())
			return super.isEnabled(pos);
		
		return false;
	}
	
	protected abstract View getTheMainItemView(int position,
			View convertView, ViewGroup parent,
			SingleChoiceModeLikeAdapter adapter);
	
	public void disableItems(){
		enableModifier.enable(false);
	}
	
	public void enableItems() {
		enableModifier.enable(true);
	}
	
	public boolean areItemsEnable(){
		return enableModifier.isEnabled();
	}
	
	
	public class ThisGetViewCallback implements SingleChoiceModeLikeAdapter.GetViewCallback{

		@Override
		public View onNullConvertView(int position, LayoutInflater inflater, ViewGroup parent, SingleChoiceModeLikeAdapter adapter) {
			// Inflates without attaching (attachToRoot false), leaving the ListView to add the
			// row.
			return mInflater.inflate(resourceID, parent, false);
		}

		@Override
		public void onNonNullConvertView(int position, View convertView, ViewGroup parent,
				SingleChoiceModeLikeAdapter adapter) {
		}

		@Override
		public View onGetView(int position, View convertView, ViewGroup parent,
				SingleChoiceModeLikeAdapter adapter) {
			NodeElement element = null;
			try{
				// If the position is out of range, the stack trace is printed and the view is
				// returned without new text. The cast below requires the inflated row's root to be
				// a TextView.
				element = (NodeElement) getItem(position);
			}catch(IndexOutOfBoundsException e){
				e.printStackTrace();
			}
			if(element != null)
				((TextView)convertView).setText(element.getName());
			
			return convertView;
		}
		
		@Override
		public View getTheMainItemView(int position,
				View convertView, ViewGroup parent,
				SingleChoiceModeLikeAdapter adapter) {
			// Forwards to the enclosing adapter's abstract method, which the subclass implements.
			return NodeStructureArrayAdapterSCM.this.getTheMainItemView(position, convertView, parent, adapter);
		}
		
	}


	@Override
	public ArrayAdapter getAdapter() {
		// Returning this lets the observer call clear and addAll, which run the overrides above.
		return this;
	}

	

}
