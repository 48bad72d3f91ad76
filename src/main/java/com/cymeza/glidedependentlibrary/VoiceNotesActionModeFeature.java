/*
 * Attaches a voice-notes list to a contextual action mode and keeps the list, its dialogs and
 * orientation locking in step. The constructor builds the database manager, the adapter, two image
 * path pickers, the group selection dialog fragment, a two-branch permission chain and finally the
 * action mode, in that order. Database change callbacks and dialog dismissals refresh the adapter.
 * Orientation is locked when the action mode is created and released when it is destroyed, but
 * only while locking is enabled and chain branch 0 holds permission. Subclasses supply request
 * codes, style and drawable IDs, and the host must forward onActivityResult and onResume.
 */
package com.cymeza.glidedependentlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.AbsListView;

import com.cymeza.customlibrary.ImagePathPicker;
import com.cymeza.customlibrary.MyUtility;
import com.cymeza.customlibrary.ParallelPermissionChainElement;
import com.cymeza.customlibrary.ParallelPermissionChainObject;
import com.cymeza.customlibrary.database.OpusPlayerDatabase;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.glidedependentlibrary.graphics.VoiceNotesArrayAdapter;
import com.cymeza.playerlibrary.database.VoiceNotesRecordMapper;

import java.util.List;

public abstract class VoiceNotesActionModeFeature implements VoiceNotesGroupsContextMenu.VoiceNotesDeleterDelegate, ParallelPermissionChainObject {

    /**
     * Indices into the array from getRequestCodeForImagePathPicker: entry 0 goes to the action
     * mode's picker and entry 1 to the adapter's picker, so the array needs at least two entries.
     */
    protected final static int INDEX_PICKER_CODE_ACTION_MODE = 0;
    protected final static int INDEX_PICKER_CODE_ADAPTER = 1;

    /**
     * Branch indices in the two-branch permission chain: branch 0 continues into the action mode
     * picker's chain element and branch 1 into the dialog fragment's.
     */
    protected final static int CHAIN_INDEX_ACTION_MODE = 0;
    protected final static int CHAIN_INDEX_FRAGMENT = 1;

    protected Activity mActivity;
    protected AbsListView mListView;
    protected ImagePathPicker mPicker;
    protected VoiceNotesGroupsSelectionOptionDialogFragment mFragment;
    protected ParallelPermissionChainElement permissionChainElement;
    protected VoiceNotesActionMode.OnCreateActionModeListener onCreateActionModeListener;
    protected VoiceNotesActionMode.OnDestroyActionModeListener onDestroyActionModeListener;

    protected OpusPlayerVoiceNotesDatabaseManager voiceNotesDatabaseManager;
    protected VoiceNotesArrayAdapter adapter;

    /**
     * Read at action mode creation and destruction to decide whether orientation is locked and
     * released; changed only through lockOrientationInActionMode.
     */
    protected boolean isOrientationLocked;

    protected VoiceNotesActionMode actionMode;

