/*
 * Turns user actions on voice notes into dialogs and database writes, then notifies whichever
 * listeners are registered. The actions are rename, delete, group assignment, additional text,
 * icon and the listened flag. Every write goes through the GeneralDao of the OpusPlayerDatabase
 * passed to the constructor. Most finished actions report first to onChangeListener and then to
 * onAfterOptionExecutedListener; group changes may also raise the visibility listener. Subclasses
 * supply style ids and the SD card settings. The host activity must forward onActivityResult and
 * onResume so that icon picking and SD card access grants can complete.
 */
package com.cymeza.glidedependentlibrary;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.os.Build;
import android.util.SparseBooleanArray;

import com.cymeza.customlibrary.ConfirmationRequestAction;
import com.cymeza.customlibrary.ImagePathPicker;
import com.cymeza.customlibrary.database.GeneralDao;
import com.cymeza.customlibrary.database.OpusPlayerDatabase;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.database.VoiceNoteTable;
import com.cymeza.customlibrary.database.voicenotesactions.AddVoiceNoteToGroupAction;
import com.cymeza.customlibrary.database.voicenotesactions.DeleteVoiceNoteFromDatabaseAction;
import com.cymeza.customlibrary.database.voicenotesactions.OnActionCompleteListener;
import com.cymeza.customlibrary.database.voicenotesactions.RemoveVoiceNoteIconAction;
import com.cymeza.customlibrary.database.voicenotesactions.SelectVoiceNoteAdditionalTextAction;
import com.cymeza.customlibrary.database.voicenotesactions.SelectVoiceNoteIconAction;
import com.cymeza.customlibrary.database.voicenotesgroups.GroupRecord;
import com.cymeza.customlibrary.file.DeleteFileAction;
import com.cymeza.customlibrary.file.DeleteMultipleFilesAction;
import com.cymeza.customlibrary.file.DocumentFileUtility;
import com.cymeza.customlibrary.file.sdcard.SDCardFileDeleter;
import com.cymeza.customlibrary.graphics.ChooseStringDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract because dialog styles, the SD card preference id and the tree-URI request code come
 * from the subclass through the four abstract getters.
 */
public abstract class OpusPlayerVoiceNotesDatabaseManager {
    protected Activity mActivity;
    protected OpusPlayerDatabase opusPlayerDatabase;
    /**
     * Built only below Android R, so it stays null on newer systems, and every use checks for null
     * first.
     */
    protected SDCardFileDeleter sdCardFileDeleter;
    /**
     * Kept as a field because the picked image arrives later through onActivityResult and
     * onResume. Each setIconToVoiceNote call with a picker, and each setIconToVoiceNotes call,
     * replaces it.
     */
    protected SelectVoiceNoteIconAction selectVoiceNoteIconAction;
    /**
     * All three listeners are optional and may be null, so each call site checks them.
     */
    protected OnVNVisibilityChangedListener onVNVisibilityChangedListener;
    protected OnChangeListener onChangeListener;
    protected OnAfterOptionExecutedListener onAfterOptionExecutedListener;

    public void setOnVNVisibilityChangedListener(OnVNVisibilityChangedListener onVNVisibilityChangedListener) {
        this.onVNVisibilityChangedListener = onVNVisibilityChangedListener;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setOnAfterOptionExecutedListener(OnAfterOptionExecutedListener onAfterOptionExecutedListener) {
        this.onAfterOptionExecutedListener = onAfterOptionExecutedListener;
    }

    /**
     * The abstract getters are called here, during construction, before subclass field
     * initializers have run. Their implementations should therefore return values that do not
     * depend on subclass instance fields.
     */
    public OpusPlayerVoiceNotesDatabaseManager(Activity activity, OpusPlayerDatabase opusPlayerDatabase) {
        this.opusPlayerDatabase = opusPlayerDatabase;
        mActivity = activity;
        // The SD card deleter exists only below Android R (API 30). The later null checks in the
        // delete methods rely on this.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            sdCardFileDeleter = new SDCardFileDeleter(mActivity, getSharedPrefIDForSDCard(), getTreeUriIntentRequestCode());
            sdCardFileDeleter.setDialogStyleId(getStyleIDForDialogs());
        }
    }

