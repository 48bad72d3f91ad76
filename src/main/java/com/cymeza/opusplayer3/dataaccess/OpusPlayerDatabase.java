/*
 * Opens the app's SQLite database file and builds the data-access objects on it. The constructor
 * creates a helper whose version comes from the subclass, and getWritableDatabase makes the helper
 * run onConfigure and then onCreate or onUpgrade as needed. The helper creates the library's
 * tables and then forwards each callback to the matching abstract hook. A single GeneralDao, with
 * the four record classes registered, is shared by the group manager and the tree-structure DAO.
 */
package com.cymeza.opusplayer3.dataaccess;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.RecordBuilder;
import com.cymeza.sqlitedatabase.VoiceNoteRecord;
import com.cymeza.sqlitedatabase.VoiceNoteTable;
import com.cymeza.sqlitedatabase.VoiceNotesVariablesTable;
import com.cymeza.sqlitedatabase.treestructure.AuxiliaryVirtualFileRecord;
import com.cymeza.sqlitedatabase.treestructure.ClosureRecord;
import com.cymeza.sqlitedatabase.treestructure.ClosureTable;
import com.cymeza.sqlitedatabase.treestructure.TreeStructureDao;
import com.cymeza.sqlitedatabase.treestructure.VirtualFileTable;
import com.cymeza.sqlitedatabase.voicenotesgroups.GroupRecord;
import com.cymeza.sqlitedatabase.voicenotesgroups.GroupTable;
import com.cymeza.sqlitedatabase.voicenotesgroups.VoiceNotesGroupManager;

import java.lang.reflect.InvocationTargetException;

public abstract class OpusPlayerDatabase {

    public final static String DB_NAME = "dbOP.db";

    protected VoiceNotesGroupManager groupManager;
    protected GeneralDao generalDao;
    protected TreeStructureDao treeStructureDao;

    /**
     * The checked reflection exceptions are not caught here but passed on to the caller.
     */
    protected OpusPlayerDatabase(Context context) throws NoSuchMethodException, InstantiationException,
            IllegalAccessException, InvocationTargetException {
        OpusPlayerDBHelper dbHelper = new OpusPlayerDBHelper(context);
        // Opening the database runs the helper callbacks here, inside this constructor, before any
        // subclass constructor body has run.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The callback ties each record class to its table, so GeneralDao can build records of
        // these four types.
        generalDao = new GeneralDao(db, new GeneralDao.RegisterRecordClassCallback() {
            @Override
            public void registerRecordTypes() {
                RecordBuilder.registerRecordType(VoiceNoteRecord.class, VoiceNoteTable.getTable());
                RecordBuilder.registerRecordType(GroupRecord.class, GroupTable.getTable());
                RecordBuilder.registerRecordType(ClosureRecord.class, ClosureTable.getTable());
                RecordBuilder.registerRecordType(AuxiliaryVirtualFileRecord.class, VirtualFileTable.getTable());
            }
        });
        // Both objects wrap the same GeneralDao and so work on the same open database.
        groupManager = new VoiceNotesGroupManager(generalDao);
        treeStructureDao = new TreeStructureDao(generalDao);
    }

    public GeneralDao getGeneralDao() {
        return generalDao;
    }

    public VoiceNotesGroupManager getVoiceNotesGroupManager() {
        return groupManager;
    }

    public TreeStructureDao getTreeStructureDao() { return treeStructureDao; }

    /**
     * Called from the helper's constructor while this constructor is still running, so it must not
     * rely on subclass instance fields.
     */
    protected abstract int getDatabaseVersion();
    /**
     * This hook and the next two run only during construction, after the library tables are
     * handled, while subclass fields are still unset.
     */
    protected abstract void onCreate(SQLiteDatabase sqLiteDatabase);
    protected abstract void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
    protected abstract void onConfigure(SQLiteDatabase sqLiteDatabase);


    private class OpusPlayerDBHelper extends SQLiteOpenHelper {

        public OpusPlayerDBHelper(Context context) {
            // The version is fetched from the outer instance during its own construction; the
            // subclass must have it ready before calling super.
            super(context, DB_NAME, null, OpusPlayerDatabase.this.getDatabaseVersion());
        }

        public OpusPlayerDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        public OpusPlayerDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

            GroupTable groupTable = GroupTable.getTable();
            VoiceNoteTable voiceNoteTable = VoiceNoteTable.getTable();
            VoiceNotesVariablesTable voiceNotesVariablesTable = VoiceNotesVariablesTable.getTable();

            // The subclass hook runs only after all five library tables have been created.
            groupTable.onCreate(sqLiteDatabase);
            voiceNoteTable.onCreate(sqLiteDatabase);
            voiceNotesVariablesTable.onCreate(sqLiteDatabase);
            VirtualFileTable.getTable().onCreate(sqLiteDatabase);
            ClosureTable.getTable().onCreate(sqLiteDatabase);

            OpusPlayerDatabase.this.onCreate(sqLiteDatabase);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Upgrades are left entirely to the subclass; the helper changes no schema itself.
            OpusPlayerDatabase.this.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        }

        @Override
        public void onConfigure(SQLiteDatabase sqLiteDatabase) {
            super.onConfigure(sqLiteDatabase);

            // Set in onConfigure, so foreign keys are enforced on every open, before onCreate or
            // onUpgrade run.
            sqLiteDatabase.setForeignKeyConstraintsEnabled(true);

            OpusPlayerDatabase.this.onConfigure(sqLiteDatabase);
        }
    }

}
