/*
 * Options screen that creates the date and folder option models and registers each option's ID
 * with the base options fragment in a map used for lookups. It shows the models through the
 * four-row adapter in a ListView. The inner adapter subclass hooks each inflated panel to a UI
 * object that observes the matching model. The inner folders manager builds the custom folder
 * dialog and chains this fragment's read permission request ahead of the dialog's own. Subclasses
 * supply the dialog, its list saver and the reaction to changed search folders. That reaction runs
 * when the dialog's yes button reports a folder added to its first list, or when this fragment's
 * yes button finds the search folders changed.
 */
package com.cymeza.customlibrary.useroption.opusplayer.graphics;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cymeza.customlibrary.PermissionChainElement;
import com.cymeza.customlibrary.PermissionRequesterWithDialog;
import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.file.graphics.DoubleFolderPathsListDialogFragment;
import com.cymeza.customlibrary.useroption.UserOption;
import com.cymeza.customlibrary.useroption.UserOptionValuesManager;
import com.cymeza.customlibrary.useroption.graphics.UserOptionsManagerFragment;
import com.cymeza.customlibrary.useroption.opusplayer.DateOptions;
import com.cymeza.customlibrary.useroption.opusplayer.FoldersOptions;
import com.cymeza.customlibrary.useroption.opusplayer.FoldersOptionsManagerImpl;

import java.util.Collection;
import java.util.HashMap;

public abstract class OpusPlayerFilesOptionsFragment extends UserOptionsManagerFragment {

    private static String FOLDER_KEY_PREFIX = "folders_list";
    /**
     * Request code passed to the permission requester, the same whichever permission is chosen.
     */
    public static int READ_EXTERNAL_STORAGE_PERM_REQ = 1000;

    protected DateOptions dateOptions;
    protected FoldersOptionsManagerImpl folderOptions;

    protected HashMap<Integer,UserOption> userOptionsHashMap;

    protected int dialogStyleID;
    protected String okButtonString;

    protected DoubleFolderPathsListDialogFragment.OnElementsRemovedListener onElementsRemovedListener;

    /**
     * Static, so both option classes can load their strings from a context's resources without a
     * fragment instance.
     */
    public static void initOptionsStrings(Context context){
        DateOptions.initOptionsStrings(context);
        FoldersOptions.initOptionsStrings(context);
    }

    /**
     * The style is used for the date and folder UI dialogs and the permission dialog; it stays 0
     * if this is never called.
     */
    public void setDialogStyle(int dialogThemeResourceID){
        dialogStyleID = dialogThemeResourceID;
    }

    /**
     * Each custom folder dialog copies the value current at its creation, so the listener must be
     * set before that dialog is built.
     */
    public void setOnElementsRemovedListenerForDoubleListFolderDialog(DoubleFolderPathsListDialogFragment.OnElementsRemovedListener onElementsRemovedListener){
        this.onElementsRemovedListener = onElementsRemovedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from the base class must contain a ListView with id options_list_view;
        // otherwise the lookup gives null and setAdapter throws.
        View currFragmentView = super.onCreateView(inflater, container, savedInstanceState);

        OptionsAdapter optionsAdapter = new OptionsAdapter(getActivity(),getActivity().getLayoutInflater());
        ListView optionsListView = (ListView) currFragmentView.findViewById(R.id.options_list_view);
        optionsListView.setAdapter(optionsAdapter);

        // Runs the search-folder check when this fragment's own yes button is pressed, before it
        // is dismissed.
        setOnYesButtonPressedPreDismissListener(new CheckSearchFoldersChangedOnYesButtonPressedPreDismissListener());

        return currFragmentView;
    }

    @Override
    protected void registerOptionsIDs() {
        // Keyed by option ID; if the two models share an ID, the folder option registered later
        // replaces the date option in the map.
        userOptionsHashMap = new HashMap<>(6);

        // Both models must already exist here, from createOptions or loadOptionsValues, or these
        // calls throw.
        Collection<UserOption> dateOpt = dateOptions.getAllOption();
        Collection<UserOption> folderOpt = folderOptions.getAllOptions();

        for(UserOption curr: dateOpt){
            registerOptionInFragment(curr.getID());
            userOptionsHashMap.put(curr.getID(),curr);
        }

        for(UserOption curr: folderOpt){
            registerOptionInFragment(curr.getID());
            userOptionsHashMap.put(curr.getID(),curr);
        }
    }

    @Override
    protected void createOptions() {
        dateOptions = new DateOptions();
        // The inner subclass is used so the folder dialog, fragment manager and permission
        // requester all come from this fragment.
        folderOptions = new FoldersOptionsManager();
    }

    @Override
    protected void updateOptionsValues() {
        // Does nothing until registerOptionsIDs has built the map; afterwards it re-puts the
        // current option objects, skipping any model that is still null.
        if(userOptionsHashMap == null)
            return;

        if(dateOptions != null) {
            Collection<UserOption> dateOpt = dateOptions.getAllOption();
            for (UserOption curr : dateOpt) {
                userOptionsHashMap.put(curr.getID(), curr);
            }
        }

        if(folderOptions != null) {
            Collection<UserOption> folderOpt = folderOptions.getAllOptions();
            for (UserOption curr : folderOpt) {
                userOptionsHashMap.put(curr.getID(), curr);
            }
        }
    }

    @Override
    protected void loadOptionsValues(UserOptionValuesManager userOptionValuesManager) {
        // Models are created here if needed, so loading values works even when createOptions has
        // not run first.
        if(dateOptions == null)
            dateOptions = new DateOptions();

        if(folderOptions == null)
            folderOptions = new FoldersOptionsManager();

        dateOptions.updateOptionsValue(userOptionValuesManager);
        folderOptions.updateOptionsValue(userOptionValuesManager);
    }