    /**
     * Prepares the filter fragment, wires its callbacks and shows it. Pressing the filter button
     * reports a visibility change on a new thread, not on the caller's thread. The back button
     * does nothing.
     */
    public void showFilterByGroupOption(VoiceNotesGroupsFilterOptionDialogFragment fragment) {
        final FragmentManager manager = mActivity.getFragmentManager();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, getStyleID());
        fragment.setOnVNVisibilityChangedListener(new OnVNVisibilityChangedInFragment());
        fragment.setOnButtonPressedListener(new VoiceNotesGroupsFilterOption.OnButtonPressedListener() {
            @Override
            public void onAfterFilterButton() {
                if(onVNVisibilityChangedListener != null) {
                    Thread visibilityThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The field is read again inside the thread because a setter may clear
                            // it after the outer check and before the thread runs.
                            if(onVNVisibilityChangedListener != null)
                                onVNVisibilityChangedListener.onVisibilityChanged();
                        }
                    }, "visibility_modification");
                    visibilityThread.start();
                }
            }

            @Override
            public void onBackButton() {
            }
        });
        // Keeps the same fragment instance from being added twice when the option is triggered
        // again while it is still on screen.
        if(!fragment.isAdded())
            fragment.show(manager, "Filter");
    }

    public void showSelectGroupOption(VoiceNotesGroupsSelectionOptionDialogFragment fragment) {
        final FragmentManager manager = mActivity.getFragmentManager();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, getStyleID());
        if(!fragment.isAdded())
            fragment.show(manager, "Select");
    }

    /**
     * Nothing is saved unless the user confirms. On confirmation the name is set on the record the
     * caller passed in, so the caller's object changes too, and the change is reported as a
     * single-note update (false).
     */
    public void changeVoiceNoteName(VoiceNoteRecord voiceNote) {
        ChooseStringDialog dialog = new ChooseStringDialog(mActivity);
        dialog.setStyle(getStyleIDForDialogs());
        // A final copy is needed so the anonymous listener can capture the record.
        final VoiceNoteRecord fVoiceNote = voiceNote;
        dialog.setOnAfterYesButtonListener(new ChooseStringDialog.OnAfterYesButtonListener() {
            @Override
            public void onYesButtonPressed(String string) {
                fVoiceNote.setName(string);
                opusPlayerDatabase.getGeneralDao().update(fVoiceNote);
                if(onChangeListener != null)
                    onChangeListener.onVoiceNotesChanged(false);
                if(onAfterOptionExecutedListener != null) {
                    onAfterOptionExecutedListener.onAfterExecution();
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Picks one of three delete actions from the path. A content URI gets the URI form. A path on
     * the SD card below Android R gets the SD deleter form. Anything else is deleted as a plain
     * File. A style or icon of 0 keeps the action's default.
     */
    public void deleteVoiceNote(VoiceNoteRecord voiceNote, final OnAfterVoiceNoteDeletedListener afterVoiceNoteDeletedListener, int style, int icon) {
        final VoiceNoteRecord fVoiceNote = voiceNote;
        DeleteFileAction deleteFileAction;
        if(isStringAContentUri(fVoiceNote.getFilePath())) {
            deleteFileAction = new DeleteFileAction(mActivity, fVoiceNote.getFilePath());
        }else {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R && sdCardFileDeleter != null && sdCardFileDeleter.isPathOnSD(fVoiceNote.getFilePath())) {
                deleteFileAction = new DeleteFileAction(mActivity, new File(fVoiceNote.getFilePath()), sdCardFileDeleter);
            }else {
                deleteFileAction = new DeleteFileAction(mActivity, new File(fVoiceNote.getFilePath()));
            }
        }
        if(style != 0)
            deleteFileAction.setStyle(style);
        if(icon != 0)
            deleteFileAction.setIcon(icon);
        // The database row is removed only when the answer is true. Both listeners still run when
        // it is false, and the caller receives the answer, so a refusal is reported rather than
        // ignored.
        deleteFileAction.addOnAfterPositiveAnswerListener(new ConfirmationRequestAction.OnAfterPositiveAnswerListener() {
            @Override
            public void onAfterPositiveAnswer(boolean deleteAnswer) {
                if(deleteAnswer)
                    DeleteVoiceNoteFromDatabaseAction.deleteVoiceNoteFromDatabase(fVoiceNote, opusPlayerDatabase.getGeneralDao());
                if(afterVoiceNoteDeletedListener != null)
                    afterVoiceNoteDeletedListener.onAfterDelete(deleteAnswer);
                if(onAfterOptionExecutedListener != null)
                    onAfterOptionExecutedListener.onAfterExecution();
            }
        });
        deleteFileAction.showDialog();
    }

    /**
     * A plain prefix test on "content:". A null path gives false, so it falls to the File
     * branches.
     */
    private boolean isStringAContentUri(String stringUri) {
        if(stringUri == null)
            return false;
        return stringUri.startsWith("content:");
    }

    /**
     * Splits the notes into plain files and content URIs; each list is null when empty. The SD
     * deleter form is used only when the deleter exists and no URIs are present. Every other mix
     * goes to the two-list constructor. An optional message replaces the dialog text.
     */
    public void deleteVoiceNotes(final List<VoiceNoteRecord> voices, final OnAfterVoiceNotesDeletedListener afterVoiceNotesDeletedListener, int style, int icon, String message) {
        final List<File> filesList = getListOfFileFromVoiceNoteRecords(voices);
        final List<String> uriList = getListOfUriFromVoiceNoteRecords(voices);
        DeleteMultipleFilesAction deleteFilesAction;
        if(sdCardFileDeleter != null && filesList != null && uriList == null)
            deleteFilesAction = new DeleteMultipleFilesAction(mActivity, filesList, sdCardFileDeleter);
        else
            deleteFilesAction = new DeleteMultipleFilesAction(mActivity, uriList, filesList);
        if(style != 0)
            deleteFilesAction.setStyle(style);
        if(icon != 0)
            deleteFilesAction.setIcon(icon);
        if(message != null)
            deleteFilesAction.setDialogMessage(message);
        // A final alias lets the listener read the deleted positions from the same action after
        // the dialog has finished.
        final DeleteMultipleFilesAction deleteAction = deleteFilesAction;
        deleteFilesAction.addOnAfterPositiveAnswerListener(new ConfirmationRequestAction.OnAfterPositiveAnswerListener() {
            @Override
            public void onAfterPositiveAnswer(boolean deleteAnswer) {
                List<VoiceNoteRecord> deletedVoiceNotes = new ArrayList<>();
                List<VoiceNoteRecord> notDeletedVoiceNotes = new ArrayList<>();
                int voiceNoteListIndex = 0;
                // Entries are read in order by index through keyAt, not by key. URIs come first,
                // then files, using one running index. For example, notes [file a, URI u, file b]
                // give uriList [u] and filesList [a, b], so index 0 is u, 1 is a and 2 is b, not
                // the caller's order.
                SparseBooleanArray deletedFilesPosition = deleteAction.getDeletedFilesPosition();
                // True whenever the action recorded any position, even when every recorded value
                // is false. In that case the loops still run and the caller listener still fires.
                boolean areFilesDeleted = deletedFilesPosition != null && deletedFilesPosition.size() > 0;
                if(areFilesDeleted) {
                    if(uriList != null) {
                        VoiceNoteRecord voiceNote;
                        //CREATE A RECORD FOR EACH ELEMENT CORRESPONDING TO AN URI
                        for(int i = 0; i < uriList.size(); i++,voiceNoteListIndex++) {
                            // New records are built holding only the path, not the caller's
                            // records. Deletion from the database and the lists given to the
                            // caller both use these path-only records.
                            voiceNote = new VoiceNoteRecord();
                            voiceNote.setFilePath(uriList.get(i));
                            // Requires the sparse array to hold at least one entry per URI plus
                            // one per file; here it is read at the position of this URI.
                            if(deletedFilesPosition.get(deletedFilesPosition.keyAt(voiceNoteListIndex))) {
                                deletedVoiceNotes.add(voiceNote);
                            }else {
                                notDeletedVoiceNotes.add(voiceNote);
                            }
                        }
                    }
                    if(filesList != null) {
                        VoiceNoteRecord voiceNote;
                        int fileIndex = 0;
                        //NOW ADD TO THE LIST VOICE NOTE RECORDS ELEMENTS CORRESPONDING TO CLASSIC FILES
                        while(fileIndex < filesList.size()) {
                            voiceNote = new VoiceNoteRecord();
                            voiceNote.setFilePath(filesList.get(fileIndex).getPath());
                            // The running index carries on from the URI loop, so file entries are
                            // read at positions after all the URI entries.
                            if(deletedFilesPosition.get(deletedFilesPosition.keyAt(voiceNoteListIndex++))) {
                                deletedVoiceNotes.add(voiceNote);
                            }else {
                                notDeletedVoiceNotes.add(voiceNote);
                            }
                            fileIndex++;
                        }
                    }
                }
                // The database call is skipped when nothing was deleted.
                if(deletedVoiceNotes.size() != 0)
                    DeleteVoiceNoteFromDatabaseAction.deleteVoiceNotesFromDatabase(deletedVoiceNotes, opusPlayerDatabase.getGeneralDao());
                // The caller is told only when positions were recorded, for example not after a
                // refusal. The general listener below runs in every case.
                if(afterVoiceNotesDeletedListener != null && areFilesDeleted)
                    afterVoiceNotesDeletedListener.onAfterDelete(deletedVoiceNotes, notDeletedVoiceNotes);
                if(onAfterOptionExecutedListener != null)
                    onAfterOptionExecutedListener.onAfterExecution();
            }
        });
        deleteFilesAction.showDialog();
    }

    //RETURN NULL IF NO FILE ARE USED IN VOICENOTES
    private List<File> getListOfFileFromVoiceNoteRecords(List<VoiceNoteRecord> voices) {
        List<File> files = new ArrayList<>(voices.size());
        for(int i = 0; i < voices.size(); i++) {
            String stringUri = voices.get(i).getFilePath();
            if(!DocumentFileUtility.isContentUri(stringUri)) {
                files.add(new File(stringUri));
            }
        }
        if(files.size() == 0)
            return null;
        return files;
    }

    //RETURN NULL IF NO URIS ARE USED IN VOICENOTES
    private List<String> getListOfUriFromVoiceNoteRecords(List<VoiceNoteRecord> voices) {
        List<String> uri = new ArrayList<>(voices.size());
        for(int i = 0; i < voices.size(); i++) {
            String stringUri = voices.get(i).getFilePath();
            if(DocumentFileUtility.isContentUri(stringUri)) {
                uri.add(stringUri);
            }
        }
        if(uri.size() == 0)
            return null;
        return uri;
    }

    /**
     * Group assignment happens only when the user selects a group in the fragment. The visibility
     * listener is then called on the current thread. It fires for a null group, and for a non-null
     * group only when its additional text equals "I".
     */
    public void addVoiceNotesToGroup(final List<VoiceNoteRecord> voices, VoiceNotesGroupsSelectionOptionDialogFragment selectionDiag) {
        selectionDiag.setOnGroupSelectedListener(new VoiceNotesGroupSelectionOption.OnGroupSelectedListener() {
            @Override
            public void onGroupSelected(GroupRecord group) {
                AddVoiceNoteToGroupAction.addVoiceNotesToGroup(voices, group, opusPlayerDatabase.getGeneralDao());
                if(onAfterOptionExecutedListener != null) {
                    onAfterOptionExecutedListener.onAfterExecution();
                }
                if(group != null) {
                    if(group.getAdditionalText().equals("I") && onVNVisibilityChangedListener != null)
                        onVNVisibilityChangedListener.onVisibilityChanged();
                }else {
                    if(onVNVisibilityChangedListener != null)
                        onVNVisibilityChangedListener.onVisibilityChanged();
                }
            }
        });
        // Both callbacks are wired before the fragment is shown, so a selection made right away is
        // not lost.
        selectionDiag.setOnVNVisibilityChangedListener(new OnVNVisibilityChangedInFragment());
        showSelectGroupOption(selectionDiag);
    }

    /**
     * The single-note counterpart of addVoiceNotesToGroup, with the same visibility rule for null
     * and "I" groups.
     */
    public void addVoiceNoteToGroup(final VoiceNoteRecord voiceNote, VoiceNotesGroupsSelectionOptionDialogFragment selectionDiag) {
        selectionDiag.setOnGroupSelectedListener(new VoiceNotesGroupSelectionOption.OnGroupSelectedListener() {
            @Override
            public void onGroupSelected(GroupRecord group) {
                AddVoiceNoteToGroupAction.addVoiceNoteToGroup(voiceNote, group, opusPlayerDatabase.getGeneralDao());
                if(onAfterOptionExecutedListener != null) {
                    onAfterOptionExecutedListener.onAfterExecution();
                }
                if(group != null) {
                    if(group.getAdditionalText().equals("I") && onVNVisibilityChangedListener != null)
                        onVNVisibilityChangedListener.onVisibilityChanged();
                }else {
                    if(onVNVisibilityChangedListener != null)
                        onVNVisibilityChangedListener.onVisibilityChanged();
                }
            }
        });
        selectionDiag.setOnVNVisibilityChangedListener(new OnVNVisibilityChangedInFragment());
        showSelectGroupOption(selectionDiag);
    }

    /**
     * Success is reported as a bulk update (true). On failure neither listener runs.
     */
    public void setAdditionalTextToVoiceNotes(final List<VoiceNoteRecord> voiceNotes) {
        OnActionCompleteListener actionCompleteListener = new OnActionCompleteListener() {
            @Override
            public void onSuccess() {
                if(onChangeListener != null) {
                    onChangeListener.onVoiceNotesChanged(true);
                }
                if(onAfterOptionExecutedListener != null) {
                    onAfterOptionExecutedListener.onAfterExecution();
                }
            }

            @Override
            public void onFail() {
                //DO NOTHING
            }
        };
        SelectVoiceNoteAdditionalTextAction.selectVoiceNotesAdditionalText(mActivity, voiceNotes,
                opusPlayerDatabase.getGeneralDao(), getStyleIDForDialogs(), actionCompleteListener);
    }

    /**
     * Same as the list version, but success is reported as a single-note update (false).
     */
    public void setAdditionalTextToVoiceNote(final VoiceNoteRecord voiceNoteRecord) {
        OnActionCompleteListener actionCompleteListener = new OnActionCompleteListener() {
            @Override
            public void onSuccess() {
                if(onChangeListener != null) {
                    onChangeListener.onVoiceNotesChanged(false);
                }
                if(onAfterOptionExecutedListener != null) {
                    onAfterOptionExecutedListener.onAfterExecution();
                }
            }

            @Override
            public void onFail() {
                //DO NOTHING
            }
        };
        SelectVoiceNoteAdditionalTextAction.selectVoiceNotesAdditionalText(mActivity, voiceNoteRecord,
                opusPlayerDatabase.getGeneralDao(), getStyleIDForDialogs(), actionCompleteListener);
    }

    /**
     * A null picker means remove the icon now, with the listeners called at once on this thread.
     * With a picker, the listeners run only after an icon is chosen, which depends on results
     * forwarded through onActivityResult and onResume.
     */
    public void setIconToVoiceNote(final VoiceNoteRecord voiceNote, ImagePathPicker picker) {
        if(picker != null) {
            selectVoiceNoteIconAction = new SelectVoiceNoteIconAction(picker, opusPlayerDatabase.getGeneralDao());
            selectVoiceNoteIconAction.setOnIconSelectedListener(new SelectVoiceNoteIconAction.OnIconSelectedListener() {
                @Override
                public void onIconSelected() {
                    if(onChangeListener != null) {
                        onChangeListener.onVoiceNotesChanged(false);
                    }
                    if(onAfterOptionExecutedListener != null) {
                        onAfterOptionExecutedListener.onAfterExecution();
                    }
                }
            });
            selectVoiceNoteIconAction.selectVoiceNoteIcon(voiceNote);
        }else {
            RemoveVoiceNoteIconAction.removeIconFromVoiceNote(voiceNote, opusPlayerDatabase.getGeneralDao());
            if(onChangeListener != null) {
                onChangeListener.onVoiceNotesChanged(false);
            }
            if(onAfterOptionExecutedListener != null) {
                onAfterOptionExecutedListener.onAfterExecution();
            }
        }
    }

    /**
     * Unlike the single-note method, the picker is not checked for null here; it goes straight to
     * the action. The listeners report a bulk update (true).
     */
    public void setIconToVoiceNotes(final List<VoiceNoteRecord> voiceNotes, ImagePathPicker picker) {
        selectVoiceNoteIconAction = new SelectVoiceNoteIconAction(picker, opusPlayerDatabase.getGeneralDao());
        selectVoiceNoteIconAction.setOnIconSelectedListener(new SelectVoiceNoteIconAction.OnIconSelectedListener() {
            @Override
            public void onIconSelected() {
                if(onChangeListener != null) {
                    onChangeListener.onVoiceNotesChanged(true);
                }
                if(onAfterOptionExecutedListener != null) {
                    onAfterOptionExecutedListener.onAfterExecution();
                }
            }
        });
        selectVoiceNoteIconAction.selectVoiceNotesIcon(voiceNotes);
    }

    /**
     * Removes the icons with no dialog, then reports a bulk update (true).
     */
    public void removeIconFromVoiceNotes(List<VoiceNoteRecord> voiceNotes) {
        RemoveVoiceNoteIconAction.removeIconFromVoiceNote(voiceNotes, opusPlayerDatabase.getGeneralDao());
        if(onChangeListener != null) {
            onChangeListener.onVoiceNotesChanged(true);
        }
        if(onAfterOptionExecutedListener != null) {
            onAfterOptionExecutedListener.onAfterExecution();
        }
    }

    /**
     * Every result goes to both components; nothing here filters by requestCode before forwarding.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(selectVoiceNoteIconAction != null)
            selectVoiceNoteIconAction.onActivityResult(requestCode, resultCode, data);
        if(sdCardFileDeleter != null) {
            sdCardFileDeleter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the icon action needs the resume callback; the SD deleter is not told.
     */
    public void onResume() {
        if(selectVoiceNoteIconAction != null)
            selectVoiceNoteIconAction.onResume();
    }

    /**
     * Changes the caller's record and saves it. Unlike the other options, it notifies
     * onChangeListener only and does not call onAfterOptionExecutedListener.
     */
    public void setVoiceNoteListened(VoiceNoteRecord voiceNoteRecord) throws SQLException {
        voiceNoteRecord.setListened(true);
        opusPlayerDatabase.getGeneralDao().update(voiceNoteRecord);
        if(onChangeListener != null) {
            onChangeListener.onVoiceNotesChanged(false);
        }
    }

    /**
     * Sets listened to 1 through the table-level update with a null third argument, instead of
     * updating records one by one. It is then reported as a bulk change.
     */
    public void setAllVoiceNotesListened() throws SQLException {
        GeneralDao generalDao = opusPlayerDatabase.getGeneralDao();
        ContentValues values = new ContentValues();
        // The flag is stored as the integer 1 rather than a boolean.
        values.put("listened", 1);
        generalDao.update(VoiceNoteTable.getTable(), values, null);
        if(onChangeListener != null) {
            onChangeListener.onVoiceNotesChanged(true);
        }
        if(onAfterOptionExecutedListener != null) {
            onAfterOptionExecutedListener.onAfterExecution();
        }
    }

    /**
     * getStyleID styles the group fragments. getStyleIDForDialogs styles the name, additional text
     * and SD card dialogs. The last two getters are read only when the SD deleter is built below
     * Android R.
     */
    protected abstract int getStyleID();
    protected abstract int getStyleIDForDialogs();
    protected abstract String getSharedPrefIDForSDCard();
    protected abstract int getTreeUriIntentRequestCode();

    /**
     * hasDone is the user's answer to the confirmation dialog. It is passed on whether it is true
     * or false.
     */
    public interface OnAfterVoiceNoteDeletedListener {
        void onAfterDelete(boolean hasDone);
    }

    /**
     * Both lists hold new records carrying only the file path, never the records given to
     * deleteVoiceNotes.
     */
    public interface OnAfterVoiceNotesDeletedListener {
        void onAfterDelete(List<VoiceNoteRecord> deleted, List<VoiceNoteRecord> notDeleted);
    }

    public interface OnAfterOptionExecutedListener {
        void onAfterExecution();
    }

    /**
     * massiveUpdate is true after list operations and setAllVoiceNotesListened, and false after
     * single-note operations.
     */
    public interface OnChangeListener {
        void onVoiceNotesChanged(boolean massiveUpdate);
    }

    /**
     * May be called on the caller's thread (group selection) or on a new background thread (filter
     * button and the fragment callbacks).
     */
    public interface OnVNVisibilityChangedListener {
        void onVisibilityChanged();
    }

    /**
     * Bridges the fragment's listener type to this manager's listener. It reads the field when the
     * call happens, so a listener set after the fragment was wired is still used, and it calls it
     * on a thread named "visibility_modification_group_del".
     */
    protected class OnVNVisibilityChangedInFragment implements VoiceNotesGroupsContextMenu.OnVNVisibilityChangedListener {

        @Override
        public void onVisibilityChanged() {
            if(onVNVisibilityChangedListener != null) {
                Thread visibilityThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(onVNVisibilityChangedListener != null)
                            onVNVisibilityChangedListener.onVisibilityChanged();
                    }
                }, "visibility_modification_group_del");
                visibilityThread.start();
            }
        }
    }
}