    public VoiceNotesActionModeFeature(final Activity activity, final AbsListView listView, OpusPlayerDatabase database, VoiceNotesRecordMapper voiceNotesRecordMapper) {
        mListView = listView;
        mActivity = activity;
        // The manager's change listener may run before the adapter exists, which is why that
        // listener checks adapter for null.
        voiceNotesDatabaseManager = new OpusPlayerVoiceNotesDatabaseManagerImpl(mActivity, database);
        adapter = new VoiceNoteAdapterImpl(mActivity, voiceNotesRecordMapper);
        // Abstract hooks such as getConfirmationStyleID are already called here and in the adapter
        // constructor, before subclass fields are initialized, so their implementations must not
        // depend on those fields.
        adapter.setStyleForTextDialog(getConfirmationStyleID());
        initImagePathPicker();
        initOptionDialogFragment();
        // runOnUiThread runs the task at once on the UI thread and otherwise posts it, so from a
        // background thread the list may receive its adapter after the constructor returns.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setAdapter(adapter);
            }
        });
        // Must follow initImagePathPicker and initOptionDialogFragment, because the chain's
        // branches link to mPicker's and mFragment's chain elements.
        initPermissionChains();
        // Built last, so methods that forward to actionMode without a null check assume
        // construction has finished.
        actionMode = new VoiceNotesActionModeImp(mActivity, listView, voiceNotesDatabaseManager);
    }

    public void addAdditionalAction(int position, VoiceNotesActionMode.ActionOnSingleVoiceNote action) {
        actionMode.addAdditionalActionOnSingleVoiceNote(position, action);
    }

    public void addAdditionalAction(int position, VoiceNotesActionMode.ActionOnMultipleVoiceNotes action) {
        actionMode.addAdditionalActionOnMultipleVoiceNotes(position, action);
    }

    private void initImagePathPicker() {
        mPicker = new ImagePathPicker(mActivity, getRequestCodeForImagePathPicker()[INDEX_PICKER_CODE_ACTION_MODE], ImagePathPicker.PathType.URI);
    }

    private void initOptionDialogFragment() {
        mFragment = getGroupsSelectionOptionDialogFragment();
        mFragment.setOnDismissDialogListener(
                new VoiceNotesGroupsOptionDialogFragment.OnDismissDialogListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        getAdapter().update();
                    }
                }
        );
        mFragment.setStyleForDialog(getConfirmationStyleID());
    }

    private void initPermissionChains() {
        // Two parallel branches, addressed by CHAIN_INDEX_ACTION_MODE and CHAIN_INDEX_FRAGMENT.
        permissionChainElement = new ParallelPermissionChainElement(2);
        permissionChainElement.getPermissionChainElementAt(CHAIN_INDEX_ACTION_MODE).setNext(mPicker.getPermissionChainElement());
        permissionChainElement.getPermissionChainElementAt(CHAIN_INDEX_FRAGMENT).setNext(mFragment.getPermissionChainElement());

        // During construction the flag still holds its default false, so the chain starts by
        // losing permission; later changes go through lockOrientationInActionMode.
        if(isOrientationLocked)
            permissionChainElement.takePermission();
        else
            permissionChainElement.losePermission();
    }

    public void setVnIconPlaceHolder(int placeHolder) {
        if(adapter != null)
            adapter.setPlaceHolder(placeHolder);
    }

    /**
     * Updates both the flag read by the action mode callbacks and the chain's permission right
     * away.
     */
    public void lockOrientationInActionMode(boolean lock) {
        isOrientationLocked = lock;
        if(lock)
            permissionChainElement.takePermission();
        else
            permissionChainElement.losePermission();
    }

    /**
     * The dialog gets the confirmation style, uses the action mode as its deleter so deletions run
     * through the same path as in action mode, and refreshes the adapter on dismissal before the
     * manager shows it.
     */
    public void showFilterByGroupDialog(VoiceNotesGroupsFilterOptionDialogFragment fragment) {
        fragment.setStyleForDialog(getConfirmationStyleID());
        fragment.setVoiceNotesDeleter(actionMode);
        fragment.setOnDismissDialogListener(
                new VoiceNotesGroupsOptionDialogFragment.OnDismissDialogListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        getAdapter().update();
                    }
                }
        );
        voiceNotesDatabaseManager.showFilterByGroupOption(fragment);
    }

    public void setOnAfterVnDeletedListener(VoiceNotesActionMode.OnAfterVnDeletedListener listener) {
        if(actionMode != null)
            actionMode.setOnAfterVoiceNotesDeletedListener(listener);
    }

    public void setOnDestroyActionModeListener(VoiceNotesActionMode.OnDestroyActionModeListener listener) {
        onDestroyActionModeListener = listener;
    }

    public void setOnCreateActionModeListener(VoiceNotesActionMode.OnCreateActionModeListener listener) {
        onCreateActionModeListener = listener;
    }

    public void setOnVNVisibilityChangedListener(OpusPlayerVoiceNotesDatabaseManager.OnVNVisibilityChangedListener listener) {
        actionMode.setOnVNVisibilityChangedListener(listener);
    }

    protected abstract int[] getRequestCodeForImagePathPicker();

    protected abstract int getConfirmationStyleID();

    protected abstract int getFragmentStyleID();

    protected abstract int getTreeUriIntentRequestCode();

    protected abstract String getSharedPrefIDForSDCard();

    public VoiceNotesArrayAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void deleteVoiceNotes(List<VoiceNoteRecord> voiceNotes, String message) {
        actionMode.deleteVoiceNotes(voiceNotes, message);
    }

    @Override
    public ParallelPermissionChainElement getParallelPermissionChainElement() {
        return this.permissionChainElement;
    }

    /**
     * The action mode callbacks read this field each time they run, so they use the replacement;
     * the branch links made in initPermissionChains are not rebuilt on it.
     */
    @Override
    public void setParallelPermissionChainElement(ParallelPermissionChainElement parallelPermissionChainElement) {
        this.permissionChainElement = parallelPermissionChainElement;
    }

    /**
     * Forwards the result first to the adapter, then to the action mode; each has its own picker
     * with its own request code from the array.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) throws IllegalArgumentException {
        if(adapter != null)
            adapter.onActivityResult(requestCode, resultCode, intent);

        if(actionMode != null)
            actionMode.onActivityResult(requestCode, resultCode, intent);
    }

    public void onResume() {
        if(adapter != null)
            adapter.onResume();

        if(actionMode != null)
            actionMode.onResume();
    }

    protected abstract VoiceNotesGroupsSelectionOptionDialogFragment getGroupsSelectionOptionDialogFragment();

    protected abstract int getDrawableIDForDefaultItem();

    protected abstract int getDrawableIDForSelectedItem();

    protected abstract int getCheckedItemBackgroundID();

    protected abstract int getCheckedAndSelectedItemBackgroundID();

    protected abstract int getDeleteIconID();

    protected class VoiceNotesActionModeImp extends VoiceNotesActionMode {
        /**
         * The create callback first asks the chain for permission if branch 0 lacks it, then locks
         * orientation only if permission is now held; an IllegalStateException from locking is
         * printed and ignored, so the action mode is still created. The outside listener's return
         * value is ignored and the callback always returns true.
         */
        public VoiceNotesActionModeImp(Context context, AbsListView listView, OpusPlayerVoiceNotesDatabaseManager voiceNotesDatabaseManager) throws IllegalArgumentException {
            super(context, listView, voiceNotesDatabaseManager);
            super.setOnCreateActionModeListener(
                    new OnCreateActionModeListener() {
                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            if(isOrientationLocked) {
                                if(!permissionChainElement.hasPermissionAt(CHAIN_INDEX_ACTION_MODE)) {
                                    permissionChainElement.requestPermission();
                                }
                                if(permissionChainElement.hasPermissionAt(CHAIN_INDEX_ACTION_MODE)) {
                                    try {
                                        MyUtility.lockOrientation(mActivity);
                                    } catch (IllegalStateException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            if(VoiceNotesActionModeFeature.this.onCreateActionModeListener != null)
                                VoiceNotesActionModeFeature.this.onCreateActionModeListener.onCreateActionMode(mode, menu);
                            return true;
                        }
                    }
            );
            super.setOnDestroyActionModeListener(
                    new OnDestroyActionModeListener() {
                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            // On destruction, the list is redrawn and the outside listener is
                            // notified before orientation is released, using the same
                            // request-then-check on branch 0 as at creation.
                            adapter.notifyDataSetChanged();
                            if(VoiceNotesActionModeFeature.this.onDestroyActionModeListener != null)
                                VoiceNotesActionModeFeature.this.onDestroyActionModeListener.onDestroyActionMode(mode);
                            if(isOrientationLocked) {
                                if(!permissionChainElement.hasPermissionAt(CHAIN_INDEX_ACTION_MODE)) {
                                    permissionChainElement.requestPermission();
                                }
                                if(permissionChainElement.hasPermissionAt(CHAIN_INDEX_ACTION_MODE)) {
                                    MyUtility.releaseOrientation(mActivity);
                                }
                            }
                        }
                    }
            );

        }

        @Override
        protected VoiceNotesGroupsSelectionOptionDialogFragment getGroupsSelectionOptionDialogFragment() {
            return mFragment;
        }

        @Override
        protected ImagePathPicker getImagePathPicker() {
            return mPicker;
        }

        @Override
        protected int getDeleteIconID() {
            return VoiceNotesActionModeFeature.this.getDeleteIconID();
        }

        @Override
        protected int getConfirmationStyleID() {
            return VoiceNotesActionModeFeature.this.getConfirmationStyleID();
        }

        @Override
        protected DisplayMetrics getDisplayMetrics() {
            // Measured fresh on each call from the default display, so the values match the
            // current orientation.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics;
        }
    }

    /**
     * Database manager whose change listener calls the adapter's update() when groups changed and
     * only notifyDataSetChanged otherwise; the null check covers changes reported before the
     * adapter is assigned.
     */
    protected class OpusPlayerVoiceNotesDatabaseManagerImpl extends OpusPlayerVoiceNotesDatabaseManager {
        public OpusPlayerVoiceNotesDatabaseManagerImpl(Activity activity, OpusPlayerDatabase database) {
            super(activity, database);
            super.setOnChangeListener(
                    new OnChangeListener() {
                        @Override
                        public void onVoiceNotesChanged(boolean groupsChanged) {
                            if(adapter != null) {
                                if(groupsChanged)
                                    adapter.update();
                                else
                                    adapter.notifyDataSetChanged();
                            }
                        }
                    }
            );
        }

        @Override
        protected int getStyleID() {
            return VoiceNotesActionModeFeature.this.getFragmentStyleID();
        }

        @Override
        protected int getStyleIDForDialogs() {
            return VoiceNotesActionModeFeature.this.getConfirmationStyleID();
        }


        @Override
        protected String getSharedPrefIDForSDCard() {
            return VoiceNotesActionModeFeature.this.getSharedPrefIDForSDCard();
        }


        @Override
        protected int getTreeUriIntentRequestCode() {
            return VoiceNotesActionModeFeature.this.getTreeUriIntentRequestCode();
        }
    }

    protected class VoiceNoteAdapterImpl extends VoiceNotesArrayAdapter {

        /**
         * Uses request code entry 1 for its own picker, so its results stay apart from the action
         * mode picker's, and turns on single choice, action mode support and clicks during action
         * mode.
         */
        public VoiceNoteAdapterImpl(Context context, VoiceNotesRecordMapper voiceNotesRecordMapper) {
            super(context, voiceNotesRecordMapper);
            setImagePathPicker(
                    new ImagePathPicker(mActivity, getRequestCodeForImagePathPicker()[INDEX_PICKER_CODE_ADAPTER],
                            ImagePathPicker.PathType.URI
                    )
            );
            setSingleChoiceMode(true);
            setStyleForTextDialog(getConfirmationStyleID());
            isActionModeEnable(true);
            enableClickListenerInActionMode(true);
        }

        @Override
        protected Activity getActivity() {
            return mActivity;
        }

        @Override
        protected int getCheckedItemBackgroundID() {
            return VoiceNotesActionModeFeature.this.getCheckedItemBackgroundID();
        }

        @Override
        protected int getCheckedAndSelectedItemBackgroundID() {
            return VoiceNotesActionModeFeature.this.getCheckedAndSelectedItemBackgroundID();
        }

        @Override
        protected SparseBooleanArray getCheckedItemPositions() {
            // Checked state is taken from the list view each time, so the adapter's highlighting
            // follows the list's own selection.
            return mListView.getCheckedItemPositions();
        }

        @Override
        protected int getDrawableIDForDefaultItem() {
            return VoiceNotesActionModeFeature.this.getDrawableIDForDefaultItem();
        }

        @Override
        protected int getDrawableIDForSelectedItem() {
            return VoiceNotesActionModeFeature.this.getDrawableIDForSelectedItem();
        }
    }


}
