/*
 * Manages voice-note groups in SQLite and the visibility of voice notes by group, and reports
 * changes to Observers. A group's additional-text column holds "V" or "I" to mark it open or
 * closed. Voice notes point to a group through group_id and carry a visible flag. filter decides
 * which groups are open; updateVoiceNotesVisibility then copies each group's mark onto its notes.
 * Notes outside any group follow either a stored default or the open-group rule, depending on
 * controlVisibilityOfNullGroup. Mutating methods only call setChanged; the caller must call
 * notifyObservers to deliver the change.
 */
package com.cymeza.customlibrary.database.voicenotesgroups;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymeza.customlibrary.database.AndOrDBFilter;
import com.cymeza.customlibrary.database.DBFilter;
import com.cymeza.customlibrary.database.GeneralDao;
import com.cymeza.customlibrary.database.IDManager;
import com.cymeza.customlibrary.database.Record;
import com.cymeza.customlibrary.database.RecordBuilder;
import com.cymeza.customlibrary.database.Table;
import com.cymeza.customlibrary.database.VerticalOrDBFilter;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.database.VoiceNoteTable;
import com.cymeza.customlibrary.database.VoiceNotesVariablesTable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class VoiceNotesGroupManager extends Observable {

    /**
     * Written to a group's additional-text column, and to the "date" column of the variables row
     * that holds the default for notes outside a group.
     */
    public static final String GROUP_TEXT_VISIBLE = "V";
    public static final String GROUP_TEXT_INVISIBLE = "I";

    /**
     * Data access for both the voice-note table and the group table; every transaction here runs
     * on its database.
     */
    private GeneralDao generalDao;
    /**
     * Supplies new group ids from the group table's group_id column. It is told through
     * notifyFailure when a save fails after an id was taken.
     */
    private IDManager idManager;
    /**
     * When true, updateVoiceNotesVisibility applies the stored default to notes outside a group.
     * It starts false, and setVisibilityOfVNNotInGroup turns it on.
     */
    protected boolean controlVisibilityOfNullGroup = false;

    public VoiceNotesGroupManager(SQLiteDatabase database) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        // Registers which record class belongs to each table, for the DAO this constructor
        // creates.
        this.generalDao = new GeneralDao(database, new GeneralDao.RegisterRecordClassCallback() {
            @Override
            public void registerRecordTypes() {
                RecordBuilder.registerRecordType(VoiceNoteRecord.class, VoiceNoteTable.getTable());
                RecordBuilder.registerRecordType(GroupRecord.class, GroupTable.getTable());
            }
        });
        this.idManager = new IDManager(generalDao, GroupTable.getTable(), GroupTable.COLUMN_ID);
    }

    /**
     * Unlike the other constructor, this one registers no record types itself.
     */
    public VoiceNotesGroupManager(GeneralDao generalDao) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        this.generalDao = generalDao;
        this.idManager = new IDManager(generalDao, GroupTable.getTable(), GroupTable.COLUMN_ID);
    }

    //Imposta o disattiva il controllo della visibilità del gruppo con id null (quelli che sono fuori da un gruppo)
    public void setControlVisibilityOfNullGroup(boolean set) {
        this.controlVisibilityOfNullGroup = set;
    }

    //Permette la creazione di un gruppo con nome e icona specificata
    public void createNewGroup(String groupName, String iconFilePath) throws SQLException {
        // New groups start open ("V"). The id is taken before saving. On SQLException the id
        // manager is notified and the exception is rethrown, so setChanged runs only after a
        // successful save.
        GroupRecord record = new GroupRecord(idManager.getValidID(), groupName, iconFilePath, GROUP_TEXT_VISIBLE);
        try {
            generalDao.save(record);
            setChanged();
        } catch (SQLException ex) {
            idManager.notifyFailure();
            throw ex;
        }
    }

    //Permette di aggiungere il contatto vn nel gruppo specificato
    public void addVoiceNoteToGroup(final VoiceNoteRecord vn, GroupRecord group) throws SQLException {
        // Only group_id is written; the note's other columns keep their values.
        ContentValues values = new ContentValues();
        values.put("group_id", group.getGroupID());
        DBFilter filter = new DBFilter() {
            @Override
            public String getSelection() {
                // The note row is found by its file path, and the filter passes a limit of 1.
                return "file_path=?";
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
            public String getOrderBy() {
                return null;
            }

            @Override
            public String getLimit() {
                return "1";
            }

            @Override
            public String[] getSelectionArgs() {
                return new String[]{vn.getFilePath()};
            }
        };
        // Writes to whatever table the note reports as its own.
        generalDao.update(vn.getTable(), values, filter);
        setChanged();
    }

    //Rimuove il gruppo specificato dal database
    public void removeGroup(final GroupRecord group) throws SQLException {
        // Notes in the removed group are taken out of any group and made visible, then the group
        // row is deleted.
        ContentValues values = new ContentValues();
        values.putNull("group_id");
        values.put("visible", 1);
        DBFilter filter = new DBFilter() {
            @Override
            public String getSelection() {
                return "group_id=?";
            }

            @Override
            public String[] getSelectionArgs() {
                return new String[]{String.valueOf(group.getGroupID())};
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
            public String getOrderBy() {
                return null;
            }

            @Override
            public String getLimit() {
                return null;
            }

        };
        SQLiteDatabase database = generalDao.getDatabase();
        // Both steps share one transaction. If either throws, endTransaction runs without the
        // success mark, both are rolled back, and setChanged is skipped.
        database.beginTransaction();
        try {
            generalDao.update(VoiceNoteTable.getTable(), values, filter);
            generalDao.remove(group);
            database.setTransactionSuccessful();
            setChanged();
        } catch (SQLException ex) {
            throw ex;
        } finally {
            database.endTransaction();
        }
    }

    //Permette di filtrare un insieme di gruppi specificando il loro id
    public void filter(List<GroupRecord> openGroups) throws SQLException {
        // A null entry in the list leaves a null id at its position in the array.
        String[] groupsIDToFilter = new String[openGroups.size()];
        String tempID;
        GroupRecord tempRecord;
        // For example, groups with ids 2 and 5 give {"2", "5"}.
        for(int i = 0; i < openGroups.size(); i++) {
            tempRecord = openGroups.get(i);
            if(tempRecord != null) {
                tempID = String.valueOf(tempRecord.getGroupID());
                groupsIDToFilter[i] = tempID;
            }
        }

        SQLiteDatabase database = generalDao.getDatabase();
        database.beginTransaction();
        // Order matters. Every note is hidden and every group closed first, then only the listed
        // groups and their notes are reopened, so a group missing from the list ends up "I" with
        // hidden notes. All four updates commit together or not at all.
        try {
            //All to false
            ContentValues values = new ContentValues();
            values.put("visible", false);

            generalDao.update(VoiceNoteTable.getTable(), values, null);

            values.clear();
            //All group to false
            values.put(GroupTable.COLUMN_ADDITIONAL_TEXT, GROUP_TEXT_INVISIBLE);
            generalDao.update(GroupTable.getTable(), values, null);

            values.clear();

            //Open groups voice notes to true
            values.put("visible", true);
            // Matches notes whose group_id equals any of the listed ids.
            DBFilter openGroupTrueFilter = new VerticalOrDBFilter("group_id", groupsIDToFilter);
            generalDao.update(VoiceNoteTable.getTable(), values, openGroupTrueFilter);

            values.clear();
            //Open groups to true
            values.put(GroupTable.COLUMN_ADDITIONAL_TEXT, GROUP_TEXT_VISIBLE);
            DBFilter openGroupsFilter = new VerticalOrDBFilter(GroupTable.COLUMN_ID, groupsIDToFilter);
            generalDao.update(GroupTable.getTable(), values, openGroupsFilter);

            database.setTransactionSuccessful();
        } catch (SQLException ex) {
            throw ex;
        } finally {
            database.endTransaction();
        }
    }

    //Permette di ottenere ogni gruppo
    public List<GroupRecord> getAllGroups() throws SQLException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        // Null entries from the DAO are skipped. Each remaining record is cast to GroupRecord,
        // which relies on GroupRecord being the class registered for the group table.
        List<Record> libGroups = generalDao.getAllRecords(GroupTable.getTable());
        List<GroupRecord> vnGroups = new ArrayList<>(libGroups.size());
        Record temp;
        for(int i = 0; i < libGroups.size(); i++) {
            temp = libGroups.get(i);
            if(temp != null) {
                vnGroups.add((GroupRecord) temp);
            }
        }
        return vnGroups;
    }

    //permette di prendere i contatti che si trovano in un gruppo
    public List<VoiceNoteRecord> getVoiceNoteInTheGroup(GroupRecord group) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        // A single equality condition on group_id; the int id is turned into text, so 4 becomes
        // "4".
        DBFilter filter = new AndOrDBFilter(new String[]{"group_id"}, new String[]{group.getGroupID() + ""}, AndOrDBFilter.FilterType.AND);
        List<Record> voiceNotesInGroup = generalDao.getRecords(VoiceNoteTable.getTable(), filter);
        List<VoiceNoteRecord> vnNotesInGroup = new ArrayList<>(voiceNotesInGroup.size());
        for(int i = 0; i < voiceNotesInGroup.size(); i++) {
            vnNotesInGroup.add((VoiceNoteRecord) voiceNotesInGroup.get(i));
        }
        return vnNotesInGroup;
    }

    //update di alcuni dati del gruppo specificato
    public void update(GroupRecord group) throws SQLException {
        // Only marks the manager changed; the caller then calls notifyObservers to deliver the
        // change.
        generalDao.update(group);
        setChanged();
    }

    //permette di aggiornare la visibilità dei contatti in base ai gruppi che sono stati aperti dall'ultimo filtraggio
    public void updateVoiceNotesVisibility() {
        // The flag stays as last set, so once setVisibilityOfVNNotInGroup has run, every later
        // call takes the stored-default branch.
        if(controlVisibilityOfNullGroup) {
            updateVoiceNotesVisibilityWithNullGroup();
        } else {
            updateVoiceNotesVisibilityWithoutNullGroup();
        }
    }

    //setta la visibilità da applicare a tutti i contatti con group_id a null (quelli che sono fuori da un gruppo)
    public void setVisibilityOfVNNotInGroup(boolean set) {
        // Turns the flag on, so later updateVoiceNotesVisibility calls use the value written here.
        setControlVisibilityOfNullGroup(true);
        SQLiteDatabase database = generalDao.getDatabase();
        Table table = VoiceNotesVariablesTable.getTable();
        ContentValues cv = new ContentValues();
        // Stores "V" or "I" in the "date" column of the variables row keyed "def_cat_visibility".
        // If that row does not exist, the update changes nothing. No setChanged is made.
        cv.put("date", (set ? GROUP_TEXT_VISIBLE : GROUP_TEXT_INVISIBLE) );
        database.update(  table.getName(),
                cv,
                table.getPrimaryKey() + "=?",
                new String[]{"def_cat_visibility"});
    }

    //ottiene la visibilità che dev'essere applicata a tutti i contatti con group_id a null
    public boolean getVisibilityOfVNNotInGroup() throws GeneralDao.NotFoundException {
        SQLiteDatabase database = generalDao.getDatabase();
        boolean res;
        Table table = VoiceNotesVariablesTable.getTable();
        // Reads at most one row, the same row that setVisibilityOfVNNotInGroup writes.
        Cursor cursor = database.query( table.getName(),
                                        new String[]{"date"},
                                        table.getPrimaryKey() + "=?",
                                        new String[]{"def_cat_visibility"},
                                        null,
                                        null,
                                        null,
                                        "1");

        if(cursor != null) {
            String valueString;
            if(cursor.moveToFirst()) {
                int datePosition = cursor.getColumnIndex("date");
                valueString = datePosition >= 0 ? cursor.getString(datePosition) : null;
                // "V" gives true and "I" gives false. Any other value, a missing column, no row or
                // a null cursor throws NotFoundException, and the cursor is closed first when
                // there is one.
                if(GROUP_TEXT_VISIBLE.equals(valueString)) {
                    res = true;
                } else if(GROUP_TEXT_INVISIBLE.equals(valueString)) {
                    res = false;
                } else {
                    if(!cursor.isClosed()) { cursor.close(); }
                    throw generalDao.new NotFoundException("Not valid value found");
                }
            } else {
                if(!cursor.isClosed()) { cursor.close(); }
                throw generalDao.new NotFoundException("Unable to retrieve the value");
            }
        } else {
            throw generalDao.new NotFoundException("Unable to retrieve the value");
        }

        // Reached only after res was set, so the cursor is closed on the success path as well.
        if(!cursor.isClosed()) { cursor.close(); }
        return res;
    }

    /**
     * Mode without a stored default. Notes in "V" groups become visible and notes in "I" groups
     * hidden. Rows chosen by NullGroupFilter are hidden when at least one group is open and shown
     * when none is. Example: group 1 "V" and group 2 "I" give group 1 notes visible,
     * NullGroupFilter rows hidden, and group 2 notes hidden.
     */
    private void updateVoiceNotesVisibilityWithoutNullGroup() {
        DBFilter trueGroupFilter = new VerticalOrDBFilter(GroupTable.COLUMN_ADDITIONAL_TEXT,new String[]{GROUP_TEXT_VISIBLE});
        DBFilter falseGroupFilter = new VerticalOrDBFilter(GroupTable.COLUMN_ADDITIONAL_TEXT,new String[]{GROUP_TEXT_INVISIBLE});
        SQLiteDatabase database = generalDao.getDatabase();
        boolean transactionBegun = false;
        try {
            // Groups are split by their mark. A group with any other mark is in neither list, and
            // its notes keep their current flag.
            List<Record> tempTrueVNGroup = generalDao.getRecords(GroupTable.getTable(), trueGroupFilter);
            List<Record> tempFalseVNGroup = generalDao.getRecords(GroupTable.getTable(), falseGroupFilter);

            // A null array stands for an empty list, so the matching update is skipped instead of
            // being run with an empty id filter.
            String[] groupToBeTruedIDArray = tempTrueVNGroup.size() != 0 ? new String[tempTrueVNGroup.size()] : null;
            String[] groupToBeFalsedIDArray = tempFalseVNGroup.size() != 0 ? new String[tempFalseVNGroup.size()] : null;
            String tempGroupID;

            for(int i = 0; i < tempTrueVNGroup.size(); i++) {
                tempGroupID = String.valueOf(((GroupRecord) tempTrueVNGroup.get(i)).getGroupID());
                groupToBeTruedIDArray[i] = tempGroupID;
            }
            for(int i = 0; i < tempFalseVNGroup.size(); i++) {
                tempGroupID = String.valueOf(((GroupRecord)tempFalseVNGroup.get(i)).getGroupID());
                groupToBeFalsedIDArray[i] = tempGroupID;
            }

            // The flag makes sure endTransaction is called only after a transaction was begun,
            // because the reads above can throw before that point.
            database.beginTransaction();
            transactionBegun = true;
            ContentValues values = new ContentValues();
            Table vnTable = VoiceNoteTable.getTable();
            if(groupToBeTruedIDArray != null) {
                values.put("visible", 1);
                generalDao.update(vnTable, values, new VerticalOrDBFilter("group_id", groupToBeTruedIDArray));

                values.clear();
                values.put("visible", 0);
                generalDao.update(vnTable, values, new NullGroupFilter());
                values.clear();
            } else {
                values.put("visible", 1);
                generalDao.update(vnTable, values, new NullGroupFilter());
                values.clear();
            }
            if(groupToBeFalsedIDArray != null) {
                values.put("visible", 0);
                generalDao.update(vnTable, values, new VerticalOrDBFilter("group_id", groupToBeFalsedIDArray));
            }
            // Reflection errors, which the group reads can throw, are printed and swallowed,
            // leaving every visibility flag untouched. SQLException is a runtime exception that is
            // not caught here; it propagates, and any begun transaction is rolled back.
            database.setTransactionSuccessful();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            if(transactionBegun) { database.endTransaction(); }
        }
    }

    /**
     * Mode with a stored default. Notes in "V" groups are shown, notes in "I" groups hidden, and
     * rows chosen by NullGroupFilter get the stored default whether or not any group is open. If
     * the default cannot be read, the method falls back to the mode without it.
     */
    private void updateVoiceNotesVisibilityWithNullGroup() {
        boolean visibilityOfNullGroup;
        try {
            visibilityOfNullGroup = getVisibilityOfVNNotInGroup();
        } catch (GeneralDao.NotFoundException e) {
            e.printStackTrace();
            updateVoiceNotesVisibilityWithoutNullGroup();
            return;
        }

        DBFilter trueGroupFilter = new VerticalOrDBFilter(GroupTable.COLUMN_ADDITIONAL_TEXT,new String[]{GROUP_TEXT_VISIBLE});
        DBFilter falseGroupFilter = new VerticalOrDBFilter(GroupTable.COLUMN_ADDITIONAL_TEXT,new String[]{GROUP_TEXT_INVISIBLE});
        SQLiteDatabase database = generalDao.getDatabase();
        boolean transactionBegun = false;
        try {
            List<Record> tempTrueVNGroup = generalDao.getRecords(GroupTable.getTable(), trueGroupFilter);
            List<Record> tempFalseVNGroup = generalDao.getRecords(GroupTable.getTable(), falseGroupFilter);

            String[] groupToBeTruedIDArray = tempTrueVNGroup.size() != 0 ? new String[tempTrueVNGroup.size()] : null;
            String[] groupToBeFalsedIDArray = tempFalseVNGroup.size() != 0 ? new String[tempFalseVNGroup.size()] : null;
            String tempGroupID;

            for(int i = 0; i < tempTrueVNGroup.size(); i++) {
                tempGroupID = String.valueOf(((GroupRecord) tempTrueVNGroup.get(i)).getGroupID());
                groupToBeTruedIDArray[i] = tempGroupID;
            }
            for(int i = 0; i < tempFalseVNGroup.size(); i++) {
                tempGroupID = String.valueOf(((GroupRecord)tempFalseVNGroup.get(i)).getGroupID());
                groupToBeFalsedIDArray[i] = tempGroupID;
            }

            database.beginTransaction();
            transactionBegun = true;
            ContentValues values = new ContentValues();
            Table vnTable = VoiceNoteTable.getTable();
            if(groupToBeTruedIDArray != null) {
                values.put("visible", 1);
                generalDao.update(vnTable, values, new VerticalOrDBFilter("group_id", groupToBeTruedIDArray));
                values.clear();
            }
            if(groupToBeFalsedIDArray != null) {
                values.put("visible", 0);
                generalDao.update(vnTable, values, new VerticalOrDBFilter("group_id", groupToBeFalsedIDArray));
            }
            // If the line above ran, the values still hold visible=0; put replaces that same key,
            // so only the default is written here. A stored "V" writes visible=1.
            values.put("visible", (visibilityOfNullGroup ? 1 : 0));
            generalDao.update(vnTable, values, new NullGroupFilter());

            values.clear();
            database.setTransactionSuccessful();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            if(transactionBegun) { database.endTransaction(); }
        }
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        setChanged();
    }
}