    @Override
    protected String getOkButtonString() {
        // Looked up once and cached; the first call needs an attached activity.
        if(okButtonString == null){
            okButtonString = getActivity().getString(R.string.opus_player_opt_ok_button);
        }
        return okButtonString;
    }

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.opus_player_options_fragment;
    }

    @Override
    protected UserOption getCurrentUserOption(int ID) throws OptionNotInFragmentException {
        // Returns null both before the map exists and for an unregistered ID; nothing here throws
        // the declared exception.
        if(userOptionsHashMap != null){
            return userOptionsHashMap.get(ID);
        }
        return null;
    }

    protected abstract DoubleFolderPathsListDialogFragment.ListsSaver getFoldersPathsSaver();
    protected abstract void onSearchFoldersChanged();
    protected abstract DoubleFolderPathsListDialogFragment getCustomFolderManagerFragment();

    private class OptionsAdapter extends OpusPlayerFilesOptionsAdapter {

        public OptionsAdapter(Context context, LayoutInflater layoutInflater) {
            super(context, layoutInflater);
        }

        @Override
        protected void initDateOptionUI(DateOptionsUIViewElements dateOptionsUIViewElements) {
            // The UI object is registered as an observer before notifyObservers, so this
            // notification can reach it and show the current values.
            DateOptionsUI dateOptionsUI = new DateOptionsUI(getActivity(), getActivity().getLayoutInflater(),dateOptionsUIViewElements, dateOptions);
            dateOptionsUI.setStyleForDialog(dialogStyleID);
            dateOptions.addObserver(dateOptionsUI);
            dateOptions.notifyObservers();
        }

        @Override
        protected void initFoldersOptionUI(FoldersOptionsUIViewElements foldersOptionsUIViewElements) {
            FoldersOptionsUI foldersOptionsUI = new FoldersOptionsUI(getActivity(), getActivity().getLayoutInflater(),foldersOptionsUIViewElements, folderOptions);
            foldersOptionsUI.setStyleForDialog(dialogStyleID);
            folderOptions.addObserver(foldersOptionsUI);
            folderOptions.notifyObservers();
        }
    }

    /**
     * Binds the folder manager's abstract hooks to the enclosing fragment's dialog, fragment
     * manager and permission settings.
     */
    private class FoldersOptionsManager extends FoldersOptionsManagerImpl{

        @Override
        protected DoubleFolderPathsListDialogFragment getCustomFolderManagerFragment() {
            DoubleFolderPathsListDialogFragment folderPathsListDialogFragment = OpusPlayerFilesOptionsFragment.this.getCustomFolderManagerFragment();
            PermissionChainElement startPermissionChainElement = OpusPlayerFilesOptionsFragment.this.getPermissionChainElement();
            // The fragment's permission element runs first and hands on to the dialog's element;
            // takePermission starts the chain.
            startPermissionChainElement.setNext(folderPathsListDialogFragment.getPermissionChainElement());
            startPermissionChainElement.takePermission();
            folderPathsListDialogFragment.setListsSaver(OpusPlayerFilesOptionsFragment.this.getFoldersPathsSaver());
            folderPathsListDialogFragment.setOnElementsRemovedListener(OpusPlayerFilesOptionsFragment.this.onElementsRemovedListener);
            folderPathsListDialogFragment.setOnButtonPressedListener(new CheckNewFolderPathAddedOnButtonPressedListener());

            return folderPathsListDialogFragment;
        }

        @Override
        protected FragmentManager getFragmentManager() {
            return OpusPlayerFilesOptionsFragment.this.getFragmentManager();
        }

        @Override
        protected PermissionRequesterWithDialog getReadPermissionRequester() {

            // From API 33 (TIRAMISU) on, audio reads need READ_MEDIA_AUDIO. For example, SDK_INT
            // 34 picks READ_MEDIA_AUDIO, while 30 keeps READ_EXTERNAL_STORAGE.
            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                permission = Manifest.permission.READ_MEDIA_AUDIO;
            }

            PermissionRequesterWithDialog permissionRequester = new PermissionRequesterWithDialog(getActivity(),dialogStyleID,permission,READ_EXTERNAL_STORAGE_PERM_REQ);
            permissionRequester.setRequestingMessage(getActivity().getString(R.string.opus_player_opt_read_req_mes));

            return permissionRequester;
        }

        private class CheckNewFolderPathAddedOnButtonPressedListener implements DoubleFolderPathsListDialogFragment.OnButtonPressedListener{

            @Override
            public void onYesButtonPressed(DoubleFolderPathsListDialogFragment folderPathsListDialogFragment) {
                // Only a folder newly added to the first list counts as a search folder change;
                // the back button does nothing.
                if(folderPathsListDialogFragment.isNewFolderAddedToTheFirstList())
                    OpusPlayerFilesOptionsFragment.this.onSearchFoldersChanged();
            }

            @Override
            public void onBackButtonPressed(DoubleFolderPathsListDialogFragment fragment) {

            }
        }
    }

    private class CheckSearchFoldersChangedOnYesButtonPressedPreDismissListener implements OnYesButtonPressedPreDismissListener{

        @Override
        public void onPreDismiss() {
            // Skipped while the folder model has not been created.
            if(folderOptions != null){
                if(folderOptions.areSearchFoldersChanged()){
                    onSearchFoldersChanged();
                }
            }
        }
    }
}
