/*
 * Keeps voice notes grouped and tracks which voice notes are shown, storing everything in SQLite
 * through a GeneralDao. Groups get IDs from an IDManager over the group table, voice notes join a
 * group through their group_id column, and each group's additional_text holds "V" or "I" as its
 * visibility mark. filter and the updateVoiceNotesVisibility variants turn those group marks into
 * each voice note's visible column, inside one database transaction per call. The visibility of
 * ungrouped notes is a "V"/"I" value in the variables table, and it is used only after
 * controlVisibilityOfNullGroup is switched on. Changing methods call setChanged, so observers
 * learn of changes only when notifyObservers is called.
 */
package com.cymeza.sqlitedatabase.voicenotesgroups;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymeza.sqlitedatabase.AndOrDBFilter;
import com.cymeza.sqlitedatabase.DBFilter;
import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.IDManager;
import com.cymeza.sqlitedatabase.Record;
import com.cymeza.sqlitedatabase.RecordBuilder;
import com.cymeza.sqlitedatabase.Table;
import com.cymeza.sqlitedatabase.VerticalOrDBFilter;
import com.cymeza.sqlitedatabase.VoiceNoteRecord;
import com.cymeza.sqlitedatabase.VoiceNoteTable;
import com.cymeza.sqlitedatabase.VoiceNotesVariablesTable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Extends Observable so that views can follow group changes. Data-changing methods only raise the
 * changed flag; they do not call notifyObservers themselves.
 */
public class VoiceNotesGroupManager extends Observable {
    private GeneralDao generalDao;
    private IDManager idManager;
    /**
     * When true, ungrouped voice notes take their visibility from the stored variable rather than
     * from whether any group is visible.
     */
    protected boolean controlVisibilityOfNullGroup = false;

    /**
     * Values written to a group's additional_text column; the visibility queries below match these
     * same letters as literals.
     */
    public static final String GROUP_TEXT_VISIBLE = "V";
    public static final String GROUP_TEXT_INVISIBLE = "I";

