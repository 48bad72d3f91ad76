/*
 * Adapts a list whose rows can act like a single-choice list: one selected position is remembered,
 * and its row gets its own background. Rows are built and bound through a pluggable callback;
 * without one, the inherited ArrayAdapter rendering is used and none of the selection handling
 * applies. In single-choice mode each row's main view is tagged with its position and given a
 * listener. The listener records the selection, refreshes the list and forwards the click to the
 * parent list. Long clicks can also check the item in the list's action mode and reach its
 * long-click listener.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.core.app.ActivityCompat;

import com.cymeza.customlibrary.R;

import java.util.List;

public abstract class SingleChoiceModeLikeAdapter extends ArrayAdapter {

    protected Context mContext;
    protected GetViewCallback getViewCallback;
    protected DrawBackgroundCallback drawBackgroundCallback;
    protected int resourceID;
    protected LayoutInflater mInflater;
    /**
     * Tag key for the position stored on each row's main view; reassigned on every construction.
     */
    public static int ITEM_POSITION_KEY;
    /**
     * Holds a position, not an item, so inserts and removals do not move it; only clear resets it.
     */
    private int selectedItem = AdapterView.INVALID_POSITION;
    private boolean singleChoiceMode = false;
    private boolean longClickEnabled = false;
    private boolean actionModeEnabled = false;
    private boolean isClickListenerEnable = false;

    public void setDrawBackgroundCallback(DrawBackgroundCallback drawBackgroundCallback) {
        this.drawBackgroundCallback = drawBackgroundCallback;
    }

    public SingleChoiceModeLikeAdapter(Context context, int resource) {
        super(context, resource);
        commonConstructor(context, resource);
    }

    public SingleChoiceModeLikeAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        commonConstructor(context, resource);
    }

    public SingleChoiceModeLikeAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        commonConstructor(context, resource);
    }

    public SingleChoiceModeLikeAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
        commonConstructor(context, resource);
    }

    public SingleChoiceModeLikeAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        commonConstructor(context, resource);
    }

    public SingleChoiceModeLikeAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
        commonConstructor(context, resource);
    }

    public void setGetViewCallback(GetViewCallback callback){
        this.getViewCallback = callback;
    }

    private void commonConstructor(Context context, int depAttributesResourceId){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.resourceID = depAttributesResourceId;
        ITEM_POSITION_KEY = R.id.convert_view_tag_key_item_position;
    }

    public void setSingleChoiceMode(boolean active) {
        this.singleChoiceMode = active;
        // The refresh rebuilds rows so backgrounds and listeners match the new mode.
        notifyDataSetChanged();
    }

    public boolean isSingleChoiceModeEnabled() {
        return this.singleChoiceMode;
    }

    public boolean isItemSelected(int position) {
        boolean toReturn = false;
        if (position == this.selectedItem)
            toReturn = true;
        return toReturn;
    }

    public void setSelectedItem(int position) {
        // Does not refresh the list; rows show the new selection on their next bind.
        this.selectedItem = position;
    }

    public int getSelectedItemPosition() {
        return this.selectedItem;
    }

    public void enableLongClick(boolean enable) {
        this.longClickEnabled = enable;
    }

    public void isActionModeEnable(boolean enable) {
        // Turning action mode on also enables long clicks; turning it off leaves long clicks as
        // they were.
        if (enable == true) {
            enableLongClick(true);
        }
        this.actionModeEnabled = enable;
    }

    public void enableClickListenerInActionMode(boolean enable) {
        this.isClickListenerEnable = enable;
    }

    protected abstract int getDrawableIDForSelectedItem();
    protected abstract int getDrawableIDForDefaultItem();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (this.getViewCallback != null) {
            if (convertView == null) {
                convertView = getViewCallback.onNullConvertView(position, mInflater, parent, this);
            } else {
                getViewCallback.onNonNullConvertView(position, convertView, parent, this);
            }
        } else {
            // With no callback the background and selection handling below is skipped.
            return super.getView(position, convertView, parent);
        }

        View theView = this.getViewCallback.onGetView(position, convertView, parent, this);

        int defaultID = getDrawableIDForDefaultItem();
        int selectedID = getDrawableIDForSelectedItem();

        // Selection mode needs both drawables. With only the default one the row is shown plain,
        // and with neither its background and listeners are left as they were.
        if (isSingleChoiceModeEnabled() && defaultID != 0 && selectedID != 0) {
            //Set the background to item
            View mainItemView = this.getViewCallback.getTheMainItemView(position, theView, parent, this);

            // The listener reads this tag back, so it is rewritten on every bind of a recycled
            // view.
            mainItemView.setTag(ITEM_POSITION_KEY, position);
            drawItemBackground(position, mainItemView, selectedID, defaultID);

            //On click listener per gestire la selezione
            MainViewClickListener listener = new MainViewClickListener();
            mainItemView.setOnClickListener(listener);
            //on long click listener per gestire la selezione quando in action mode
            if (longClickEnabled) {
                mainItemView.setOnLongClickListener(listener);
            }
        } else if (defaultID != 0) {
            View mainItemView = this.getViewCallback.getTheMainItemView(position, theView, parent, this);
            mainItemView.setBackground(ActivityCompat.getDrawable(mContext, defaultID));
            // Clears the listeners and clickability a recycled view may still carry from selection
            // mode.
            mainItemView.setOnClickListener(null);
            mainItemView.setOnLongClickListener(null);
            mainItemView.setClickable(false);
            mainItemView.setLongClickable(false);
        }

        return theView;
    }

    private void drawItemBackground(int position, View theView, int selectedID, int defaultID) {
        // When a drawing callback is set, it replaces the plain drawables and receives the
        // matching id.
        if (drawBackgroundCallback != null) {
            if (isItemSelected(position) == true)
                drawBackgroundCallback.drawSelectedItem(mContext, theView, selectedID, position);
            else
                drawBackgroundCallback.drawNotSelectedItem(mContext, theView, defaultID, position);
        } else {
            if (isItemSelected(position) == true)
                theView.setBackground(ActivityCompat.getDrawable(mContext, selectedID));
            else
                theView.setBackground(ActivityCompat.getDrawable(mContext, defaultID));
        }
    }

    @Override
    public void clear() {
        super.clear();
        // A stored position would point past an empty list, so the selection is dropped.
        setSelectedItem(AdapterView.INVALID_POSITION);
    }

    private class MainViewClickListener implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public void onClick(View v) {
            //De - select l'altro item
            //Disegna background
            Object tag = v.getTag(ITEM_POSITION_KEY);
            // Only views bound in selection mode carry the tag.
            if (tag != null){
                int position = (int)tag;
                // Skips positions that no longer exist, such as a tag set before items were
                // removed, and disabled rows.
                if (position > AdapterView.INVALID_POSITION && position < SingleChoiceModeLikeAdapter.this.getCount() && SingleChoiceModeLikeAdapter.this.isEnabled(position) == true) {
                    if (position > AdapterView.INVALID_POSITION) {
                        setSelectedItem(position);
                    }
                    // The refresh redraws every row, moving the selected background from the old
                    // row to this one.
                    SingleChoiceModeLikeAdapter.this.notifyDataSetChanged();
                    //Avvisare il listener che si ha cliccato un altro item
                    ViewParent viewParent = v.getParent();
                    // The row view's own listener takes the click, so it is passed on to the
                    // list's item-click handling here. This happens only when the main view is a
                    // direct child of the list; a main view nested deeper in the row has another
                    // parent, and no item click is sent.
                    if (viewParent instanceof AdapterView) {
                        AdapterView adapterParent = (AdapterView) viewParent;
                        adapterParent.performItemClick(v, position, SingleChoiceModeLikeAdapter.this.getItemId(position));
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v)
        {
            ViewParent viewParent = v.getParent();
            Object tag = v.getTag(ITEM_POSITION_KEY);
            if (tag != null){
                int positionLongClicked = (int)tag;
                if (positionLongClicked > AdapterView.INVALID_POSITION && positionLongClicked < SingleChoiceModeLikeAdapter.this.getCount() && SingleChoiceModeLikeAdapter.this.isEnabled(positionLongClicked) == true) {
                    if (viewParent instanceof AbsListView) {
                        AbsListView absListViewParent = (AbsListView) viewParent;
                        // In action mode the item is checked in the list. It also becomes the
                        // selected item only when click handling in action mode is on, and no
                        // refresh happens here.
                        if (actionModeEnabled) {
                            absListViewParent.setItemChecked(positionLongClicked, true);
                            if (isClickListenerEnable) {
                                setSelectedItem(positionLongClicked);
                            }
                        }
                        // The list's long-click listener is called directly, with the same
                        // direct-child limit as clicks.
                        AdapterView.OnItemLongClickListener longClickListener = absListViewParent.getOnItemLongClickListener();
                        if(longClickListener!=null)
                            longClickListener.onItemLongClick(absListViewParent, v, positionLongClicked, SingleChoiceModeLikeAdapter.this.getItemId(positionLongClicked));
                    }
                }
            }
            // Returning true reports the long press as consumed.
            return true;
        }
    }

    public interface GetViewCallback {
        View onNullConvertView(int position, LayoutInflater mInflater, ViewGroup parent, SingleChoiceModeLikeAdapter adapter);
        void onNonNullConvertView(int position, View convertView, ViewGroup parent, SingleChoiceModeLikeAdapter adapter);
        View onGetView(int position, View convertView, ViewGroup parent, SingleChoiceModeLikeAdapter adapter);
        /**
         * Returns the view inside the row that takes the background, the position tag and the
         * listeners; it may be the row itself.
         */
        View getTheMainItemView(int position, View convertView, ViewGroup parent, SingleChoiceModeLikeAdapter adapter);
    }

    public interface DrawBackgroundCallback {
        void drawSelectedItem(Context context, View listItemView, int drawableID, int position);
        void drawNotSelectedItem(Context context, View listItemView, int drawableID, int position);
    }
}
