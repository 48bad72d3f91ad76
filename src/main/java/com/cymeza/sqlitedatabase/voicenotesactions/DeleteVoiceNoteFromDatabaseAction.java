package com.cymeza.sqlitedatabase.voicenotesactions;

import android.database.SQLException;

import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.VerticalOrDBFilter;
import com.cymeza.sqlitedatabase.VoiceNoteRecord;
import com.cymeza.sqlitedatabase.VoiceNoteTable;

import java.util.List;

/**
 * The class that implements the action of deleting a {@link VoiceNoteRecord} from the voice
 * notes database.
 *
 */
public class DeleteVoiceNoteFromDatabaseAction {


    /**
     * This method deletes a {@link VoiceNoteRecord} from the voice
     * notes database.
     * @param voiceNote: The {@link VoiceNoteRecord} to delete.
     * @param generalDao: The {@link GeneralDao} to interface with the voice notes database.
     * @throws SQLException: If an error occurs during the database operation.
     */
    public static void deleteVoiceNoteFromDatabase(VoiceNoteRecord voiceNote, GeneralDao generalDao) throws SQLException {
        // Removal of this single record is left to the DAO.
        generalDao.remove(voiceNote);
    }


    /**
     * This method deletes a list of {@link VoiceNoteRecord} from the voice
     * notes database by their file paths.
     * @param voiceNotes: The list of {@link VoiceNoteRecord} to delete.
     * @param generalDao: The {@link GeneralDao} to interface with the voice notes database.
     * @throws SQLException: If an error occurs during the database operation.
     */
    public static void deleteVoiceNotesFromDatabase(List<VoiceNoteRecord> voiceNotes,
                                                    GeneralDao generalDao) throws SQLException {
        // There is one slot per list entry, and null entries leave null slots. An empty list gives
        // an empty array.
        String[] fields = new String[voiceNotes.size()];
        for (int i = 0; i < voiceNotes.size(); i++) {
            VoiceNoteRecord voiceNote = voiceNotes.get(i);
            if (voiceNote != null) {
                fields[i] = voiceNote.getFilePath();
            }
        }
        // The filter ORs the paths together. Any row whose file_path matches one of them is
        // deleted, including every row that shares a path.
        VerticalOrDBFilter filter = new VerticalOrDBFilter("file_path", fields);
        generalDao.remove(VoiceNoteTable.getTable(), filter);
    }
}
