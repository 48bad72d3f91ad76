/*
 * Backs a list of checkable rows and keeps each item's checked state in a map keyed by the item
 * object, not by position. When a subclass supplies a footer layout, a placeholder object is kept
 * as the final entry and shown with that layout; the add, addAll and clear overrides take it out
 * and put it back so it stays last. Rows are built and bound through a pluggable callback. The
 * standard callback inflates the row, caches its views in a holder, restores the check box from
 * the map and writes user clicks back to it. Selected items are read back by walking the entries
 * and skipping the placeholder.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.cymeza.customlibrary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class SelectableListAdapter extends ArrayAdapter {

    //////////  To implement for additional layout elements       ////////////////

    public abstract int provideLayoutResourceIdForLastElement();

    /**
     * Called for each regular row after its check box is bound, with the holder's text and icon
     * views, to fill in the item's own content.
     */
    public abstract void initItemElements(TextView text, ImageView icon, int position, View convertView, ViewGroup parent, SelectableListAdapter adapter);

    //////////  To implement for additional layout elements     ////////////////

    protected int resourceID;
    public int itemBackgroundID = 0;
    /**
     * Checked state per item object; equal items share one entry, so checking one marks all its
     * duplicates.
     */
    protected HashMap<Object, Boolean> itemMap;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected View.OnClickListener lastItemClickListener;
    protected GetViewCallback getViewCallback;
    protected OnItemCheckListener checkListener;
    /**
     * Tag keys for row views, reassigned from resource ids on every construction as keyed setTag
     * requires.
     */
    public static int HOLDER_KEY;
    public static int LAST_ITEM_KEY;
    /**
     * Stands for the footer row; it is created only when a footer layout is provided.
     */
    protected Object dumbObject;

    public SelectableListAdapter(Context context) {
        super (context, R.layout.item_selectable);
        // The field is still null here, so commonConstructor installs a standard callback, and the
        // next line replaces it with another standard one.
        commonConstructor(context, R.layout.item_selectable, getViewCallback);
        this.getViewCallback = new StandardGetViewCallback();
    }

    public SelectableListAdapter(Context context, int resource, GetViewCallback callback) {
        super(context, resource);
        commonConstructor(context, resource, callback);
    }

    public SelectableListAdapter(Context context, int resource, GetViewCallback callback, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        commonConstructor(context, resource, callback);
    }

    public SelectableListAdapter(Context context, int resource, GetViewCallback callback, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        commonConstructor(context, resource, callback);
        // Every initial item starts unchecked; this runs after commonConstructor has made the
        // empty map.
        for (Object o : objects) {
            this.itemMap.put(o,false);
        }
    }

    public SelectableListAdapter(Context context, int resource, GetViewCallback callback, int textViewResourceId, Object[] objects) {
        // Copies the array into a growable list, because the fixed-size list from Arrays.asList
        // would reject the later adds of items and the placeholder.
        super(context, resource, textViewResourceId, new ArrayList<>(Arrays.asList(objects)));
        commonConstructor(context, resource, callback);
        for (Object o : objects) {
            this.itemMap.put(o,false);
        }
    }

    public SelectableListAdapter(Context context, int resource, GetViewCallback callback, List objects) {
        super(context, resource, objects);
        commonConstructor(context, resource, callback);
        for (Object o : objects) {
            this.itemMap.put(o,false);
        }
    }

    public SelectableListAdapter(Context context, int resource, GetViewCallback callback, Object[] objects) {
        super(context, resource, new ArrayList<>(Arrays.asList(objects)));
        commonConstructor(context, resource, callback);
        for (Object o : objects) {
            this.itemMap.put(o,false);
        }
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.checkListener = listener;
    }

    public void setLastItemClickListener(final View.OnClickListener lastItemClickListener) {
        this.lastItemClickListener = lastItemClickListener;
    }

    private void commonConstructor(Context context, int depAttributesResourceId, GetViewCallback callback) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.resourceID = depAttributesResourceId;
        if (callback != null) {
            this.getViewCallback = callback;
        } else {
            this.getViewCallback = new StandardGetViewCallback();
        }
        this.itemMap = new HashMap<>();
        // provideLayoutResourceIdForLastElement runs here, during superclass construction, so it
        // must not depend on subclass fields, which are not yet assigned; 0 means no footer.
        if (provideLayoutResourceIdForLastElement() != 0) {
            this.dumbObject = new Object();
            // Appended after any initial items, so the placeholder is the last entry.
            super.add(dumbObject);
        }
        HOLDER_KEY = R.id.convert_view_tag_key_holder;
        LAST_ITEM_KEY = R.id.convert_view_tag_key_last_item;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View theView;
        // The footer is at the last position only while a footer layout exists; it is tagged so a
        // recycled footer is never rebound as a regular row.
        if (position == getCount() - 1 && provideLayoutResourceIdForLastElement() != 0) {
            theView = this.getViewCallback.onLastItemGetView(convertView, parent, mInflater, this.provideLayoutResourceIdForLastElement());
            theView.setTag(LAST_ITEM_KEY, true);
        } else {
            if (provideLayoutResourceIdForLastElement() != 0) {
                // A recycled footer is dropped and a fresh row is built. The boolean cast relies
                // on every view this method returns carrying the LAST_ITEM_KEY tag, which both
                // branches set.
                if (convertView == null || (convertView != null && (boolean)convertView.getTag(LAST_ITEM_KEY)) == true ){
                    convertView = this.getViewCallback.onNullConvertView(position, mInflater, parent, this);
                }
                else
                    this.getViewCallback.onNonNullConvertView(position, convertView, parent, this);
            } else {
                if (convertView == null){
                    convertView = this.getViewCallback.onNullConvertView(position, mInflater, parent, this);
                }
                else {
                    this.getViewCallback.onNonNullConvertView(position, convertView, parent, this);
                }
            }
            // Marks the row as regular so it can be recycled for any non-footer position.
            convertView.setTag(LAST_ITEM_KEY, false);
            // Binding comes after the create or rebind step because the standard callback reads
            // the holder that step stored.
            theView = this.getViewCallback.onGetView(position, convertView, parent, this);
        }
        return theView;
    }

    @Override
    public void add(Object object) {
        // Example: [A, B, placeholder] plus C becomes [A, B], then [A, B, C], then [A, B, C,
        // placeholder]. Adding an item that is already in the map resets it to unchecked.
        if (provideLayoutResourceIdForLastElement() != 0)
            super.remove(dumbObject);
        super.add(object);
        this.itemMap.put(object,false);
        if (provideLayoutResourceIdForLastElement() != 0)
            super.add(dumbObject);
    }

    @Override
    public void addAll(final Collection collection) {
        if (provideLayoutResourceIdForLastElement() != 0)
            super.remove(dumbObject);
        super.addAll(collection);
        for (Object o : collection) {
            this.itemMap.put(o,false);
        }
        if (provideLayoutResourceIdForLastElement() != 0)
            super.add(dumbObject);
    }

    @Override
    public void addAll(Object[] objects) {
        if (provideLayoutResourceIdForLastElement() != 0)
            super.remove(dumbObject);
        super.addAll(objects);
        for (Object o : objects) {
            this.itemMap.put(o,false);
        }
        if (provideLayoutResourceIdForLastElement() != 0)
            super.add(dumbObject);
    }

    @Override
    public void clear() {
        super.clear();
        this.itemMap.clear();
        // The placeholder comes back after clearing, so an emptied adapter still has count 1 and
        // shows the footer.
        if (provideLayoutResourceIdForLastElement() != 0)
            super.add(dumbObject);
    }

    public void setGetViewCallback(GetViewCallback callback) {
        this.getViewCallback = callback;
    }

    public void setItemBackground(int resID) {
        this.itemBackgroundID = resID;
    }

    public void setSelectedItems(ArrayList<Object> indexes) {
        // Marks the given objects checked without unchecking others or refreshing the list;
        // visible boxes update on their next bind. Objects not in the list still get map entries.
        for (int i = 0; i < indexes.size(); i++) {
            final Object currentElement = indexes.get(i);
            itemMap.put(currentElement,true);
        }
    }

    public List<Object> getSelectedItems() {
        List<Object> elements = new ArrayList<>();
        int size = this.getCount();
        // Stops before the final index, which is the placeholder when a footer exists. With [A, B,
        // placeholder] indexes 0 and 1 are examined; with [A, B] index 0 is examined here and
        // index 1 below. Each examined item needs a map entry, because a missing one cannot be
        // unboxed.
        for (int i = 0; i < size - 1; i++) {
            Object o = this.getItem(i);
            if(itemMap.get(o) == true)
                elements.add(o);
        }
        // Without a footer the final index is a real item, so it is tested separately; the size
        // check keeps an empty adapter from reading index -1.
        if (provideLayoutResourceIdForLastElement() == 0 && size > 0) {
            Object o = this.getItem(size-1);
            if(itemMap.get(o) == true)
                elements.add(o);
        }
        return elements;
    }

    public class ViewHolder {
        public TextView text;
        public ImageView icon;
        public CheckBox checkButton;
    }

    public interface GetViewCallback {
        View onNullConvertView(int position, LayoutInflater mInflater, ViewGroup parent, SelectableListAdapter adapter);
        void onNonNullConvertView(int position, View convertView, ViewGroup parent, SelectableListAdapter adapter);
        View onGetView(int position, View convertView, ViewGroup parent, SelectableListAdapter adapter);
        CheckBox getCheckBox(int position, View convertView, ViewGroup parent, SelectableListAdapter adapter);
        View onLastItemGetView(View convertView, ViewGroup parent, LayoutInflater mInflater, int layoutResId);
    }

    public interface OnItemCheckListener {
        public void onCheck(int position, View convertView, ViewGroup parent, SelectableListAdapter adapter);
        public void onUnCheck(int position, View convertView, ViewGroup parent, SelectableListAdapter adapter);
    }

    public class StandardGetViewCallback implements GetViewCallback {

        /**
         * Shared by the calls for one row: set by the create or rebind step, then read by
         * onGetView and getCheckBox, so those calls must run in that order for the same row.
         */
        protected ViewHolder holder;

        @Override
        public View onNullConvertView(int position, LayoutInflater mInflater, ViewGroup parent, SelectableListAdapter adapter) {
            holder = new ViewHolder();
            View newView = mInflater.inflate(resourceID, null);

            if (itemBackgroundID != 0)
                newView.setBackground(ActivityCompat.getDrawable(mContext, itemBackgroundID));

            holder.icon = newView.findViewById(R.id.item_selectable_icon);
            holder.checkButton = newView.findViewById(R.id.item_selectable_check);
            holder.text = newView.findViewById(R.id.item_selectable_name);
            // The holder travels with the view, so a recycled row can get it back in
            // onNonNullConvertView.
            newView.setTag(HOLDER_KEY, holder);
            return newView;
        }

        @Override
        public void onNonNullConvertView(int position, View convertView, ViewGroup parent, SelectableListAdapter adapter) {
            holder = (ViewHolder) convertView.getTag(HOLDER_KEY);
        }

        @Override
        public View onGetView(final int position, final View convertView, final ViewGroup parent, final SelectableListAdapter adapter) {
            final CheckBox check = this.getCheckBox(position, convertView, parent, SelectableListAdapter.this);
            final Object currentObject = SelectableListAdapter.this.getItem(position);
            if (check != null) {
                boolean savedState = SelectableListAdapter.this.itemMap.get(currentObject);
                // Only corrects the box when it disagrees with the map, since a recycled row may
                // still show the previous item's state.
                if(savedState != check.isChecked())
                    check.setChecked(savedState);
                // A click listener, not a checked-change listener, so the setChecked above neither
                // changes the map nor calls the check listener. A new listener on each bind ties
                // the box to the row's current item.
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox)v;
                        if (checkBox.isChecked() == true) {
                            SelectableListAdapter.this.itemMap.put(currentObject,true);
                            if (checkListener != null)
                                checkListener.onCheck(position, convertView, parent, adapter);
                        } else {
                            SelectableListAdapter.this.itemMap.put(currentObject,false);
                            if (checkListener != null)
                                checkListener.onUnCheck(position, convertView, parent, adapter);
                        }
                    }
                });
            }
            initItemElements(holder.text, holder.icon, position, convertView, parent, SelectableListAdapter.this);
            return convertView;
        }

        @Override
        public CheckBox getCheckBox(int position, View convertView, ViewGroup parent, SelectableListAdapter adapter) {
            CheckBox toReturn = null;
            if (holder != null)
                toReturn = holder.checkButton;
            return toReturn;
        }

        @Override
        public View onLastItemGetView(View convertView, ViewGroup parent, LayoutInflater mInflater, int layoutResId) {
            // Always inflates a fresh view and leaves convertView unused; the layout comes from
            // the subclass method, the same value getView passes in as layoutResId.
            View theLastItem = mInflater.inflate(provideLayoutResourceIdForLastElement(), null);
            if (itemBackgroundID != 0)
                theLastItem.setBackground(ActivityCompat.getDrawable(mContext, itemBackgroundID));
            // If no listener was set, the footer gets no click handler.
            theLastItem.setOnClickListener(lastItemClickListener);
            return theLastItem;
        }
    }


}
