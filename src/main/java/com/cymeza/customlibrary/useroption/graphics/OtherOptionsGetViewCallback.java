package com.cymeza.customlibrary.useroption.graphics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.graphics.CustomItemViewAdapter;
import com.cymeza.customlibrary.useroption.opusplayer.graphics.OtherOptionsUI;
import com.cymeza.customlibrary.useroption.opusplayer.themeoptions.OtherOptionsManagerImpl;

/**
 * Non-clickable list row that shows the other options through one Spinner.
 */
public class OtherOptionsGetViewCallback implements CustomItemViewAdapter.GetViewItemCallback {

    private Context mContext;
    private LayoutInflater inflater;
    private OtherOptionsManagerImpl otherOptionsManager;
    private OtherOptionsUI ui;
    private View view;

    public OtherOptionsGetViewCallback(Context context, LayoutInflater inflater, OtherOptionsManagerImpl otherOptionsManager) {
        mContext = context;
        this.inflater = inflater;
        this.otherOptionsManager = otherOptionsManager;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The view is inflated on the first call and reused afterwards; convertView is ignored.
        if(view == null) {
            view = inflater.inflate(R.layout.opus_player_other_options, null);
        }

        // The UI is built only on the first call and stays bound to the spinner of the
        // reused view, which is returned on every call.
        if(ui == null) {
            Spinner firstVNValue = (Spinner) view.findViewById(R.id.first_vn_to_be_selected_value);
            ui = new OtherOptionsUI(mContext, firstVNValue, otherOptionsManager);
        }

        // Registering and then notifying pushes the current values into the UI right away.
        otherOptionsManager.addObserver(ui);
        otherOptionsManager.notifyObservers();
        return view;

    }
}
