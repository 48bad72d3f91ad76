/*
 * Assigns voice notes to a group, or removes them from any group when the group is null, and sets
 * each note's visible flag to match. The single-note method changes the record and saves it
 * through the DAO. The list method does it with SQL updates: the first sets group_id and visible
 * for the notes whose file paths are listed. A second update then hides every note that shares the
 * target's visibility rule. Visibility follows the group's additional text, where "I" means
 * hidden. For a null group it follows the stored setting for notes outside any group.
 */
package com.cymeza.customlibrary.database.voicenotesactions;

import android.content.ContentValues;
import android.database.SQLException;

import com.cymeza.customlibrary.database.GeneralDao;
import com.cymeza.customlibrary.database.VerticalOrDBFilter;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.database.VoiceNoteTable;
import com.cymeza.customlibrary.database.VoiceNotesVariablesTable;
import com.cymeza.customlibrary.database.voicenotesgroups.GroupRecord;
import com.cymeza.customlibrary.database.voicenotesgroups.NullGroupFilter;

import java.util.List;

public class AddVoiceNoteToGroupAction {
	
	public static void addVoiceNoteToGroup(VoiceNoteRecord voiceNote, GroupRecord group, GeneralDao generalDao)
			throws SQLException {
		// With no group, the record gets group ID 0, and visibility comes from the database
		// setting for notes outside any group.
		if(group == null) {
			voiceNote.setGroupID(0);
			voiceNote.setVisible(
					VoiceNotesVariablesTable.getVisibilityOfVNNotInGroup(generalDao.getDatabase()));
		} else {
            voiceNote.setGroupID(group.getGroupID());
            // The additional text is compared with equals, so a group passed here must have
            // non-null additional text.
            if(group.getAdditionalText().equals("I")){ //if is Invisible
                voiceNote.setVisible(false);
            } else {
                voiceNote.setVisible(true);
            }
		}
		generalDao.update(voiceNote);
	}
	
	public static void addVoiceNotesToGroup(List<VoiceNoteRecord> voiceNotes, GroupRecord group, GeneralDao generalDao)
			throws SQLException {
		VoiceNoteRecord voiceNote;
		// Notes are matched by file path: a list of 3 notes gives a 3-slot array, and a null entry
		// leaves its slot null.
		String[] voiceNotesFilePaths = new String[voiceNotes.size()];
		for(int i = 0; i < voiceNotes.size(); i++) {
			voiceNote = voiceNotes.get(i);
			if(voiceNote != null)
				voiceNotesFilePaths[i] = voiceNote.getFilePath();
		}
		
		ContentValues contentValuesToUpdate = new ContentValues();
		if(group == null) {
			// Here the bulk write stores SQL NULL in group_id, while the single-note method stores
			// 0.
			contentValuesToUpdate.putNull("group_id");
			contentValuesToUpdate.put("visible",
					VoiceNotesVariablesTable.getVisibilityOfVNNotInGroup(generalDao.getDatabase()) ? 1 : 0);
		} else {
			contentValuesToUpdate.put("group_id", group.getGroupID());
			contentValuesToUpdate.put("visible", group.getAdditionalText().equals("I") ? 0 : 1);
		}
		
		VerticalOrDBFilter filePathColumnIn = new VerticalOrDBFilter("file_path", voiceNotesFilePaths);
		
		generalDao.update(VoiceNoteTable.getTable(), contentValuesToUpdate, filePathColumnIn);
		
		// This hides every note in the invisible group, not only the ones just moved. The moved
		// notes already got their visible flag with the group_id write above.
		if(group != null && group.getAdditionalText().equals("I")) {
            contentValuesToUpdate = new ContentValues();
            contentValuesToUpdate.put("visible", 0);
            VerticalOrDBFilter groupIdFilter = new VerticalOrDBFilter("group_id", new String[]{""+group.getGroupID()});
            generalDao.update(VoiceNoteTable.getTable(), contentValuesToUpdate, groupIdFilter);
        } else if (group == null) {
			if (!VoiceNotesVariablesTable.getVisibilityOfVNNotInGroup(generalDao.getDatabase())) {
                contentValuesToUpdate = new ContentValues();
                contentValuesToUpdate.put("visible", 0);
                NullGroupFilter visibleNull = new NullGroupFilter();
                generalDao.update(VoiceNoteTable.getTable(), contentValuesToUpdate, visibleNull);
            }
        }
	}
}
