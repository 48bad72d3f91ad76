/*
 * Lists voice-note groups in a selectable list, showing each group's name and loading its icon
 * file through Glide. Selection state is stored in each GroupRecord's additional text: checking a
 * row writes "V" and unchecking writes "I". Every add path reads that marker back to seed the
 * inherited itemMap, so a record that is re-added after a reload keeps its checked state. Click
 * and long-click listeners for the row and its icon are held on the adapter and bound to each
 * row's record when that row's views are set up.
 */
package com.cymeza.glidedependentlibrary.graphics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cymeza.sqlitedatabase.voicenotesgroups.GroupRecord;
import com.cymeza.customlibrary.graphics.SelectableListAdapter;

import java.util.Collection;
import java.util.List;

public abstract class VoiceNotesGroupsArrayAdapter extends SelectableListAdapter {

    /**
     * Drawable resource shown while an icon loads; 0 means no placeholder is applied.
     */
    protected int placeHolderID = 0;
    protected OnElementLongClickListener mOnElementLongClickListener;
    protected OnElementClickListener mOnElementClickListener;
    protected OnIconClickListener mOnIconClickListener;
    protected OnIconLongClickListener mOnIconLongClickListener;

    public VoiceNotesGroupsArrayAdapter(Context context, int resource, GetViewCallback callback) {
        super(context, resource, callback);
    }

    public VoiceNotesGroupsArrayAdapter(Context context, int resource, GetViewCallback callback, int textViewResourceId) {
        super(context, resource, callback, textViewResourceId);
    }

    public VoiceNotesGroupsArrayAdapter(Context context, int resource, GetViewCallback callback, int textViewResourceId, List objects) {
        super(context, resource, callback, textViewResourceId, objects);
    }

    public VoiceNotesGroupsArrayAdapter(Context context, int resource, GetViewCallback callback, int textViewResourceId, Object[] objects) {
        super(context, resource, callback, textViewResourceId, objects);
    }

    public VoiceNotesGroupsArrayAdapter(Context context, int resource, GetViewCallback callback, List objects) {
        super(context, resource, callback, objects);
    }

    public VoiceNotesGroupsArrayAdapter(Context context, int resource, GetViewCallback callback, Object[] objects) {
        super(context, resource, callback, objects);
    }

    /**
     * Only this constructor installs a check listener. It writes the new state into the record as
     * "V" or "I" before it notifies the optional listener, which may be null.
     */
    public VoiceNotesGroupsArrayAdapter(Context context, final OnGroupCheckedListener listener) {
        super(context);
        super.setOnItemCheckListener(new OnItemCheckListener() {
            @Override
            public void onCheck(int position, View convertView, ViewGroup viewGroup, SelectableListAdapter adapter) {
                // The row's item is cast to GroupRecord; the add overrides below reject any other
                // type.
                GroupRecord currentRecord = (GroupRecord) VoiceNotesGroupsArrayAdapter.this.getItem(position);
                currentRecord.setAdditionalText("V");
                if(listener != null) {
                    listener.onCheck(currentRecord);
                }
            }

            @Override
            public void onUnCheck(int position, View convertView, ViewGroup viewGroup, SelectableListAdapter adapter) {
                GroupRecord currentRecord = (GroupRecord) VoiceNotesGroupsArrayAdapter.this.getItem(position);
                currentRecord.setAdditionalText("I");
                if(listener != null) {
                    listener.onUnCheck(currentRecord);
                }
            }
        });
    }

    @Override
    public void add(Object object) throws IllegalArgumentException {
        if(object instanceof GroupRecord) {
            super.add(object);
            this.updateGroupSelection((GroupRecord) object);
        } else {
            throw new IllegalArgumentException("This object isn't an instance of GroupRecord");
        }
    }

    @Override
    public void addAll(Collection collection) throws IllegalArgumentException {
        // The whole collection goes to the superclass first, and each element is checked
        // afterwards in order. Selection is registered for every record up to the first element
        // that is not a GroupRecord, where the exception ends the loop.
        super.addAll(collection);
        for(Object object : collection) {
            if(object instanceof GroupRecord) {
                this.updateGroupSelection((GroupRecord) object);
            } else {
                throw new IllegalArgumentException("One object isn't an instance of GroupRecord");
            }
        }
    }

