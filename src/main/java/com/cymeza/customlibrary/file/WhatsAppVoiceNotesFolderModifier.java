/*
 * Applies voice-note visibility and deletions to a virtual file tree through a
 * VirtualFileStructureModifier built around a root, and uses a GeneralDao to read which voice
 * notes are hidden. Visibility filtering first restores the original structure and then removes
 * the nodes of hidden notes. Deletions remove the nodes of the given records. Saving and restoring
 * the structure pass straight through to the modifier.
 */
package com.cymeza.customlibrary.file;

import com.cymeza.sqlitedatabase.virtualfile.VirtualFile;
import com.cymeza.sqlitedatabase.virtualfile.VirtualFileStructureModifier;
import android.database.SQLException;

import com.cymeza.sqlitedatabase.DBFilter;
import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.VoiceNoteRecord;
import com.cymeza.sqlitedatabase.VoiceNoteTable;
import com.cymeza.sqlitedatabase.VoiceNotesSelectionCondition;
import com.cymeza.sqlitedatabase.virtualfile.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppVoiceNotesFolderModifier {

    protected VirtualFileStructureModifier structureModifier;
    protected GeneralDao generalDao;

    /**
     * Forwarded to the current modifier. Because setRoot builds a new modifier, a callback set
     * before setRoot stays on the replaced one.
     */
    public void setNotificationCallback(VirtualFileStructureModifier.NotificationCallback notificationCallback) {
        structureModifier.setNotificationCallback(notificationCallback);
    }

    public WhatsAppVoiceNotesFolderModifier(VirtualFile root, GeneralDao generalDao){
        structureModifier = new VirtualFileStructureModifier(root);
        this.generalDao = generalDao;
    }

    public VirtualFile getRoot() {
        return structureModifier.getRoot();
    }

    /**
     * Builds a fresh modifier around the new root while keeping the same GeneralDao.
     */
    public void setRoot(VirtualFile root) throws IllegalArgumentException {
        structureModifier = new VirtualFileStructureModifier(root);
    }

    public VirtualFile getOriginalStructure() {
        return structureModifier.getOriginalStructure();
    }

    /**
     * Restoring first means the result depends only on the current hidden list, not on any earlier
     * filtering. The query reads file_path for every row with visible = 0. An SQLException from
     * the query propagates, and an IllegalArgumentException from removeAndClean is printed and
     * reported as true.
     */
    public boolean modifyByVisibility() throws SQLException {
        boolean res;

        structureModifier.restoreToOriginalStructure();

        DBFilter filter = new VisibilityFilter(false);
        List<String> invisiblesVns = generalDao.getColumn(VoiceNoteTable.getTable(), "file_path", filter);
        VoiceNotesSelectionCondition cond = new VoiceNotesSelectionCondition(invisiblesVns);

        try {
            res = structureModifier.removeAndClean(cond, false);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            res = true;
        }

        return res;
    }

    /**
     * Calls removeAndClean twice for the same records with a new condition each time, first with
     * false and then with true, and returns only the second result.
     */
    public boolean deleteVoiceNotesPermanently(List voiceNoteRecords) {
        boolean res;

        VoiceNotesSelectionCondition cond;

        cond = new VoiceNotesSelectionCondition(voiceNoteRecords);
        structureModifier.removeAndClean(cond, false);

        cond = new VoiceNotesSelectionCondition(voiceNoteRecords);
        res = structureModifier.removeAndClean(cond, true);

        return res;
    }

    public boolean deleteVoiceNotes(List voiceNoteRecords) {
        boolean res;

        VoiceNotesSelectionCondition cond;

        cond = new VoiceNotesSelectionCondition(voiceNoteRecords);
        res = structureModifier.removeAndClean(cond, false);

        return res;
    }

    /**
     * Wraps the single record in a one-element list; deleteVoiceNote below does the same.
     */
    public boolean deleteVoiceNotePermanently(VoiceNoteRecord voiceNoteRecord) {
        List<VoiceNoteRecord> list = new ArrayList<>(1);
        list.add(voiceNoteRecord);
        return deleteVoiceNotesPermanently(list);
    }

    public boolean deleteVoiceNote(VoiceNoteRecord voiceNoteRecord) {
        List<VoiceNoteRecord> list = new ArrayList<>(1);
        list.add(voiceNoteRecord);
        return deleteVoiceNotes(list);
    }

    public void saveCurrentStructure() {
        structureModifier.saveCurrentStructure();
    }

    public void restoreDefaultStructure() {
        structureModifier.restoreToOriginalStructure();
    }



    /**
     * Builds the selection "visible=?" with the argument "1" or "0" and returns null for grouping,
     * having, limit and ordering, so rows are filtered only on the visible column.
     */
    private class VisibilityFilter implements DBFilter {

        private boolean visibilityValue;

        public VisibilityFilter(boolean visibilityValue) {
            this.visibilityValue = visibilityValue;
        }

        @Override
        public String getSelection() {
            return "visible=?";
        }

        @Override
        public String[] getSelectionArgs() {
            return new String[] {visibilityValue ? "1" : "0"};
        }

        @Override
        public String getGroupBy() {
            return null;
        }

        @Override
        public String getHaving() {
            return null;
        }

        @Override
        public String getLimit() {
            return null;
        }

        @Override
        public String getOrderBy() {
            return null;
        }
    }
}
