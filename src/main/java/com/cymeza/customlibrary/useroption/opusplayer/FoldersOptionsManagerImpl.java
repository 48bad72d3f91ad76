package com.cymeza.customlibrary.useroption.opusplayer;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.cymeza.customlibrary.PermissionRequesterWithDialog;
import com.cymeza.customlibrary.file.graphics.DoubleFolderPathsListDialogFragment;
import com.cymeza.customlibrary.useroption.UserOption;
import com.cymeza.customlibrary.useroption.UserOptionValuesManager;
import com.cymeza.customlibrary.useroption.opusplayer.graphics.FoldersOptionsUI;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

/**
 * Wraps a FoldersOptions and adds observer notification to every setter. It records whether a
 * search-folder option was changed, and opens the custom-folder manager dialog after checking the
 * read permission. Subclasses supply the fragment manager, the dialog fragment and an optional
 * permission requester.
 */
public abstract class FoldersOptionsManagerImpl extends Observable implements
        FoldersOptionsUI.FoldersOptionsManager {

    /**
     * Set by the WA and custom folder setters only, since the ogg option does not change which
     * folders are searched. Nothing in this class clears it.
     */
    private boolean searchFoldersChanged = false;
    protected FoldersOptions foldersOptions;

    public boolean areSearchFoldersChanged() { return searchFoldersChanged; }

    public Collection<UserOption> getAllOptions() {

        return foldersOptions.getAllOption();
    }

    public void updateOptionsValue( UserOptionValuesManager valuesManager ) {

        foldersOptions.updateOptionsValue(valuesManager);
    }

    /**
     * Marks the object changed so that the next notifyObservers call after registration is
     * delivered.
     */
    @Override
    public synchronized void addObserver(Observer o) {

        super.addObserver(o);
        setChanged();
    }

    public FoldersOptionsManagerImpl() {

        foldersOptions = new FoldersOptions();
    }

    @Override
    public void setWaFolderOption(boolean newValue) {

        foldersOptions.setWaFolderOption(newValue);
        searchFoldersChanged = true;
        // Observable only delivers notifyObservers when setChanged has been called first.
        setChanged();
        notifyObservers();
    }

    @Override
    public void setCustomFolderOption(boolean newValue) {

        foldersOptions.setCustomFolderOption(newValue);
        searchFoldersChanged = true;
        setChanged();
        notifyObservers();
    }

    @Override
    public void setSelectOggOption(boolean newValue) {

        foldersOptions.setSelectOggOption(newValue);
        setChanged();
        notifyObservers();
    }

    @Override
    public UseWaFolderOption getWaFolderOption() {

        return foldersOptions.getWaFolderOption();
    }

    @Override
    public UseCustomFolderOption getCustomFolderOption() {

        return foldersOptions.getCustomFolderOption();
    }

    @Override
    public SelectOggFilesOption getSelectOggOption() {

        return foldersOptions.getSelectOggOption();
    }

    /**
     * With no requester, the dialog opens directly. With a requester, it opens only if permission
     * is already granted. Otherwise only the request is made and the dialog does not open in this
     * call.
     */
    @Override
    public void showCustomFoldersManagerDialog(int style) {


        PermissionRequesterWithDialog readExternalStoragePermission =
                getReadPermissionRequester();


        if ( readExternalStoragePermission != null )  {

            if (readExternalStoragePermission.isPermissionGranted())
                doShowCustomFoldersManagerDialog(style);
            else
                readExternalStoragePermission.requestPermission();

        } else
            doShowCustomFoldersManagerDialog(style);

    }

    private void doShowCustomFoldersManagerDialog(int style) {

        FragmentManager fm = getFragmentManager();
        DoubleFolderPathsListDialogFragment fragment = getCustomFolderManagerFragment();

        // The style is applied before show so the dialog is created with it.
        fragment.setDialogStyle(style);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, style);

        // Skips showing when the fragment is already added, so a repeated call does not show the
        // same instance twice.
        if ( !fragment.isAdded() )
            fragment.show(fm, "Custom folder manager");
    }

    protected abstract FragmentManager getFragmentManager();

    protected abstract DoubleFolderPathsListDialogFragment getCustomFolderManagerFragment();

    protected abstract PermissionRequesterWithDialog getReadPermissionRequester();
}
