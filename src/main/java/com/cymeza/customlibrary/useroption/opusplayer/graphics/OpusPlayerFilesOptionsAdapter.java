/*
 * Supplies a fixed, four-row options list for a ListView: a header row for date options, the date
 * options panel, a header row for folder options, and the folder options panel. Each position has
 * its own view type, so getView builds a row only when no recycled view is passed in. For the two
 * panel rows, it collects the widgets into a holder stored in a protected field and hands that
 * holder to an abstract hook. Subclasses bind the widgets to their option models through that
 * hook.
 */
package com.cymeza.customlibrary.useroption.opusplayer.graphics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymeza.customlibrary.R;

public  abstract class OpusPlayerFilesOptionsAdapter extends BaseAdapter {

    /**
     * This is used both as the row count and as the view type count. Because getItemViewType
     * returns the position itself, each type 0–3 must stay below getViewTypeCount, so these two
     * numbers have to match.
     */
    protected final int NUMBER_OF_ITEMS = 4;

    protected LayoutInflater mInflater;
    protected Context mContext;

    protected DateOptionsUIViewElements dateOptionsUIViewElements;
    protected FoldersOptionsUIViewElements foldersOptionsUIViewElements;

    public  OpusPlayerFilesOptionsAdapter(Context context, LayoutInflater layoutInflater) {
        mInflater = layoutInflater;
        mContext = context;
    }

    @Override
    public int getCount() {
        return NUMBER_OF_ITEMS;
    }

    @Override
    public Object getItem(int i) {
        // There is no backing data; the item and its id are simply the row position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return NUMBER_OF_ITEMS;
    }

    @Override
    public int getItemViewType(int i) {
        // With one view type per position, a recycled view passed back for position i was built
        // for that same position, which is why getView can return it untouched.
        return i;
    }

    @Override
    public boolean isEnabled(int i) {
        // Rows cannot be selected or clicked as list items; all interaction goes through the
        // checkboxes, spinner and buttons inside the panel rows.
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        View result = null;

        // Inflation and the hook calls happen only for a fresh view, so a recycled panel is not
        // bound again. A position outside 0–3 matches no case and returns null.
        if(view == null) {
            switch(i){
                case 0:{
                    view = mInflater.inflate(R.layout.list_header, null);
                    String headerTitle = mContext.getString(R.string.opus_player_opt_date_opt_title);
                    TextView headerTitleView = view.findViewById(R.id.header_title);
                    headerTitleView.setText(headerTitle);
                }
                break;
                case 1:{
                    view = mInflater.inflate(R.layout.opus_player_date_options,null);
                    // Clearing the holder makes initDateOptions find widgets in this newly
                    // inflated view instead of keeping references into an earlier one.
                    dateOptionsUIViewElements = null;
                    initDateOptions(view);
                }
                break;
                case 2:{
                    view = mInflater.inflate(R.layout.list_header, null);
                    String headerTitle = mContext.getString(R.string.opus_player_opt_folders_opt_title);
                    TextView headerTitleView = view.findViewById(R.id.header_title);
                    headerTitleView.setText(headerTitle);
                }
                break;
                case 3:{
                    view = mInflater.inflate(R.layout.opus_player_folder_options,null);
                    foldersOptionsUIViewElements = null;
                    initFoldersOptions(view);
                }
                break;
            }
        }
        result = view;
        return result;
    }

    /**
     * The holder is built only while the field is null, but the hook runs on every call. When
     * called from getView, the field has just been cleared, so a new holder is built each time.
     */
    private void initDateOptions(View view){
        if (dateOptionsUIViewElements == null) {
            dateOptionsUIViewElements = new DateOptionsUIViewElements();
            dateOptionsUIViewElements.useFileDateCheckBox = (CheckBox) view.findViewById(R.id.file_date_option);
            dateOptionsUIViewElements.useVnDateCheckBox = (CheckBox) view.findViewById(R.id.vn_date_option);
            dateOptionsUIViewElements.datePrioritySpinner = (Spinner) view.findViewById(R.id.date_priority_option);
            dateOptionsUIViewElements.useFileDateHelp = (Button) view.findViewById(R.id.file_date_help);
            dateOptionsUIViewElements.useVnDateHelp = (Button) view.findViewById(R.id.vn_date_help);
            dateOptionsUIViewElements.datePriorityHelp = (Button) view.findViewById(R.id.date_priority_help);
        }
        initDateOptionUI(dateOptionsUIViewElements);
    }
    private void initFoldersOptions(View view) {
        if (foldersOptionsUIViewElements == null) {
            foldersOptionsUIViewElements = new FoldersOptionsUIViewElements();
            foldersOptionsUIViewElements.useWaFolderCheckBox = (CheckBox) view.findViewById(R.id.wa_folder_option);
            foldersOptionsUIViewElements.useCustomFolderCheckBox = (CheckBox) view.findViewById(R.id.cust_folder_option);
            foldersOptionsUIViewElements.selectOggFilesCheckBox = (CheckBox) view.findViewById(R.id.sel_ogg_option);
            foldersOptionsUIViewElements.useWaFolderHelp = (Button) view.findViewById(R.id.wa_folder_help);
            foldersOptionsUIViewElements.useCustomFolderHelp = (Button) view.findViewById(R.id.cust_folder_help);
            foldersOptionsUIViewElements.selectOggFilesHelp = (Button) view.findViewById(R.id.sel_ogg_help);
            foldersOptionsUIViewElements.showCustomFolderFragment = (Button) view.findViewById(R.id.cust_folder_manager);
        }
        initFoldersOptionUI(foldersOptionsUIViewElements);
    }

    /**
     * Each hook is called once per inflation of its panel, with every widget already found by id.
     */
    protected abstract void initDateOptionUI(DateOptionsUIViewElements dateOptionsUIViewElements);
    protected abstract void initFoldersOptionUI(FoldersOptionsUIViewElements foldersOptionsUIViewElements);
}
