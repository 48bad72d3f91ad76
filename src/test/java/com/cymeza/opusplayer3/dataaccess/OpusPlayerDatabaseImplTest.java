/*
 * Checks OpusPlayerDatabaseImpl on Robolectric's SQLite. One test checks that getInstance creates
 * the database file, its five tables and their seed rows. The other checks that GeneralDao saves,
 * reads and updates voice-note and group records. It also expects the database to refuse a voice
 * note whose group id has no group row, and a query on an unknown column to throw rather than
 * return nothing.
 */
package com.cymeza.opusplayer3.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.test.core.app.ApplicationProvider;

import com.cymeza.sqlitedatabase.AndOrDBFilter;
import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.VoiceNoteRecord;
import com.cymeza.sqlitedatabase.VoiceNoteTable;
import com.cymeza.sqlitedatabase.voicenotesgroups.GroupRecord;
import com.cymeza.sqlitedatabase.voicenotesgroups.GroupTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpusPlayerDatabaseImplTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Collects the first column of every row as a string; try-with-resources closes the cursor
     * even when reading throws.
     */
    private static List<String> column(SQLiteDatabase db, String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    @Test
    public void getInstanceCreatesTheFiveTablesWithTheirSeedRows() throws Exception {
        OpusPlayerDatabaseImpl database = OpusPlayerDatabaseImpl.getInstance(context);
        SQLiteDatabase db = database.getGeneralDao().getDatabase();

        assertTrue(context.getDatabasePath(OpusPlayerDatabase.DB_NAME).exists());
        // sqlite_master lists every table, so the loop checks containment rather than equality and
        // tolerates extra tables such as SQLite's own.
        List<String> tables = column(db, "SELECT name FROM sqlite_master WHERE type='table'");
        for (String t : new String[]{"group_table", "voice_note", "vn_variables", "virtual_file", "closure"}) {
            assertTrue(t + " in " + tables, tables.contains(t));
        }
        // vn_variables is expected to hold exactly one seeded row.
        assertEquals(1, column(db, "SELECT * FROM vn_variables").size());
        // A list comparison, so a missing row or a second row with id 0 would each fail it.
        assertEquals(List.of("root"), column(db, "SELECT name FROM virtual_file WHERE virtual_file_id=0"));
    }

    @Test
    public void recordsAreSavedReadAndUpdatedAndTheGroupForeignKeyHolds() throws Exception {
        GeneralDao dao = OpusPlayerDatabaseImpl.getInstance(context).getGeneralDao();

        // Group 7 is saved before the note that refers to it; otherwise the note's save would hit
        // the same foreign-key failure the orphan meets below.
        GroupRecord group = new GroupRecord(7, "Work", "/icons/work.png", "W");
        dao.save(group);
        VoiceNoteRecord note = new VoiceNoteRecord();
        note.setFilePath("/notes/a.opus");
        note.setDate(20240131L);
        note.setDuration(1500L);
        note.setName("a");
        note.setDescription("first");
        note.setGroupID(7);
        note.setIconFilePath(null);
        note.setListened(false);
        note.setVisible(true);
        dao.save(note);

        // Voice notes are keyed by their file path, while groups are looked up by their numeric id
        // passed as a string.
        VoiceNoteRecord read = (VoiceNoteRecord) dao.getRecordByPrimaryKey(VoiceNoteTable.getTable(), "/notes/a.opus");
        assertEquals("first", read.getDescription());
        assertEquals(7, read.getGroupID());
        assertEquals("Work", ((GroupRecord) dao.getRecordByPrimaryKey(GroupTable.getTable(), "7")).getName());

        read.setListened(true);
        read.setName("renamed");
        // The update writes the copy just read, and a fresh read follows, so the change is shown
        // to be stored and not merely set on the object.
        dao.update(read);
        group.setName("Home");
        dao.update(group);
        VoiceNoteRecord updated = (VoiceNoteRecord) dao.getRecordByPrimaryKey(VoiceNoteTable.getTable(), "/notes/a.opus");
        assertTrue(updated.isListened());
        assertEquals("renamed", updated.getName());
        assertEquals("Home", ((GroupRecord) dao.getRecordByPrimaryKey(GroupTable.getTable(), "7")).getName());

        VoiceNoteRecord orphan = new VoiceNoteRecord();
        orphan.setFilePath("/notes/b.opus");
        // No group 99 was ever saved, so saving this note is expected to break the foreign key.
        orphan.setGroupID(99);
        assertThrows(SQLiteConstraintException.class, () -> dao.save(orphan));
        // A failing query is reported, not answered with an empty list.
        assertThrows(SQLiteException.class, () -> dao.getRecords(VoiceNoteTable.getTable(),
                new AndOrDBFilter(new String[]{"no_such_column"}, new String[]{"a"}, AndOrDBFilter.FilterType.AND)));
    }
}
