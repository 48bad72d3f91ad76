package com.cymeza.sqlitedatabase.voicenotesactions;

import android.content.ContentValues;
import android.database.SQLException;

import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.VerticalOrDBFilter;
import com.cymeza.sqlitedatabase.VoiceNoteRecord;
import com.cymeza.sqlitedatabase.VoiceNoteTable;

import java.util.List;

/**
 * The class that implements the action of removing the icon from a {@link VoiceNoteRecord}.
 *
 */
public class RemoveVoiceNoteIconAction {


        /**
     * This method removes the icon from a {@link VoiceNoteRecord}.
     * @param voiceNote: The {@link VoiceNoteRecord} from which the icon will be removed.
     * @param generalDao: The {@link GeneralDao} to interface with the voice notes database.
     * @throws SQLException: If an error occurs during the database operation.
     */
    public static void removeIconFromVoiceNote(VoiceNoteRecord voiceNote, GeneralDao generalDao) throws SQLException{
        // The in-memory record is cleared before the update, so the full record is written with a
        // null icon path.
        voiceNote.setIconFilePath(null);
        generalDao.update(voiceNote);
    }


    /**
     * This method removes the icon from a list of {@link VoiceNoteRecord}.
     * @param voiceNotes: The list of {@link VoiceNoteRecord} from which the icon will be removed.
     * @param generalDao: The {@link GeneralDao} to interface with the voice notes database.
     * @throws SQLException: If an error occurs during the database operation.
     */
    public static void removeIconFromVoiceNote(List<VoiceNoteRecord> voiceNotes,
                                               GeneralDao generalDao) throws SQLException{
        // There is one slot per list entry, and null entries leave null slots.
        String[] fields = new String[voiceNotes.size()];
        for (int i = 0; i < voiceNotes.size(); i++) {
            VoiceNoteRecord record = voiceNotes.get(i);
            if (record != null) {
                fields[i] = record.getFilePath();
            }
        }
        ContentValues cv = new ContentValues();
        // This stores SQL NULL, not an empty string.
        cv.putNull("icon_file_path");
        VerticalOrDBFilter filter = new VerticalOrDBFilter("file_path", fields);
        // One UPDATE covers every matching row. The records in the list keep their old icon path
        // in memory.
        generalDao.update(VoiceNoteTable.getTable(), cv, filter);
    }
}
