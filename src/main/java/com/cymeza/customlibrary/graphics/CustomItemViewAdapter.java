/*
 * List adapter whose rows come from per-position callbacks registered with addItem. The
 * position-to-callback map decides the row count, whether each row is enabled and the view built
 * for it. Each position is its own view type, item and id.
 */
package com.cymeza.customlibrary.graphics;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;

public class CustomItemViewAdapter extends BaseAdapter {

    /**
     * Used as the view type count only while no item has been added; once the map has entries, its
     * size is used instead.
     */
    protected int startingNumberOfItem = 2;
    private HashMap<Integer, GetViewItemCallback> getViewsMap = new HashMap<>();

    public CustomItemViewAdapter() {
        super();
    }

    public CustomItemViewAdapter(int startingNumberOfItem) {
        this();
        this.startingNumberOfItem = startingNumberOfItem;
    }

    @Override
    public int getViewTypeCount() {
        // For example, with three items added this returns 3; with none it returns
        // startingNumberOfItem, which is 2 by default.
        return getViewsMap.size() > 0 ? getViewsMap.size() : startingNumberOfItem;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions with no registered callback are reported as disabled.
        GetViewItemCallback callBack = getViewsMap.get(position);
        if (callBack != null) {
            return callBack.isClickable();
        }
        return false;
    }

    @Override
    public int getCount() {
        // The count is the number of keys, and rows are requested for positions 0 to count-1.
        // Items added at positions 0 and 5 give a count of 2, so position 5 is never requested.
        return getViewsMap.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retVal = convertView;
        // A recycled convertView is returned as is, without asking the callback. Only when none is
        // given does the callback build a view; a position with no callback then yields null.
        if (convertView == null) {
            GetViewItemCallback callBack = getViewsMap.get(position);
            if (callBack != null) {
                retVal = callBack.getView(position, convertView, parent);
            }
        }
        return retVal;
    }

    /**
     * Adding at a position that already has a callback replaces it.
     */
    public void addItem(int position, GetViewItemCallback getViewItemCallback) {
        getViewsMap.put(position, getViewItemCallback);
    }

    public interface GetViewItemCallback {
        View getView(int position, View convertView, ViewGroup parentView);

        boolean isClickable();
    }

}
