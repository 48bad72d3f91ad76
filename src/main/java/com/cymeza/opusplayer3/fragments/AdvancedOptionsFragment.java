/*
 * Folder-options screen that supplies the folder chooser dialog and the storage for its path
 * lists. getCustomFolderManagerFragment builds a ChooseFolderFragment and wires it to forward
 * prohibited-path and null-folder events to this fragment's own listeners. Because the wiring
 * happens when the dialog is built, setProhibitedPaths and setOnNullFolderSelectedListener must be
 * called before then to take effect. Path lists are saved through a static FoldersPathsManager
 * that is created on demand and reset in onDestroy. Any change to the search folders wipes the
 * stored tree-URI preferences.
 */
package com.cymeza.opusplayer3.fragments;

import android.content.Context;

import com.cymeza.customlibrary.file.graphics.DoubleFolderPathsListDialogFragment;
import com.cymeza.customlibrary.file.storageaccess.TreeUriManager;
import com.cymeza.customlibrary.useroption.opusplayer.FoldersPathsManager;
import com.cymeza.customlibrary.useroption.opusplayer.graphics.OpusPlayerFilesOptionsFragment;
import com.cymeza.opusplayer3.OpusPlayerMainActivity;
import com.cymeza.opusplayer3.R;

import java.util.List;

public class AdvancedOptionsFragment extends OpusPlayerFilesOptionsFragment {

    /**
     * Static, so it is shared by all instances. It is created by the first getFoldersPathsSaver
     * call and keeps the Activity it was given then, until the fragment is destroyed.
     */
    public static FoldersPathsManager foldersPathsManager;

    /**
     * Null means no prohibited paths are passed to the chooser at all.
     */
    private List<String> prohibitedPaths;
    private OnProhibitedPathSelectedListener onProhibitedPathSelectedListener;

    private OnNullFolderSelectedListener onNullFolderSelectedListener;

    public AdvancedOptionsFragment() {
        super();
    }


    /**
     * Set the list of paths that can't be selected.
     * */
    public void setProhibitedPaths(List<String> prohibitedPaths, OnProhibitedPathSelectedListener onProhibitedPathSelectedListener) {
        this.prohibitedPaths = prohibitedPaths;
        this.onProhibitedPathSelectedListener = onProhibitedPathSelectedListener;
    }


    /**
     * Set the listener that is called when an user try to select a null root folder
     * */
    public void setOnNullFolderSelectedListener(OnNullFolderSelectedListener listener) {
        this.onNullFolderSelectedListener = listener;
    }


    /**
     * Adapts this fragment's listener interfaces to the dialog's own. Prohibited paths are passed
     * whenever they are non-null, even if no listener was set, because the forwarder checks
     * onProhibitedPathSelectedListener only when an event fires.
     */
    private void setListener(ChooseFolderFragment dialogFragment) {
        if (dialogFragment != null) {
            if (prohibitedPaths != null) {
                dialogFragment.setProhibitedPaths(prohibitedPaths, new DoubleFolderPathsListDialogFragment.OnProhibitedPathSelectedListener() {
                    @Override
                    public void onProhibitedPathSelected(String prohibitedTestedPath) {
                        if (onProhibitedPathSelectedListener != null) {
                            onProhibitedPathSelectedListener.onProhibitedPathSelected(prohibitedTestedPath);
                        }
                    }
                });
            }
            // The null-folder forwarder is installed only if a listener exists at build time. A
            // listener set afterwards is never reached by a chooser that was already built.
            if (onNullFolderSelectedListener != null) {
                dialogFragment.setOnNullFolderSelectedListener(new DoubleFolderPathsListDialogFragment.OnNullFolderSelectedListener() {
                    @Override
                    public void onNullFolderSelected() {
                        if (onNullFolderSelectedListener != null) {
                            onNullFolderSelectedListener.onNullFolderSelected();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected DoubleFolderPathsListDialogFragment getCustomFolderManagerFragment() {
        ChooseFolderFragment chooseFolderFragment = new ChooseFolderFragment();
        setListener(chooseFolderFragment);
        // The ConfirmDialogTheme is passed both as the DialogFragment style, with no title, and
        // through setDialogStyle.
        chooseFolderFragment.setStyle(DoubleFolderPathsListDialogFragment.STYLE_NO_TITLE, R.style.ConfirmDialogTheme);
        chooseFolderFragment.setDialogStyle(R.style.ConfirmDialogTheme);
        return chooseFolderFragment;
    }

    @Override
    protected DoubleFolderPathsListDialogFragment.ListsSaver getFoldersPathsSaver() {

        // Built with whichever Activity this instance has at its first call. Every later call,
        // from any instance, reuses it until some instance is destroyed.
        if (foldersPathsManager == null) {
            foldersPathsManager = new FoldersPathsManager(getActivity(), OpusPlayerMainActivity.SHARED_PREF_OPT_NAME);
        }

        return foldersPathsManager.getListsSaver();
    }


    @Override
    protected void onSearchFoldersChanged() {
        // Clears every entry in the TREE_URI_PREFERENCE file, not only those for changed folders.
        // apply() writes the change asynchronously.
        getContext().getSharedPreferences(TreeUriManager.TREE_URI_PREFERENCE, Context.MODE_PRIVATE).edit().clear().apply();
    }


    @Override
    protected boolean isScreenOrientationLocked() {
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so the next call to getFoldersPathsSaver builds a new
        // manager with the current Activity. Because the field is static, destroying any one
        // instance clears it for all of them.
        foldersPathsManager = null;
    }


    public interface OnProhibitedPathSelectedListener {
        void onProhibitedPathSelected(String prohibitedPathSelected);
    }


    public interface OnNullFolderSelectedListener {
        void onNullFolderSelected();
    }
}
