/*
 * Binds three folder-related check boxes, their help buttons and a custom-folders button to
 * options held by a FoldersOptionsManager. The constructor copies the views from a
 * FoldersOptionsUIViewElements and syncs the boxes to the manager's values. It then attaches
 * listeners, labels, help dialogs and the button action. Toggles flow out to the manager's
 * setters, and as an Observer, update pulls the manager's values back into the boxes. Null views
 * are skipped, and work that reads the manager is skipped while it is null.
 */
package com.cymeza.customlibrary.useroption.opusplayer.graphics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.graphics.MessageShowerDialog;
import com.cymeza.customlibrary.useroption.opusplayer.SelectOggFilesOption;
import com.cymeza.customlibrary.useroption.opusplayer.UseCustomFolderOption;
import com.cymeza.customlibrary.useroption.opusplayer.UseWaFolderOption;

import java.util.Observable;
import java.util.Observer;

public class FoldersOptionsUI implements Observer {

    /**
     * Supplies the three boolean options and receives the user's edits;
     * showCustomFoldersManagerDialog is handed the current dialog style.
     */
    public interface FoldersOptionsManager {
        UseWaFolderOption getWaFolderOption();
        UseCustomFolderOption getCustomFolderOption();
        SelectOggFilesOption getSelectOggOption();
        void setWaFolderOption(boolean value);
        void setCustomFolderOption(boolean value);
        void setSelectOggOption(boolean value);
        void showCustomFoldersManagerDialog(int styleID);
    }

    public CheckBox useWaFolderCheckBox;
    public CheckBox useCustomFolderCheckBox;
    public CheckBox selectOggFilesCheckBox;
    public Button useWaFolderHelp;
    public Button useCustomFolderHelp;
    public Button selectOggFilesHelp;
    public Button showCustomFolderFragment;

    protected FoldersOptionsManager foldersOptionsManager;
    /**
     * Style for help dialogs and for showCustomFoldersManagerDialog; it is 0 until
     * setStyleForDialog runs and is read at each click.
     */
    protected int styleID;
    protected Context mContext;
    protected LayoutInflater mInflater;

    @Override
    public void update(Observable o, Object arg) {
        // Arguments are ignored; because listeners are attached by now, any box whose checked
        // state changes here calls its manager setter with the value just read.
        updateCheckBoxes();
    }

    /**
     * Only stores the manager and refreshes no widget; labels and help texts stay as set from the
     * constructor's manager, and checked states change only when update runs.
     */
    public void setFoldersOptionsManager(FoldersOptionsManager foldersOptionsManager) {
        this.foldersOptionsManager = foldersOptionsManager;
    }

    public FoldersOptionsUI(Context context, LayoutInflater inflater, FoldersOptionsUIViewElements elements, FoldersOptionsManager manager) {
        useWaFolderCheckBox = elements.useWaFolderCheckBox;
        useCustomFolderCheckBox = elements.useCustomFolderCheckBox;
        selectOggFilesCheckBox = elements.selectOggFilesCheckBox;
        useWaFolderHelp = elements.useWaFolderHelp;
        useCustomFolderHelp = elements.useCustomFolderHelp;
        selectOggFilesHelp = elements.selectOggFilesHelp;
        showCustomFolderFragment = elements.showCustomFolderFragment;
        foldersOptionsManager = manager;
        mContext = context;
        mInflater = inflater;
        initElements();
    }

    public void setStyleForDialog(int styleID) {
        this.styleID = styleID;
    }

    /**
     * updateCheckBoxes runs before listeners are attached, so the initial sync writes nothing back
     * to the manager; swapping these steps would make each changed box call its setter during
     * construction.
     */
    private void initElements() {
        updateCheckBoxes();
        setListenerAndTextToCheckBoxes();
        initHelpButtons();
        initCustomFoldersManagerButton();
    }

    /**
     * The label comes from a string resource, and clicking does nothing while no manager is set.
     */
    private void initCustomFoldersManagerButton() {
        if (showCustomFolderFragment != null) {
            showCustomFolderFragment.setOnClickListener(new ManageCustomFoldersClickListener());
            showCustomFolderFragment.setText(R.string.opus_player_opt_sel_cust_fold_but);
        }
    }

