/*
 * Row callback that inflates a list_header layout showing a fixed title. It reports itself as not
 * clickable, so CustomItemViewAdapter disables the row.
 */
package com.cymeza.customlibrary.graphics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymeza.customlibrary.R;

public class GetViewItemCallBackTitle implements CustomItemViewAdapter.GetViewItemCallback {

    private LayoutInflater mInflater;
    private String mTitle;

    public GetViewItemCallBackTitle(LayoutInflater inflater, String title) {
        mInflater = inflater;
        mTitle = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        // A new view is inflated on each call with no parent, since the adapter asks only when it
        // has no recycled view.
        View headerView = mInflater.inflate(R.layout.list_header, null);

        TextView titleView = headerView.findViewById(R.id.header_title);
        titleView.setText(mTitle);

        return headerView;
    }

    @Override
    public boolean isClickable() {
        return false;
    }


}
