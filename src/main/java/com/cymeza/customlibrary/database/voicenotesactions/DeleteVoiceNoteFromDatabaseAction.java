/*
 * Removes voice-note rows from the database. A single record goes through the DAO's record
 * removal. A list is removed in one call that matches rows by their file paths.
 */
package com.cymeza.customlibrary.database.voicenotesactions;

import android.database.SQLException;

import com.cymeza.customlibrary.database.GeneralDao;
import com.cymeza.customlibrary.database.VerticalOrDBFilter;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.database.VoiceNoteTable;

import java.util.List;

public class DeleteVoiceNoteFromDatabaseAction {
	
	public static void deleteVoiceNoteFromDatabase(VoiceNoteRecord voiceNoteRecord, GeneralDao generalDao) throws SQLException {
        generalDao.remove(voiceNoteRecord);
	}
	
	public static void deleteVoiceNotesFromDatabase(List<VoiceNoteRecord> voiceNotes, GeneralDao generalDao) throws SQLException {
		VoiceNoteRecord voiceNote;
		// The array has one slot per list entry, and a null entry leaves its slot null, so two
		// notes and a null give three slots.
		String[] voiceNotesFilePaths = new String[voiceNotes.size()];
		for(int i = 0; i < voiceNotes.size(); i++) {
			voiceNote = voiceNotes.get(i);
			if(voiceNote != null)
				voiceNotesFilePaths[i] = voiceNote.getFilePath();
		}
		
		VerticalOrDBFilter filePathColumnIn = new VerticalOrDBFilter("file_path", voiceNotesFilePaths);
		generalDao.remove(VoiceNoteTable.getTable(), filePathColumnIn);
	}
}
