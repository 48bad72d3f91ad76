package com.cymeza.sqlitedatabase.voicenotesactions;

import android.content.ContentValues;
import android.database.SQLException;

import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.VerticalOrDBFilter;
import com.cymeza.sqlitedatabase.VoiceNoteRecord;
import com.cymeza.sqlitedatabase.VoiceNoteTable;
import com.cymeza.sqlitedatabase.VoiceNotesVariablesTable;
import com.cymeza.sqlitedatabase.voicenotesgroups.GroupRecord;
import com.cymeza.sqlitedatabase.voicenotesgroups.NullGroupFilter;

import java.util.List;

/**
 * The class that implements the action of adding a {@link VoiceNoteRecord} to a group.
 *
 */
public class AddVoiceNoteToGroupAction {


    /**
     * This method adds a {@link VoiceNoteRecord} to a group ({@link GroupRecord}).
     * @param voiceNote: The {@link VoiceNoteRecord} to add to a group.
     * @param group: The group ({@link GroupRecord}).
     * @param generalDao: The {@link GeneralDao} to interface with the voice notes database.
     * @throws SQLException: If an error occurs during the database operation.
     */
    public static void addVoiceNoteToGroup(VoiceNoteRecord voiceNote, GroupRecord group,
                                           GeneralDao generalDao) throws SQLException {
        // A null group means no group: the id becomes 0 and visibility comes from the stored
        // setting for notes outside any group.
        if (group == null) {//means that it is not in a group, so 0 is the groupID
            voiceNote.setGroupID(0);
            voiceNote.setVisible(VoiceNotesVariablesTable.getVisibilityOfVNNotInGroup
                    (generalDao.getDatabase()));
        } else {
            voiceNote.setGroupID(group.getGroupID());
            // This needs a non-null additional text on the group. "I" hides the note; any other
            // value shows it.
            if (group.getAdditionalText().equals("I")) {
                voiceNote.setVisible(false);
            } else {
                voiceNote.setVisible(true);
            }
        }
        // The whole record is written, so the group id and visibility set above are stored
        // together.
        generalDao.update(voiceNote);
    }


    /**
     * This method adds a list of {@link VoiceNoteRecord} to a group ({@link GroupRecord}).
     * @param voiceNotes: The list of {@link VoiceNoteRecord} to add to a group.
     * @param group: The group ({@link GroupRecord}).
     * @param generalDao: The {@link GeneralDao} to interface with the voice notes database.
     * @throws SQLException: If an error occurs during the database operation.
     */
    public static void addVoiceNotesToGroup(List<VoiceNoteRecord> voiceNotes, GroupRecord group,
                                            GeneralDao generalDao) throws SQLException{
        // There is one slot per list entry. A null entry leaves its slot null, and the filter
        // receives it as it stands.
        String[] fields = new String[voiceNotes.size()];
        for (int i = 0; i < voiceNotes.size(); i++) {
            VoiceNoteRecord record = voiceNotes.get(i);
            if (record != null) {
                fields[i] = record.getFilePath();
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("visible", 1);
        // In this batch form, the group id is written as SQL NULL.
        if (group == null) {//means that it is not in a group, so the group id is null
            cv.putNull("group_id");
        } else {
            cv.put("group_id", group.getGroupID());
        }

        VerticalOrDBFilter filter = new VerticalOrDBFilter("file_path", fields);
        generalDao.update(VoiceNoteTable.getTable(), cv, filter);

        // This must run after the group update above, so the notes just moved match group_id. It
        // hides every note in the group, not only the ones passed.
        if (group != null && group.getAdditionalText().equals("I")) {
            ContentValues visibility = new ContentValues();
            visibility.put("visible", 0);
            VerticalOrDBFilter visibilityFilter = new VerticalOrDBFilter("group_id",
                    new String[] {"" + group.getGroupID()});
            generalDao.update(VoiceNoteTable.getTable(), visibility, visibilityFilter);
        } else if (group == null &&
                VoiceNotesVariablesTable.getVisibilityOfVNNotInGroup(generalDao.getDatabase()) == false){
            ContentValues visibility = new ContentValues();
            visibility.put("visible", 0);
            NullGroupFilter visibilityFilter;
            visibilityFilter = new NullGroupFilter();
            generalDao.update(VoiceNoteTable.getTable(), visibility, visibilityFilter);
        }
    }
}
