/*
 * Clears the icon path of voice notes. One record is changed and saved, and a list is handled with
 * one update that matches rows by file path.
 */
package com.cymeza.customlibrary.database.voicenotesactions;

import android.content.ContentValues;
import android.database.SQLException;

import com.cymeza.customlibrary.database.GeneralDao;
import com.cymeza.customlibrary.database.VerticalOrDBFilter;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.database.VoiceNoteTable;

import java.util.List;

public class RemoveVoiceNoteIconAction {
	
	public static void removeIconFromVoiceNote(VoiceNoteRecord voiceNote, GeneralDao generalDao) throws SQLException {
		// The in-memory record is changed before it is saved, so it holds the null icon even if
		// the update throws.
		voiceNote.setIconFilePath(null);
		generalDao.update(voiceNote);
	}
	
	public static void removeIconFromVoiceNote(List<VoiceNoteRecord> voiceNotes, GeneralDao generalDao) throws SQLException {
		VoiceNoteRecord voiceNote;
		String[] voiceNotesFilePaths = new String[voiceNotes.size()];
		for(int i = 0; i < voiceNotes.size(); i++) {
			voiceNote = voiceNotes.get(i);
			if(voiceNote != null)
				voiceNotesFilePaths[i] = voiceNote.getFilePath();
		}
		ContentValues dataToUpdate = new ContentValues();
		// Rows whose file_path is in the array get SQL NULL in icon_file_path; other columns are
		// not touched.
		dataToUpdate.putNull("icon_file_path");
		VerticalOrDBFilter filePathColumnIn = new VerticalOrDBFilter("file_path", voiceNotesFilePaths);
		generalDao.update(VoiceNoteTable.getTable(), dataToUpdate, filePathColumnIn);
	}
}
