/*
 * Lists the items that an ItemManager supplies, with a remove control on each row and an add
 * action. The add action is either a separate Button or a trailing list row. As an Observer,
 * update clears the rows and refills them from getItems. The add and remove clicks only call the
 * manager, and the rows here change only when update runs.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeza.customlibrary.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RemovableItemsUI implements Observer{
	protected RemovableItemsAdapter adapter;
	protected ListView itemsList;
	protected Button addButton;
	protected ItemManager itemManager;
	/**
	 * Layout of the trailing add row, used only when there is no addButton.
	 */
	protected int lastItemID;
	protected Context mContext;
	protected int mItemResourceID;
	
	public static interface ItemManager{
		List getItems();
		void addItem();
		void removeItem(Object item); 
		String getItemName(Object item);
	}
	
	public void setItemManager(ItemManager manager){
		itemManager = manager;
	}
	
	public RemovableItemsUI(Context context, ListView itemsList, int lastItemID, ItemManager itemManager){
		this(context, itemsList, R.layout.item_removable, lastItemID, itemManager);
	}
	
	public RemovableItemsUI(Context context, ListView itemsList, int itemResourceID, int lastItemID, ItemManager itemManager){
		this.itemsList = itemsList;
		this.addButton = null;
		// A value of 0 selects the library's default trailing-row layout.
		if(lastItemID == 0)
			this.lastItemID = R.layout.list_last_item_add;
		else
			this.lastItemID = lastItemID;
		this.mContext = context;
		this.mItemResourceID = itemResourceID;
		this.itemManager = itemManager;
		
		initViews();
	}
	
	public RemovableItemsUI(Context context, ListView itemsList, Button addButton, ItemManager itemManager){
		this(context, itemsList, R.layout.item_removable, addButton, itemManager);
	}
	
	public RemovableItemsUI(Context context, ListView itemsList, int itemResourceID, Button addButton, ItemManager itemManager){
		this.itemsList = itemsList;
		this.addButton = addButton;
		this.mContext = context;
		this.mItemResourceID = itemResourceID;
		this.itemManager = itemManager;
		
		initViews();
	}
	
	private void initViews(){
		// Built with a null callback, so the list stays empty until the first update.
		adapter = new RemovableItemsAdapter(mContext, mItemResourceID, null);
		if(itemsList != null)
			itemsList.setAdapter(adapter);

		// The add action is wired to exactly one place, the Button if one was given and otherwise
		// the trailing row.
		if(addButton != null)
			addButton.setOnClickListener(new AddButtonClickListener());
		else
			adapter.setLastItemClickListener(new AddButtonClickListener());
	}

	@Override
	public void update(Observable observable, Object data) {
		// The observable and data are ignored. The manager's full list replaces the rows each
		// time.
		if(itemManager != null && adapter != null){
			adapter.clear();
			adapter.addAll(itemManager.getItems());
		}
	}

	private class RemovableItemsAdapter extends SelectableListAdapter{

		public RemovableItemsAdapter(Context context, int resource,
				SelectableListAdapter.GetViewCallback mCallback) {
			super(context, resource, mCallback);
		}

		@Override
		public void initItemElements(TextView itemName, ImageView itemRemoveButton,
				int position, View convertView, ViewGroup parent,
				SelectableListAdapter adapter) {
			// Selecting the TextView lets a marquee-ellipsized name scroll.
			itemName.setSelected(true);
			
			Object item = adapter.getItem(position);
			itemName.setText(itemManager != null ? itemManager.getItemName(item) : "");
			// The item is stored as a tag under a resource key, so RemoveItemListener can read it
			// back when the button is clicked.
			itemRemoveButton.setTag(R.id.convert_view_tag_key_item, item);
			itemRemoveButton.setOnClickListener(new RemoveItemListener());
			
		}

		@Override
		public int provideLayoutResourceIdForLastElement() {
			// Returns 0 when a Button handles adding, and the trailing-row layout otherwise.
			return addButton != null ? 0 : lastItemID; 
		}
		
	}
	
	private class RemoveItemListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// If no tag was set, or there is no manager, the click does nothing.
			Object item = v.getTag(R.id.convert_view_tag_key_item);
			if(item != null && itemManager != null)
				itemManager.removeItem(item);
		}
		
	}

	private class AddButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(itemManager != null)
				itemManager.addItem();
		}
		
	}
	
}
