/*
 * Shows a dialog in which the user browses folders and picks one. The dialog builds a list of root
 * folders and gives them to a FolderNavigatorImpl. A FolderNavigatorUI, registered as the
 * navigator's observer, drives the list, back button and path text. When a FolderMaker is
 * supplied, the UI also offers a new-folder prompt. The Yes button hands the navigator's current
 * folder to the registered listener. Both constructors set the same button text, icon, title and
 * Yes handler; they differ only in whether a folder maker is kept.
 */
package com.cymeza.customlibrary.file.graphics;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeza.customlibrary.R;
import com.obdatec.utility.file.FileUtility;
import com.cymeza.customlibrary.file.FolderMaker;
import com.cymeza.customlibrary.file.FolderNavigatorImpl;
import com.obdatec.utility.file.filedecorator.ContextProvider;
import com.obdatec.utility.file.filedecorator.FileDecorator;
import com.obdatec.utility.android.graphics.AlertDialogWrapper;
import com.cymeza.customlibrary.graphics.ChooseStringDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ChooseFolderDialog extends AlertDialogWrapper {

    private FolderNavigatorUI navigatorUI;
    private FolderNavigatorImpl navigator;
    protected OnAfterFolderSelectedListener onAfterFolderSelectedListener;

    /**
     * When true, getRoots skips the media directories and uses the storage directories.
     */
    private boolean mainRoots = false;
    /**
     * Null when the second constructor is used, in which case no new-folder prompt is offered.
     */
    private FolderMaker folderMaker;

    public interface OnAfterFolderSelectedListener {
        void onFolderSelected(FileDecorator folder);
    }

    public void setOnAfterFolderSelected(OnAfterFolderSelectedListener listener) {
        this.onAfterFolderSelectedListener = listener;
    }

    private class OnYesButton implements OnAfterYesButtonListener{
        @Override
        public void onYesButtonPressed(AlertDialogWrapper alert) {

            // navigator is assigned only in initContentView, so a press before the content view is
            // built does nothing.
            if (onAfterFolderSelectedListener != null && navigator != null){
                onAfterFolderSelectedListener.onFolderSelected(navigator.getCurrentFolder());
            }

        }
    }

    public ChooseFolderDialog(Context context, LayoutInflater layoutInflater,
                              int dialogLayoutId, FolderMaker folderMaker, boolean mainRoots) {
        super(context, layoutInflater, dialogLayoutId);
        super.setPositiveButtonString(mContext.getString(R.string.choose_folder_dialog_yes_button));
        super.setIcon(R.drawable.ic_folder_white_36dp);
        super.setTitle(mContext.getString(R.string.choose_folder_dialog_title));
        super.setOnAfterYesButtonListener(new OnYesButton());

        this.folderMaker = folderMaker;
        this.mainRoots = mainRoots;
    }

    /**
     * Leaves folderMaker null, which hides the new-folder button.
     */
    public ChooseFolderDialog(Context context, LayoutInflater layoutInflater,
                              int dialogLayoutId, boolean mainRoots) {
        super(context, layoutInflater, dialogLayoutId);
        super.setPositiveButtonString(mContext.getString(R.string.choose_folder_dialog_yes_button));
        super.setIcon(R.drawable.ic_folder_white_36dp);
        super.setTitle(mContext.getString(R.string.choose_folder_dialog_title));
        super.setOnAfterYesButtonListener(new OnYesButton());

        this.mainRoots = mainRoots;
    }


    @Override
    protected View initContentView(View convertView) {
        Button buttonBack = (Button) convertView.findViewById(R.id.back_button);
        Button newFolderButton = (Button) convertView.findViewById(R.id.new_folder_button);
        TextView textShower = (TextView) convertView.findViewById(R.id.text_shower);
        ListView listShower = (ListView) convertView.findViewById(R.id.list_shower);

        FolderAdapter targetAdapter;

        targetAdapter = new FolderAdapter(mContext, R.layout.item_with_icon_on_left, null);
        // Rows for files and directories get different styling from
        // FilesNotClickableDrawingListener.
        targetAdapter.setOnDrawingItemListener(new FilesNotClickableDrawingListener(mContext));

        ArrayList<FileDecorator> roots;
        roots = getRoots(mainRoots);

        navigator = new FolderNavigatorImpl(roots, folderMaker);
        if (folderMaker != null) {
            navigatorUI = new FolderNavigatorUI(listShower, targetAdapter, buttonBack,
                    navigator, textShower, newFolderButton, getChooseStringDialog());
        } else {
            navigatorUI = new FolderNavigatorUI(listShower, targetAdapter, buttonBack,
                    navigator, textShower);
            // INVISIBLE hides the button but keeps its space in the layout.
            newFolderButton.setVisibility(View.INVISIBLE);
        }
        navigator.addObserver(navigatorUI);
        // Pushes the starting state to the UI registered just above. The observer must be added
        // first or it would miss this update.
        navigator.notifyObservers();

        return convertView;
    }

    private ChooseStringDialog getChooseStringDialog() {
        ChooseStringDialog chooseStringDialog = new ChooseStringDialog(
                mContext, mContext.getResources().getString(R.string.choose_string_new_folder)
        );
        chooseStringDialog.setIcon(R.drawable.baseline_create_new_folder_white_36);
        // Reuses this dialog's style so the prompt matches it.
        chooseStringDialog.setStyle(this.mStyleID);
        return chooseStringDialog;
    }

    private ArrayList<FileDecorator> getRoots(boolean mainRoots) {
        ArrayList<FileDecorator> toReturn = new ArrayList<>();
        // On API level R and newer, unless mainRoots is set, the roots are the app's external
        // media directories. Entries can be null for volumes that are not available, and those are
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !mainRoots) {
            File[] externalRoots = mContext.getExternalMediaDirs();
            for ( int i = 0; i < externalRoots.length; i++) {
                if (externalRoots[i] != null) {
                    toReturn.add(new FileDecorator(externalRoots[i]));
                }
            }
            // If no media directory is usable, the code falls through to the storage directories.
            // toReturn is still empty at that point, so the two kinds of root never mix.
            if (toReturn.size() > 0) {
                return toReturn;
            }
        }
        // Only the map's values are used, and each becomes a root path.
        Iterator<String> iterator = FileUtility.getStorageDirectories(mContext).values().iterator();
        while (iterator.hasNext()) {
            toReturn.add(new FileDecorator(new ContextProvider(mContext), iterator.next()));
        }
        return toReturn;
    }

}