    /**
     * Reuses a DAO supplied by the caller, which must already handle GroupRecord and the group
     * table for IDManager and the queries to work.
     */
    public VoiceNotesGroupManager(GeneralDao generalDao)
            throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        this.generalDao = generalDao;
        idManager = new IDManager(generalDao, GroupTable.getTable(), "group_id");
    }

    public VoiceNotesGroupManager(final SQLiteDatabase database)
            throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        // The callback registers both record classes with RecordBuilder, so rows read from these
        // tables come back as VoiceNoteRecord and GroupRecord, which the casts below depend on.
        generalDao = new GeneralDao(database, new GeneralDao.RegisterRecordClassCallback() {
            @Override
            public void registerRecordTypes() {
                RecordBuilder.registerRecordType(VoiceNoteRecord.class, VoiceNoteTable.getTable());
                RecordBuilder.registerRecordType(GroupRecord.class, GroupTable.getTable());
            }
        });
        idManager = new IDManager(generalDao, GroupTable.getTable(), "group_id");
    }

    public void setControlVisibilityOfNullGroup(boolean controlVisibilityOfNullGroup) {
        this.controlVisibilityOfNullGroup = controlVisibilityOfNullGroup;
    }

    /**
     * Saves a new group that starts out visible, with an ID taken from the IDManager.
     */
    public void createNewGroup(final String name, String description) throws SQLException{

        GroupRecord groupRecord = new GroupRecord(idManager.getValidID(), name, description, GROUP_TEXT_VISIBLE);

        try {
            generalDao.save(groupRecord);
            setChanged();
        } catch (SQLException e) {
            // Tells the IDManager that the ID it handed out was not used, then rethrows so the
            // caller still sees the failure.
            idManager.notifyFailure();
            throw e;
        }
    }


    /**
     * Moves a voice note into the group by writing the group's ID into the note's group_id column.
     * The row is found by file path, not by primary key.
     */
    public void addVoiceNoteToGroup(final VoiceNoteRecord voiceNote, GroupRecord group) throws SQLException{
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", group.getGroupID());
        DBFilter filter = new DBFilter() {
            @Override
            public String getSelection() {
                return "file_path=?";
            }

            @Override
            public String[] getSelectionArgs() {
                return new String[]{voiceNote.getFilePath()};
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

            // A limit of "1" means at most one row is updated, even if several rows share the same
            // file path.
            @Override
            public String getLimit() {
                return "1";
            }
        };
        generalDao.update(voiceNote.getTable(), contentValues, filter);
        setChanged();
    }

    /**
     * Deletes a group without deleting its voice notes. Its notes first become ungrouped and
     * visible, then the group row is removed, and both steps share one transaction.
     */
    public void removeGroup(final GroupRecord groupRecord) throws SQLException {
        ContentValues contentValues = new ContentValues();
        // putNull writes SQL NULL, which is what NullGroupFilter looks for when the visibility
        // methods handle ungrouped notes.
        contentValues.putNull("group_id");
        contentValues.put("visible", 1);

        DBFilter filter = new DBFilter() {
            @Override
            public String getSelection() {
                return "group_id=?";
            }

            @Override
            public String[] getSelectionArgs() {
                return new String[]{String.valueOf(groupRecord.getGroupID())};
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

        SQLiteDatabase db = generalDao.getDatabase();
        db.beginTransaction();

        try {
            generalDao.update(VoiceNoteTable.getTable(), contentValues, filter);
            // Running inside the transaction means that if this removal throws, the notes that
            // were just ungrouped are rolled back as well.
            generalDao.remove(groupRecord);
            db.setTransactionSuccessful();
            setChanged();
        } catch (SQLException e){
            throw e;
        }finally {
            // endTransaction commits only if setTransactionSuccessful was reached; if an exception
            // came first, every update is rolled back.
            db.endTransaction();
        }
    }

    /**
     * Shows only the given groups. It first hides every voice note and marks every group "I", then
     * sets the notes and groups in the list back to visible and "V". With groups [3, 7], only
     * notes whose group_id is 3 or 7 stay visible, and ungrouped notes stay hidden. setChanged is
     * not called here.
     */
    public void filter(List<GroupRecord> groups) throws SQLException{

        String[] groupsID = new String[groups.size()];
        for (int i = 0; i < groups.size(); i++){
            GroupRecord group = groups.get(i);
            // A null entry in the list leaves a null slot in groupsID rather than being dropped,
            // so the array always has the same length as the list.
            if (group != null) groupsID[i] = String.valueOf(group.getGroupID());
        }

        SQLiteDatabase db = generalDao.getDatabase();
        db.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            // Passing a null filter to update is what makes these first two steps reach every row
            // of the table.
            contentValues.put("visible", false);
            generalDao.update(VoiceNoteTable.getTable(), contentValues, null);

            contentValues.clear();
            contentValues.put("additional_text", GROUP_TEXT_INVISIBLE);
            generalDao.update(GroupTable.getTable(), contentValues, null);

            contentValues.clear();
            contentValues.put("visible", true);
            // The same ID array is used for both tables, so a group and its notes are turned
            // visible together.
            DBFilter voiceNotesFilter = new VerticalOrDBFilter("group_id", groupsID);
            generalDao.update(VoiceNoteTable.getTable(), contentValues, voiceNotesFilter);

            contentValues.clear();
            contentValues.put("additional_text", GROUP_TEXT_VISIBLE);
            DBFilter groupsfilter = new VerticalOrDBFilter("group_id", groupsID);
            generalDao.update(GroupTable.getTable(), contentValues, groupsfilter);

            db.setTransactionSuccessful();
        } catch (SQLException e){
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads every group row and casts it to GroupRecord, relying on the record type registered for
     * the group table. Null entries are skipped.
     */
    public List<GroupRecord> getAllGroups() throws SQLException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {

        List<Record> records = generalDao.getAllRecords(GroupTable.getTable());

        List<GroupRecord> groups = new ArrayList<GroupRecord>(records.size());

        for (int i = 0; i < records.size(); i++){
            Record record = records.get(i);
            if (record != null) groups.add((GroupRecord)records.get(i));
        }

        return groups;
    }

    /**
     * Looks up the voice notes whose group_id equals the group's ID. An AND filter over a single
     * column comes down to one equality test.
     */
    public List<VoiceNoteRecord> getVoiceNoteInTheGroup(GroupRecord group) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {

        String[] whereArgs = {"group_id"};
        String[] whereValue = {group.getGroupID() + ""};

        DBFilter filter = new AndOrDBFilter(whereArgs, whereValue, AndOrDBFilter.FilterType.AND);

        List<Record> records = generalDao.getRecords(VoiceNoteTable.getTable(), filter);

        List<VoiceNoteRecord> voiceNotes = new ArrayList<VoiceNoteRecord>(records.size());
        for (int i = 0; i < records.size(); i++){
            voiceNotes.add((VoiceNoteRecord) records.get(i));
        }

        return voiceNotes;
    }

    /**
     * Writes the group's current fields back to its row and raises the changed flag.
     */
    public void update(GroupRecord group) throws SQLException{
        generalDao.update(group);
        setChanged();
    }

    /**
     * Chooses how ungrouped notes are treated: from the stored variable, or by the rule that
     * depends on group visibility.
     */
    public void updateVoiceNotesVisibility(){
        if (controlVisibilityOfNullGroup)
            updateVoiceNotesVisibilityWithNullGroup();
        else
            updateVoiceNotesVisibilityWithoutNullGroup();
    }

    /**
     * Stores whether ungrouped notes are visible, as "V" or "I", in the "date" column of the
     * variables row keyed "def_cat_visibility". The row is updated, not inserted, so if it does
     * not exist nothing is written.
     */
    public void setVisibilityOfVNNotInGroup(boolean value){
        // Switching this flag on first is what makes updateVoiceNotesVisibility use the stored
        // value from now on.
        setControlVisibilityOfNullGroup(true);
        SQLiteDatabase db = this.generalDao.getDatabase();
        Table table = VoiceNotesVariablesTable.getTable();
        ContentValues values = new ContentValues();
        values.put("date", value ? "V" : "I");
        String whereClause = table.getPrimaryKey() + "=?";
        String[] whereArgs = new String[]{"def_cat_visibility"};
        db.update(table.getName(), values, whereClause, whereArgs);
    }

    /**
     * Reads the value written by setVisibilityOfVNNotInGroup. It throws NotFoundException if the
     * query gives no cursor, finds no row, or the column holds anything other than "V" or "I".
     */
    public boolean getVisibilityOfVNNotInGroup() throws GeneralDao.NotFoundException {
        SQLiteDatabase db = this.generalDao.getDatabase();
        Table table = VoiceNotesVariablesTable.getTable();
        String[] validColumns = new String[]{"date"};
        String whereClause = table.getPrimaryKey() + "=?";
        String[] whereArgs = new String[]{"def_cat_visibility"};
        Cursor cursor = db.query(table.getName(), validColumns, whereClause, whereArgs, null, null, null, "1");
        if (cursor == null)
            throw generalDao.new NotFoundException("Unable to retrieve the value");
        if (cursor.moveToFirst()){
            int index = cursor.getColumnIndex("date");
            String text = index >= 0 ? cursor.getString(index) : null;
            boolean value;
            // Any other text, including a missing column or a NULL value, counts as invalid. The
            // cursor is closed before throwing.
            if ("V".equals(text))
                value = true;
            else if ("I".equals(text))
                value = false;
            else {
                cursor.close();
                throw this.generalDao.new NotFoundException("Not valid value found");
            }
            if (!cursor.isClosed())
                cursor.close();
            return value;
        }else {
            if (!cursor.isClosed())
                cursor.close();
            throw this.generalDao.new NotFoundException("Unable to retrieve the value");
        }
    }

    /**
     * Applies group visibility to notes without a stored setting for ungrouped notes. Notes in "V"
     * groups are shown and notes in "I" groups are hidden. Ungrouped notes are hidden if at least
     * one group is visible, and shown otherwise. With group 1 marked V and group 2 marked I, only
     * group 1's notes are visible. With only group 2 marked I, group 2's notes are hidden and
     * ungrouped notes are shown.
     */
    private void updateVoiceNotesVisibilityWithoutNullGroup() {
        //First retrieve visible groups
        DBFilter visibleGroupsFilter = new VerticalOrDBFilter("additional_text", new String[]{"V"});
        //Then retrieve invisible group
        DBFilter invisibleGroupsFilter = new VerticalOrDBFilter("additional_text", new String[]{"I"});
        SQLiteDatabase database = generalDao.getDatabase();
        boolean transactionStarted = false;
        try{
            // Both reads happen before the transaction begins, so they are not part of it. The
            // casts below depend on the group table producing GroupRecord instances.
            List<Record> visibleGroups = generalDao.getRecords(GroupTable.getTable(), visibleGroupsFilter);
            List<Record> invisibleGroups = generalDao.getRecords(GroupTable.getTable(), invisibleGroupsFilter);

            String[] visibleGroupsID = null;
            String[] invisibleGroupsID = null;

            // A null array, not an empty one, stands for "no groups with this mark" and is used
            // below to skip that update.
            if (visibleGroups.size() != 0){
                visibleGroupsID = new String[visibleGroups.size()];
                for (int i = 0; i < visibleGroups.size(); i++){
                    visibleGroupsID[i] = String.valueOf(((GroupRecord)visibleGroups.get(i)).getGroupID());
                }
            }

            if (invisibleGroups.size() != 0){
                invisibleGroupsID = new String[invisibleGroups.size()];
                for (int i = 0; i < invisibleGroups.size(); i++){
                    invisibleGroupsID[i] = String.valueOf(((GroupRecord)invisibleGroups.get(i)).getGroupID());
                }
            }

            // transactionStarted ensures endTransaction is called only for a transaction this
            // method actually opened.
            database.beginTransaction();
            transactionStarted = true;
            ContentValues contentValues = new ContentValues();
            Table table = VoiceNoteTable.getTable();
            // Visible groups are updated before ungrouped notes. The two filters select different
            // rows (matching group IDs versus NULL group_id), so their order only affects which
            // branch sets ungrouped notes.
            if (visibleGroupsID != null){
                //set visible all voice notes that belongs to one of the group
                contentValues.put("visible", 1);
                generalDao.update(table, contentValues, new VerticalOrDBFilter("group_id", visibleGroupsID));
                contentValues.clear();
                //hide the voice notes that are not in any group
                contentValues.put("visible", 0);
                generalDao.update(table, contentValues, new NullGroupFilter());
                contentValues.clear();
            } else {
                contentValues.put("visible", 1);
                generalDao.update(table, contentValues, new NullGroupFilter());
                contentValues.clear();
            }

            // Runs after the visible-group updates. A group has only one mark, so it cannot appear
            // in both ID arrays.
            if (invisibleGroupsID != null){
                contentValues.put("visible", 0);
                generalDao.update(table, contentValues, new VerticalOrDBFilter("group_id", invisibleGroupsID));
            }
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
            if (transactionStarted)
                database.endTransaction();
        }
    }

    /**
     * Same as the method above, except that ungrouped notes always take the stored "V"/"I"
     * setting, whatever the visibility of the groups.
     */
    private void updateVoiceNotesVisibilityWithNullGroup() {
        //retrieve visibility of voice note not in a group
        int visibilityOfNotGrouped = 0;
        try{
            visibilityOfNotGrouped = getVisibilityOfVNNotInGroup() ? 1 : 0;
        } catch (GeneralDao.NotFoundException e){
            e.printStackTrace();
            // If the setting is missing or invalid, the rule that depends on group visibility is
            // used instead, and this method does nothing more.
            updateVoiceNotesVisibilityWithoutNullGroup();
            return;
        }
        //First retrieve visible groups
        DBFilter visibleGroupsFilter = new VerticalOrDBFilter("additional_text", new String[]{"V"});
        //Then retrieve invisible group
        DBFilter invisibleGroupsFilter = new VerticalOrDBFilter("additional_text", new String[]{"I"});
        SQLiteDatabase database = generalDao.getDatabase();
        boolean transactionStarted = false;
        try{
            List<Record> visibleGroups = generalDao.getRecords(GroupTable.getTable(), visibleGroupsFilter);
            List<Record> invisibleGroups = generalDao.getRecords(GroupTable.getTable(), invisibleGroupsFilter);

            String[] visibleGroupsID = null;
            String[] invisibleGroupsID = null;

            if (visibleGroups.size() != 0){
                visibleGroupsID = new String[visibleGroups.size()];
                for (int i = 0; i < visibleGroups.size(); i++){
                    visibleGroupsID[i] = String.valueOf(((GroupRecord)visibleGroups.get(i)).getGroupID());
                }
            }

            if (invisibleGroups.size() != 0){
                invisibleGroupsID = new String[invisibleGroups.size()];
                for (int i = 0; i < invisibleGroups.size(); i++){
                    invisibleGroupsID[i] = String.valueOf(((GroupRecord)invisibleGroups.get(i)).getGroupID());
                }
            }

            database.beginTransaction();
            transactionStarted = true;
            ContentValues contentValues = new ContentValues();
            Table table = VoiceNoteTable.getTable();
            if (visibleGroupsID != null){
                //set visible all voice notes that belongs to one of the group
                contentValues.put("visible", 1);
                generalDao.update(table, contentValues, new VerticalOrDBFilter("group_id", visibleGroupsID));
                contentValues.clear();
            }

            if (invisibleGroupsID != null){
                contentValues.put("visible", 0);
                generalDao.update(table, contentValues, new VerticalOrDBFilter("group_id", invisibleGroupsID));
            }

            // put replaces any earlier "visible" entry, so only this value (1 or 0 from the stored
            // setting) is written to the NULL-group rows.
            contentValues.put("visible", visibilityOfNotGrouped);
            generalDao.update(table, contentValues, new NullGroupFilter());
            contentValues.clear();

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
            if (transactionStarted)
                database.endTransaction();
        }
    }

    /**
     * Adding an observer also raises the changed flag, so the next notifyObservers call reaches
     * the new observer even if no data has changed.
     */
    public synchronized void addObserver(Observer observer){
        super.addObserver(observer);
        setChanged();
    }
}