    @Override
    public void addAll(Object[] collection){
        super.addAll(collection);
        for(Object object : collection) {
            if(object instanceof GroupRecord) {
                this.updateGroupSelection((GroupRecord) object);
            } else {
                throw new IllegalArgumentException("One object isn't an instance of GroupRecord");
            }
        }
    }

    /**
     * Maps the group to true only when its additional text is exactly "V"; null, "I" or any other
     * text maps to false. For example, a record that was last unchecked holds "I" and is added as
     * unselected.
     */
    private void updateGroupSelection(GroupRecord group) throws IllegalArgumentException {
        boolean isIncluded = "V".equals(group.getAdditionalText());
        this.itemMap.put(group, isIncluded);
    }


    public void setPlaceHolder(int placeHolderID) {
            this.placeHolderID = placeHolderID;
    }

    @Override
    public void initItemElements(TextView itemText, ImageView itemIcon, int position, View convertView, ViewGroup parent, SelectableListAdapter adapter) {

        itemText.setSelected(true);
        GroupRecord record = (GroupRecord) this.getItem(position);
        if(record != null) {
            itemText.setText(record.getName());

            this.setElementClickListeners(record, itemIcon, convertView);


            String iconPath = record.getIconFilePath();
            // A new RequestOptions is built for each row with centre cropping, and the placeholder
            // is added only when setPlaceHolder was given a non-zero ID.
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            if(placeHolderID != 0) {
                options.placeholder(ActivityCompat.getDrawable(mContext, placeHolderID));
            }
            // Glide loads the record's icon path into this row's icon view using those options.
            Glide.with(mContext).load(iconPath).apply(options).into(itemIcon);
        }
    }

    /**
     * Row views can be reused for other positions. Each listener slot is therefore either bound to
     * a handler for this record or cleared with null, so no handler from an earlier record is left
     * behind.
     */
    private void setElementClickListeners(GroupRecord record, ImageView itemIcon, View convertView) {
        // Final copy of the record so the anonymous handlers can capture it.
        final GroupRecord currentGroup = record;

        if(mOnElementClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceNotesGroupsArrayAdapter.this.mOnElementClickListener.onElementClick(v, currentGroup);
                }
            });
        } else {
            convertView.setOnClickListener(null);
        }

        if(mOnElementLongClickListener != null) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The callback's return value becomes the long-click result, which decides
                    // whether the event counts as handled.
                    return mOnElementLongClickListener.onElementLongClick(v, currentGroup);
                }
            });
        } else {
            convertView.setOnLongClickListener(null);
        }

        if(mOnIconClickListener != null) {
            itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceNotesGroupsArrayAdapter.this.mOnIconClickListener.onIconClick(v, currentGroup);
                }
            });
        } else {
            itemIcon.setOnClickListener(null);
        }

        if(mOnIconLongClickListener != null) {
            itemIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mOnIconLongClickListener.onIconLongClick(v, currentGroup);
                }
            });
        } else {
            itemIcon.setOnLongClickListener(null);
        }

    }

    /**
     * Listener setters affect only rows set up after the call; rows already shown keep the
     * handlers bound earlier.
     */
    public void setOnElementLongClickListener(OnElementLongClickListener mOnElementLongClickListener) {
        this.mOnElementLongClickListener = mOnElementLongClickListener;
    }

    public void setOnElementClickListener(OnElementClickListener mOnElementClickListener) {
        this.mOnElementClickListener = mOnElementClickListener;
    }

    public void setOnIconClickListener(OnIconClickListener mOnIconClickListener) {
        this.mOnIconClickListener = mOnIconClickListener;
    }

    public void setOnIconLongClickListener(OnIconLongClickListener mOnIconLongClickListener) {
        this.mOnIconLongClickListener = mOnIconLongClickListener;
    }

    public interface OnElementLongClickListener {
        boolean onElementLongClick(View view, GroupRecord currentGroup);
    }

    public interface OnElementClickListener {
        void onElementClick(View view, GroupRecord currentGroup);
    }

    public interface OnIconClickListener {
        void onIconClick(View view, GroupRecord currentGroup);
    }

    public interface OnIconLongClickListener {
        boolean onIconLongClick(View view, GroupRecord currentGroup);
    }

    /**
     * Receives the record after its marker text has been updated by a check or an uncheck.
     */
    public interface OnGroupCheckedListener {
        void onCheck(GroupRecord group);
        void onUnCheck(GroupRecord group);
    }

}