    private void setListenerAndTextToCheckBoxes() {
        if (useWaFolderCheckBox != null) {
            useWaFolderCheckBox.setOnCheckedChangeListener(new OnWaFolderCheckedChangeListener());
            if (foldersOptionsManager != null)
                useWaFolderCheckBox.setText(foldersOptionsManager.getWaFolderOption().getName());
        }
        if (useCustomFolderCheckBox != null) {
            useCustomFolderCheckBox.setOnCheckedChangeListener(new OnCustomFolderCheckedChangeListener());
            if (foldersOptionsManager != null)
                useCustomFolderCheckBox.setText(foldersOptionsManager.getCustomFolderOption().getName());
        }
        if (selectOggFilesCheckBox != null) {
            selectOggFilesCheckBox.setOnCheckedChangeListener(new OnSelectOggCheckedChangeListener());
            if (foldersOptionsManager != null)
                selectOggFilesCheckBox.setText(foldersOptionsManager.getSelectOggOption().getName());
        }
    }

    private void updateCheckBoxes() {
        // Each value is cast to Boolean and unboxed, so each option must hold a non-null Boolean.
        if (foldersOptionsManager != null) {
            if (useWaFolderCheckBox != null)
                useWaFolderCheckBox.setChecked((Boolean) foldersOptionsManager.getWaFolderOption().getValue());
            if (useCustomFolderCheckBox != null)
                useCustomFolderCheckBox.setChecked((Boolean) foldersOptionsManager.getCustomFolderOption().getValue());
            if (selectOggFilesCheckBox != null)
                selectOggFilesCheckBox.setChecked((Boolean) foldersOptionsManager.getSelectOggOption().getValue());
        }
    }

    /**
     * Each description is captured once, here; a later change to a description, or a manager set
     * afterwards, does not reach these buttons.
     */
    private void initHelpButtons() {
        if (foldersOptionsManager != null) {
            if (useWaFolderHelp != null)
                useWaFolderHelp.setOnClickListener(new ShowHelpMessageClickListener(foldersOptionsManager.getWaFolderOption().getDescription()));
            if (useCustomFolderHelp != null)
                useCustomFolderHelp.setOnClickListener(new ShowHelpMessageClickListener(foldersOptionsManager.getCustomFolderOption().getDescription()));
            if (selectOggFilesHelp != null)
                selectOggFilesHelp.setOnClickListener(new ShowHelpMessageClickListener(foldersOptionsManager.getSelectOggOption().getDescription()));
        }
    }

    /**
     * Shows the captured text in a MessageShowerDialog with the text_view layout and the styleID
     * current at click time.
     */
    private class ShowHelpMessageClickListener implements View.OnClickListener {

        private String mMessage;

        public ShowHelpMessageClickListener(String message) {
            mMessage = message;
        }

        @Override
        public void onClick(View v) {
            MessageShowerDialog dialog = new MessageShowerDialog(mContext, mInflater,
                    R.layout.text_view, mMessage);
            dialog.setStyle(styleID);
            dialog.showDialog();
        }
    }

    /**
     * Each of the three check-box listeners forwards the new state to one manager setter and does
     * nothing without a manager.
     */
    private class OnWaFolderCheckedChangeListener implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (foldersOptionsManager != null) {
                foldersOptionsManager.setWaFolderOption(isChecked);
            }
        }
    }

    private class OnCustomFolderCheckedChangeListener implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (foldersOptionsManager != null) {
                foldersOptionsManager.setCustomFolderOption(isChecked);
            }
        }
    }

    private class OnSelectOggCheckedChangeListener implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (foldersOptionsManager != null) {
                foldersOptionsManager.setSelectOggOption(isChecked);
            }
        }
    }

    /**
     * Passes styleID to the manager as it stands at click time.
     */
    private class ManageCustomFoldersClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (foldersOptionsManager != null) {
                foldersOptionsManager.showCustomFoldersManagerDialog(styleID);
            }
        }
    }

}
