/*
 * Styles the rows of a folder list by entry type: files get grey text on a dark background, and
 * directories get white text on the selectable-item background.
 */
package com.cymeza.customlibrary.file.graphics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.cymeza.customlibrary.R;
import com.obdatec.utility.file.filedecorator.FileDecorator;
import com.cymeza.customlibrary.graphics.SelectableListAdapter;

public class FilesNotClickableDrawingListener implements FolderAdapter.OnDrawingItemListener {

    private Context mContext;

    public FilesNotClickableDrawingListener(Context context) {
        mContext = context;
    }

    @Override
    public void onFileItem(TextView textView, ImageView imageView, FileDecorator file, View convertView, ViewGroup parent, SelectableListAdapter adapter) {
        // Rows are recycled, so the tag records which styling was last applied. Restyling happens
        // only when the row was last a directory or is new (null tag), and the tag is then set to
        // FILE.
        String tag = (String) convertView.getTag(R.id.convert_view_tag_key_type_item);
        if ("DIR".equals(tag) || tag == null) {
            textView.setTextColor(0xFF555555);
            convertView.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.background_color_dark));
            convertView.setTag(R.id.convert_view_tag_key_type_item, "FILE");
        }
    }

    @Override
    public void onDirectoryItem(TextView textView, ImageView imageView, FileDecorator file, View convertView, ViewGroup parent, SelectableListAdapter adapter) {
        // Mirrors onFileItem: only rows last styled as files, or never styled, get the directory
        // look and the DIR tag.
        String tag = (String) convertView.getTag(R.id.convert_view_tag_key_type_item);
        if ("FILE".equals(tag) || tag == null) {
            textView.setTextColor(0xFFFFFFFF);
            convertView.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.selectable_list_item_background));
            convertView.setTag(R.id.convert_view_tag_key_type_item, "DIR");
        }
    }
}
