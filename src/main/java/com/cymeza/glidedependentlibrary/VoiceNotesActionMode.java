/*
 * Runs a multiple-choice contextual action bar over a list whose adapter must be a
 * VoiceNotesArrayAdapter, and turns menu clicks into operations on the checked voice notes. Menu
 * resource IDs are mapped through idMap to small action indices. Built-in indices go to the
 * database manager, and higher indices registered at runtime go to caller-supplied actions. The
 * manager reports back through listeners. When it signals that an option ran, the action mode is
 * finished unless actionModeTobeClosed was cleared. Deletions and visibility changes go through
 * updateCheckedItems so the user's selection is restored after the list refreshes.
 */
package com.cymeza.glidedependentlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.cymeza.customlibrary.ImagePathPicker;
import com.cymeza.customlibrary.IntentSelfAppExcludedFilter;
import com.cymeza.customlibrary.IntentStarter;
import com.cymeza.customlibrary.MultipleChoiceActionModeWrapper;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.file.DocumentFileUtility;
import com.cymeza.customlibrary.file.ShareMultipleFilesAction;
import com.cymeza.customlibrary.graphics.NodeStructureSimpleObserver;
import com.cymeza.glidedependentlibrary.graphics.VoiceNotesArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class VoiceNotesActionMode extends MultipleChoiceActionModeWrapper implements VoiceNotesGroupsContextMenu.VoiceNotesDeleterDelegate {

    /**
     * The list-changing step that updateCheckedItems runs between taking a snapshot of the
     * selection and restoring it.
     */
    private interface ModifyListViewCallback {
        void modifyListView();
    }

    /**
     * Returning true makes the dispatcher finish the action mode; returning false keeps it open.
     */
    public interface ActionOnMultipleVoiceNotes {
        boolean executeActionOnVoiceNotes(List<VoiceNoteRecord> vn);
    }

    public interface ActionOnSingleVoiceNote {
        boolean executeActionOnVoiceNote(VoiceNoteRecord vn);
    }

    /**
     * The single-record form is used by single-item delete; the list form is used by multi-item
     * delete and by deleteVoiceNotes.
     */
    public interface OnAfterVnDeletedListener {
        void onAfterVoiceNoteDeleted(VoiceNoteRecord vn, boolean deleted);
        void onAfterVoiceNotesDeleted(List<VoiceNoteRecord> vnDeleted, List<VoiceNoteRecord> vnNotDeleted);
    }

    public interface OnCreateActionModeListener {
        boolean onCreateActionMode(ActionMode mode, Menu menu);
    }

    public interface OnDestroyActionModeListener {
        void onDestroyActionMode(ActionMode mode);
    }

    /**
     * Wraps the client's visibility listener. While an action mode is open, the client callback
     * runs inside updateCheckedItems so the checked rows are put back after the list changes;
     * otherwise the callback is called directly.
     */
    protected class OnVNVisibilityChangedListener implements OpusPlayerVoiceNotesDatabaseManager.OnVNVisibilityChangedListener {

        @Override
        public void onVisibilityChanged() {
            if (onVNVisibilityChangedListener != null) {
                if (mActionMode != null) {
                    updateCheckedItems(new ModifyListViewCallback() {
                        @Override
                        public void modifyListView() {
                            onVNVisibilityChangedListener.onVisibilityChanged();
                        }
                    });
                }
                else {
                    onVNVisibilityChangedListener.onVisibilityChanged();
                }
            }
        }
    }

    /**
     * MIME type used for both single and multiple share intents.
     */
    protected static final String SHARE_MIME_TYPE = "audio/*";

    /**
     * Internal action indices 0 to 6, used as the switch cases in the two dispatch methods; they
     * are not menu resource IDs.
     */
    protected static final int ab_delete_voice_note_ID = 0;
    protected static final int ab_share_voice_note_ID = 1;
    protected static final int ab_rename_voice_note_ID = 2;
    protected static final int ab_add_to_group_ID = 3;
    protected static final int ab_set_icon_ID = 4;
    protected static final int ab_set_text_note_ID = 5;
    protected static final int ab_remove_icon_ID = 6;

    /**
     * Last action index handed out. It starts at the highest built-in index (6), so the first
     * runtime-added menu ID gets 7.
     */
    protected int actionCounter = ab_remove_icon_ID;

    protected Context mContext;
    protected OpusPlayerVoiceNotesDatabaseManager voiceNotesDatabaseManager;
    protected OnAfterVnDeletedListener onAfterVnDeletedListener;
    protected ActionMode mActionMode;
    /**
     * Menu resource ID to action index; filled by registerIDs and by the addAdditional methods.
     */
    protected HashMap<Integer, Integer> idMap;
    protected HashMap<Integer, ActionOnSingleVoiceNote> additionalActionsOnSingleVoiceNoteMap;
    protected HashMap<Integer, ActionOnMultipleVoiceNotes> additionalActionsOnMultipleVoiceNoteMap;
    protected OnCreateActionModeListener mOnCreateActionModeListener;
    protected OnDestroyActionModeListener mOnDestroyActionModeListener;
    protected OpusPlayerVoiceNotesDatabaseManager.OnVNVisibilityChangedListener onVNVisibilityChangedListener;
    /**
     * One-shot flag. deleteVoiceNotes sets it to false so the next option-executed callback leaves
     * the action mode open and sets it back to true.
     */
    protected boolean actionModeTobeClosed = true;


    /**
     * Called by the group selection dialog, which receives this object through
     * setVoiceNotesDeleter. Clearing the flag keeps the action mode alive after the manager's
     * option callback. The deleted notes are unchecked, and the client is then notified inside
     * updateCheckedItems while the mode is open.
     */
    @Override
    public void deleteVoiceNotes(final List<VoiceNoteRecord> vn, final String additionalMessage) {
        actionModeTobeClosed = false;
        voiceNotesDatabaseManager.deleteVoiceNotes(vn, new OpusPlayerVoiceNotesDatabaseManager.OnAfterVoiceNotesDeletedListener() {

            @Override
            public void onAfterDelete(final List<VoiceNoteRecord> vnDeleted, final List<VoiceNoteRecord> vnNotDeleted) {
                if (onAfterVnDeletedListener != null) {
                    // Unchecking the deleted notes before updateCheckedItems takes its snapshot
                    // keeps them out of the selection that is restored later. This step, like the
                    // notification, only happens when a deletion listener is set.
                    deselectVoiceNotes(vnDeleted);
                    if (mActionMode != null) {
                        updateCheckedItems(new ModifyListViewCallback() {
                            @Override
                            public void modifyListView() {
                                onAfterVnDeletedListener.onAfterVoiceNotesDeleted(vnDeleted, vnNotDeleted);
                            }
                        });
                    }
                    else {
                        onAfterVnDeletedListener.onAfterVoiceNotesDeleted(vnDeleted, vnNotDeleted);
                    }
                }
            }
        }, getConfirmationStyleID(), getDeleteIconID(), additionalMessage);
    }

    public void setOnAfterVoiceNotesDeletedListener(OnAfterVnDeletedListener l) {
        onAfterVnDeletedListener = l;
    }

    public void setOnCreateActionModeListener(OnCreateActionModeListener l) {
        mOnCreateActionModeListener = l;
    }

    public void setOnDestroyActionModeListener(OnDestroyActionModeListener l) {
        mOnDestroyActionModeListener = l;
    }

    /**
     * Installs a fresh wrapper on the manager for a non-null listener, and removes the manager's
     * listener for null, so the manager never calls the wrapper with no client behind it.
     */
    public void setOnVNVisibilityChangedListener(OpusPlayerVoiceNotesDatabaseManager.OnVNVisibilityChangedListener l) {
        onVNVisibilityChangedListener = l;
        if (onVNVisibilityChangedListener != null) {
            voiceNotesDatabaseManager.setOnVNVisibilityChangedListener(new OnVNVisibilityChangedListener());
        }
        else {
            voiceNotesDatabaseManager.setOnVNVisibilityChangedListener(null);
        }
    }

    /**
     * Throws IllegalArgumentException unless the list's adapter is a VoiceNotesArrayAdapter,
     * because every selection method below casts the adapter to that type without checking.
     */
    public VoiceNotesActionMode(Context context, AbsListView l, OpusPlayerVoiceNotesDatabaseManager dbManager) throws IllegalArgumentException {
        super(l);
        if (!(l.getAdapter() instanceof VoiceNotesArrayAdapter)) {
            throw new IllegalArgumentException("The ListView must have a VoiceNotesArrayAdapter as adapter");
        }
        idMap = new HashMap<>();
        mContext = context;
        voiceNotesDatabaseManager = dbManager;
        voiceNotesDatabaseManager.setOnAfterOptionExecutedListener(new OpusPlayerVoiceNotesDatabaseManager.OnAfterOptionExecutedListener() {
            @Override
            public void onAfterExecution() {
                // With an Activity context the close-or-reset step runs on the UI thread, since
                // ActionMode.finish works on views. With any other context it runs on whatever
                // thread the manager calls from.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Consumes the flag: a pending close happens only when the flag is
                            // true; otherwise only the flag is reset, so exactly one callback is
                            // skipped per deleteVoiceNotes call.
                            if (actionModeTobeClosed) {
                                if (mActionMode != null) {
                                    mActionMode.finish();
                                }
                            }
                            else {
                                actionModeTobeClosed = true;
                            }
                        }
                    });
                }
                else {
                    if (actionModeTobeClosed) {
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                    }
                    else {
                        actionModeTobeClosed = true;
                    }
                }
            }
        });
        // The built-in IDs must be in idMap before any addAdditional call, so that those calls see
        // them as taken and don't hand out their indices again.
        registerIDs();
        super.enableClickListenerInActionMode(true);
    }

    private void registerIDs() {
        idMap.put(com.cymeza.customlibrary.R.id.ab_delete_voice_note, ab_delete_voice_note_ID);
        idMap.put(com.cymeza.customlibrary.R.id.ab_share_voice_note, ab_share_voice_note_ID);
        idMap.put(com.cymeza.customlibrary.R.id.ab_rename_voice_note, ab_rename_voice_note_ID);
        idMap.put(com.cymeza.customlibrary.R.id.ab_add_to_group, ab_add_to_group_ID);
        idMap.put(com.cymeza.customlibrary.R.id.ab_set_icon, ab_set_icon_ID);
        idMap.put(com.cymeza.customlibrary.R.id.ab_set_text_note, ab_set_text_note_ID);
        idMap.put(com.cymeza.customlibrary.R.id.ab_remove_icon, ab_remove_icon_ID);
    }

    /**
     * A menu ID not seen before gets the next index (for example 6 becomes 7). A known ID reuses
     * its index, so registering the same ID for both single and multiple actions shares one index.
     * Only IDs outside the built-in set reach these actions: built-in indices are matched by
     * switch cases before the default branch runs.
     */
    public void addAdditionalActionOnSingleVoiceNote(int menuID, ActionOnSingleVoiceNote action) {
        int actionIndex = actionCounter;
        if (!idMap.containsKey(menuID)) {
            actionCounter++;
            actionIndex = actionCounter;
            idMap.put(menuID, actionIndex);
        }
        else if (idMap.get(menuID) != null) {
            actionIndex = idMap.get(menuID);
        }

        // The map is created on first use; while it is null, the dispatch default branches do
        // nothing.
        if (additionalActionsOnSingleVoiceNoteMap == null) {
            additionalActionsOnSingleVoiceNoteMap = new HashMap<>();
        }
        additionalActionsOnSingleVoiceNoteMap.put(actionIndex, action);
    }

    /**
     * Same index assignment as the single-note version, storing into the multiple-note action map.
     */
    public void addAdditionalActionOnMultipleVoiceNotes(int menuID, ActionOnMultipleVoiceNotes action) {
        int actionIndex = actionCounter;
        if (!idMap.containsKey(menuID)) {
            actionCounter++;
            actionIndex = actionCounter;
            idMap.put(menuID, actionIndex);
        }
        else if (idMap.get(menuID) != null) {
            actionIndex = idMap.get(menuID);
        }

        if (additionalActionsOnMultipleVoiceNoteMap == null) {
            additionalActionsOnMultipleVoiceNoteMap = new HashMap<>();
        }
        additionalActionsOnMultipleVoiceNoteMap.put(actionIndex, action);
    }

    /**
     * Returns a new list that is never null, in ascending position order because
     * SparseBooleanArray keys are sorted. Positions stored with a false value (rows unchecked
     * earlier) are skipped by the value test, and positions with no record are left out.
     */
    public List<VoiceNoteRecord> getSelectedVoiceNotes() {
        List<VoiceNoteRecord> selectedVoiceNotes = new ArrayList<>();
        SparseBooleanArray checkedItemPositions = mListView.getCheckedItemPositions();
        VoiceNotesArrayAdapter vnListAdapter = (VoiceNotesArrayAdapter)mListView.getAdapter();
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            if (checkedItemPositions.get(checkedItemPositions.keyAt(i))) {
                VoiceNoteRecord vn = vnListAdapter.getVoiceNoteAt(checkedItemPositions.keyAt(i));
                if (vn != null) {
                    selectedVoiceNotes.add(vn);
                }
            }
        }
        return selectedVoiceNotes;
    }

    /**
     * Unchecks each checked row whose record is in vn, matched with List.contains (equals). The
     * click listener is switched off during the programmatic unchecking and switched back on
     * afterwards.
     */
    public void deselectVoiceNotes(List<VoiceNoteRecord> vn) {
        SparseBooleanArray checkedItemPositions = mListView.getCheckedItemPositions();
        VoiceNotesArrayAdapter vnListAdapter = (VoiceNotesArrayAdapter)mListView.getAdapter();
        enableClickListenerInActionMode(false);
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            if (checkedItemPositions.get(checkedItemPositions.keyAt(i))) {
                VoiceNoteRecord singleVn = vnListAdapter.getVoiceNoteAt(checkedItemPositions.keyAt(i));
                if (singleVn != null && vn.contains(singleVn)) {
                    mListView.setItemChecked(checkedItemPositions.keyAt(i), false);
                }
            }
        }
        enableClickListenerInActionMode(true);
    }

    /**
     * Empties vn as it works: each matching record is removed from vn and its row checked, and the
     * scan stops once vn is empty. Example: vn [a, b] with adapter rows [x, a, b] checks positions
     * 1 and 2 and ends with vn empty. A record listed twice is removed only once per matching row.
     */
    public void selectVoiceNotes(List<VoiceNoteRecord> vn) {
        VoiceNotesArrayAdapter vnListAdapter = (VoiceNotesArrayAdapter)mListView.getAdapter();
        int i = 0;
        enableClickListenerInActionMode(false);
        while (i < vnListAdapter.getCount() && vn.size() != 0) {
            VoiceNoteRecord singleVn = vnListAdapter.getVoiceNoteAt(i);
            if (singleVn != null) {
                if (vn.remove(singleVn)) {
                    mListView.setItemChecked(i, true);
                }
            }
            i++;
        }
        enableClickListenerInActionMode(true);
    }

    /**
     * Returns the record at the lowest checked position. It returns null if nothing is checked or
     * if that first checked position has no record; in the second case the loop goes on to the
     * next position.
     */
    public VoiceNoteRecord getSelectedVoiceNote() {
        VoiceNoteRecord selectedVoiceNote = null;
        SparseBooleanArray checkedItemPositions = mListView.getCheckedItemPositions();
        VoiceNotesArrayAdapter vnListAdapter = (VoiceNotesArrayAdapter)mListView.getAdapter();
        int i = 0;
        while (selectedVoiceNote == null && i < checkedItemPositions.size()) {
            if (checkedItemPositions.get(checkedItemPositions.keyAt(i))) {
                selectedVoiceNote = vnListAdapter.getVoiceNoteAt(checkedItemPositions.keyAt(i));
            }
            i++;
        }
        return selectedVoiceNote;
    }

    @Override
    protected int getSingleSelectionMenu() {
        return com.cymeza.customlibrary.R.menu.voice_notes_action_mode_single;
    }

    @Override
    protected int getMultipleSelectionMenu() {
        return com.cymeza.customlibrary.R.menu.voice_notes_action_mode_multi;
    }

    @Override
    protected void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The action bar title shows the checked count. notifyDataSetChanged makes the rows redraw
        // with their new checked state.
        mode.setTitle("" + mListView.getCheckedItemCount());
        ((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected boolean onActionItemClicked(ActionMode mode, MenuItem item, boolean multipleSelection) {
        // Menu IDs missing from idMap return false, so the click is not consumed here.
        Integer actionIndex = idMap.get(item.getItemId());
        if (actionIndex != null) {
            if (multipleSelection) {
                return onActionItemClickedForMultipleItem(mode, actionIndex);
            }
            else {
                return onActionItemClickedForSingleItem(mode, actionIndex);
            }
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The mode is kept so dispatch and the manager callbacks can finish it later. The
        // adapter's items are disabled whatever the client listener returns.
        mActionMode = mode;

        boolean result = true;
        if (mOnCreateActionModeListener != null) {
            result = mOnCreateActionModeListener.onCreateActionMode(mode, menu);
        }

        VoiceNotesArrayAdapter vnListAdapter = (VoiceNotesArrayAdapter)mListView.getAdapter();
        vnListAdapter.disableItems();

        return result;
    }

    @Override
    protected void onDestroyActionMode(ActionMode mode) {
        // Undoes onCreateActionMode. Clearing mActionMode makes later callbacks skip the selection
        // restore and the finish calls.
        VoiceNotesArrayAdapter vnListAdapter = (VoiceNotesArrayAdapter)mListView.getAdapter();
        vnListAdapter.enableItems();

        if (mOnDestroyActionModeListener != null) {
            mOnDestroyActionModeListener.onDestroyActionMode(mode);
        }

        mActionMode = null;
    }

    protected abstract int getConfirmationStyleID();
    protected abstract int getDeleteIconID();
    protected abstract ImagePathPicker getImagePathPicker();
    protected abstract VoiceNotesGroupsSelectionOptionDialogFragment getGroupsSelectionOptionDialogFragment();

    /**
     * Always returns true, even when nothing is checked or the index matches no action. The rename
     * index has no case here, so it falls through to the lookup of added actions.
     */
    private boolean onActionItemClickedForMultipleItem(ActionMode mode, int actionIndex) {
        List<VoiceNoteRecord> selectedVn = getSelectedVoiceNotes();

        if (selectedVn != null && selectedVn.size() != 0) {
            switch (actionIndex) {
                case ab_delete_voice_note_ID:
                    deleteSelectedVoiceNotes(selectedVn, null);
                    break;
                case ab_share_voice_note_ID:
                    shareVoiceNotes(selectedVn);
                    break;
                case ab_add_to_group_ID:
                    // The dialog gets this object as its deleter so that it can call
                    // deleteVoiceNotes, which keeps the action mode open.
                    VoiceNotesGroupsSelectionOptionDialogFragment groupsSelectionOptionDialogFragment = getGroupsSelectionOptionDialogFragment();
                    groupsSelectionOptionDialogFragment.setVoiceNotesDeleter(this);
                    voiceNotesDatabaseManager.addVoiceNotesToGroup(selectedVn, groupsSelectionOptionDialogFragment);
                    break;
                case ab_set_icon_ID:
                    voiceNotesDatabaseManager.setIconToVoiceNotes(selectedVn, getImagePathPicker());
                    break;
                case ab_set_text_note_ID:
                    voiceNotesDatabaseManager.setAdditionalTextToVoiceNotes(selectedVn);
                    break;
                case ab_remove_icon_ID:
                    voiceNotesDatabaseManager.removeIconFromVoiceNotes(selectedVn);
                    break;
                default:
                    if (additionalActionsOnMultipleVoiceNoteMap != null) {
                        ActionOnMultipleVoiceNotes action = additionalActionsOnMultipleVoiceNoteMap.get(actionIndex);
                        if (action != null) {
                            if (action.executeActionOnVoiceNotes(selectedVn)) {
                                // Finishes through the field rather than the mode parameter; both
                                // refer to the mode stored in onCreateActionMode.
                                mActionMode.finish();
                            }
                        }
                    }
            }
        }
        return true;
    }

    /**
     * Same dispatch as the multiple-note version, for the single record at the lowest checked
     * position; also always returns true.
     */
    private boolean onActionItemClickedForSingleItem(ActionMode mode, int actionIndex) {
        VoiceNoteRecord selectedVn = getSelectedVoiceNote();

        if (selectedVn != null) {
            switch (actionIndex) {
                case ab_delete_voice_note_ID:
                    deleteSelectedVoiceNote(selectedVn);
                    break;
                case ab_share_voice_note_ID:
                    shareVoiceNote(selectedVn);
                    break;
                case ab_rename_voice_note_ID:
                    voiceNotesDatabaseManager.changeVoiceNoteName(selectedVn);
                    break;
                case ab_add_to_group_ID:
                    VoiceNotesGroupsSelectionOptionDialogFragment groupsSelectionOptionDialogFragment = getGroupsSelectionOptionDialogFragment();
                    groupsSelectionOptionDialogFragment.setVoiceNotesDeleter(this);
                    voiceNotesDatabaseManager.addVoiceNoteToGroup(selectedVn, groupsSelectionOptionDialogFragment);
                    break;
                case ab_set_icon_ID:
                    voiceNotesDatabaseManager.setIconToVoiceNote(selectedVn, getImagePathPicker());
                    break;
                case ab_set_text_note_ID:
                    voiceNotesDatabaseManager.setAdditionalTextToVoiceNote(selectedVn);
                    break;
                case ab_remove_icon_ID:
                    // Removing the icon is done by setting the icon with a null picker.
                    voiceNotesDatabaseManager.setIconToVoiceNote(selectedVn, null);
                    break;
                default:
                    if (additionalActionsOnSingleVoiceNoteMap != null) {
                        ActionOnSingleVoiceNote action = additionalActionsOnSingleVoiceNoteMap.get(actionIndex);
                        if (action != null) {
                            if (action.executeActionOnVoiceNote(selectedVn)) {
                                mActionMode.finish();
                            }
                        }
                    }
            }
        }
        return true;
    }

    /**
     * Content URI strings are parsed as they are; any other path is treated as a local file and
     * wrapped with Uri.fromFile. The send intent is started with an IntentSelfAppExcludedFilter
     * applied.
     */
    private void shareVoiceNote(VoiceNoteRecord vn) {
        String pathString = vn.getFilePath();
        Uri fileUri;
        if (DocumentFileUtility.isContentUri(pathString)) {
            fileUri = Uri.parse(pathString);
        }
        else {
            fileUri = Uri.fromFile(new File(vn.getFilePath()));
        }

        IntentStarter intentStarter = new IntentStarter(
                mContext,
                Intent.ACTION_SEND,
                fileUri,
                SHARE_MIME_TYPE);
        intentStarter.setFilter(new IntentSelfAppExcludedFilter(mContext));
        intentStarter.startIntentActivity();
    }

    /**
     * Null records are skipped and j packs the paths at the front. The array keeps its original
     * length, so skipped records leave trailing null slots. Example: three records with the middle
     * one null give [path0, path2, null].
     */
    private void shareVoiceNotes(List<VoiceNoteRecord> selectedVn) {
        int j = 0;
        String[] voiceNotesPathArray = new String[selectedVn.size()];
        for (int i = 0; i < selectedVn.size(); i++) {
            VoiceNoteRecord vnRecord = selectedVn.get(i);
            if (vnRecord != null) {
                voiceNotesPathArray[j] = vnRecord.getFilePath();
                j++;
            }
        }

        ShareMultipleFilesAction.shareMultipleFiles(mContext, SHARE_MIME_TYPE, voiceNotesPathArray, new IntentSelfAppExcludedFilter(mContext));
    }

    /**
     * Unlike deleteVoiceNotes, this leaves actionModeTobeClosed set and unchecks nothing, so the
     * option callback closes the mode.
     */
    private void deleteSelectedVoiceNotes(List<VoiceNoteRecord> vnList, String message) {
        voiceNotesDatabaseManager.deleteVoiceNotes(vnList, new OpusPlayerVoiceNotesDatabaseManager.OnAfterVoiceNotesDeletedListener() {
            @Override
            public void onAfterDelete(List<VoiceNoteRecord> vnDeleted, List<VoiceNoteRecord> vnNotDeleted) {
                if (onAfterVnDeletedListener != null) {
                    onAfterVnDeletedListener.onAfterVoiceNotesDeleted(vnDeleted, vnNotDeleted);
                }
            }
        }, getConfirmationStyleID(), getDeleteIconID(), message);
    }

    private void deleteSelectedVoiceNote(final VoiceNoteRecord vnRecord) {
        voiceNotesDatabaseManager.deleteVoiceNote(vnRecord, new OpusPlayerVoiceNotesDatabaseManager.OnAfterVoiceNoteDeletedListener() {
            @Override
            public void onAfterDelete(boolean success) {
                if (onAfterVnDeletedListener != null) {
                    onAfterVnDeletedListener.onAfterVoiceNoteDeleted(vnRecord, success);
                }
            }
        }, getConfirmationStyleID(), getDeleteIconID());
    }

    /**
     * Passes activity results to the manager, which handles flows started by actions such as
     * setting an icon.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        voiceNotesDatabaseManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        // Null-guarded, unlike onActivityResult.
        if (voiceNotesDatabaseManager != null) {
            voiceNotesDatabaseManager.onResume();
        }
    }

    // Runs the list modification, then restores the previous selection once the list has been refreshed
    private void updateCheckedItems(ModifyListViewCallback callback) {
        // Without an open action mode, neither the callback nor the restore runs.
        if (mActionMode != null) {
            // The snapshot is taken before the modification, while the checked positions still
            // point at the records the user picked.
            final List<VoiceNoteRecord> checkedItems = getSelectedVoiceNotes();
            callback.modifyListView();
            // The restore runs 500 ms later on the NodeStructureSimpleObserver handler. If that
            // handler is null, the list is changed but the selection is not restored.
            Handler delayHandler = NodeStructureSimpleObserver.getHandler();
            if (delayHandler != null) {
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the refresh, rows may be checked at old positions that now hold
                        // other records. Removing the snapshot leaves only those records. Example:
                        // snapshot [a, b] and after the refresh [c] is checked, so checked stays
                        // [c].
                        List<VoiceNoteRecord> checked = getSelectedVoiceNotes();
                        try {
                            checked.removeAll(checkedItems);
                        }
                        catch (UnsupportedOperationException | NullPointerException e) {
                            // The stack trace is printed and the restore goes on with checked as
                            // it stands.
                            e.printStackTrace();
                        }
                        // selectVoiceNotes empties checkedItems. Checking runs before unchecking
                        // so that a record in both lists ends up unchecked.
                        selectVoiceNotes(checkedItems);
                        deselectVoiceNotes(checked);
                    }
                }, 500);
            }
        }
    }
}
