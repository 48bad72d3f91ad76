/*
 * Stores a tree of virtual files in SQLite as two tables: virtual_file rows that carry each node's
 * direct parent, and a closure table of (parent, child, depth) rows that link each ancestor to
 * each descendant. Every write method runs inside one database transaction that edits both tables,
 * so the closure rows stay in step with the parent_id column. The closure table answers subtree
 * and cycle questions, while the read methods query virtual_file directly. New ids come from an
 * in-memory counter that starts at the highest stored id, and the factory methods take ids from
 * it.
 */
package com.cymeza.sqlitedatabase.treestructure;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymeza.sqlitedatabase.DBFilter;
import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.Record;
import com.cymeza.sqlitedatabase.RecordBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements VirtualFileDao by delegating row access to a GeneralDao and issuing the closure-table
 * SQL itself through the same SQLiteDatabase.
 */
public class TreeStructureDao implements VirtualFileDao {

    /**
     * Id of the root row that VirtualFileTable inserts at creation; top-level files use it as
     * their parent_id.
     */
    public static final int ROOT_ID = 0;
    /**
     * Last id handed out. It is seeded from the table at construction and advanced only by
     * getValidID, so ids are not reused within one DAO instance.
     */
    private volatile int currentIndex;
    private GeneralDao generalDao;

    /**
     * The record classes are registered in the callback before updateIndex runs, so the query in
     * getMaxIndex can build AuxiliaryVirtualFileRecord objects for the virtual_file table.
     */
    public TreeStructureDao(SQLiteDatabase db) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        this.generalDao = new GeneralDao(db, new GeneralDao.RegisterRecordClassCallback() {
            @Override
            public void registerRecordTypes() {
                RecordBuilder.registerRecordType(AuxiliaryVirtualFileRecord.class, VirtualFileTable.getTable());
                RecordBuilder.registerRecordType(ClosureRecord.class, ClosureTable.getTable());
            }
        });
        updateIndex();
    }

    /**
     * Reuses a GeneralDao supplied by the caller. updateIndex casts the query result to
     * AuxiliaryVirtualFileRecord, so that type must already be mapped to the virtual_file table.
     */
    public TreeStructureDao(GeneralDao generalDao) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        this.generalDao = generalDao;
        updateIndex();
    }

    private void updateIndex() throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        currentIndex = getMaxIndex();
    }

    /**
     * Fetches at most one row, sorted by id in descending order, which gives the largest stored
     * id. The root row with id 0 is normally present, so a fresh table gives 0 and the first new
     * file gets id 1.
     */
    private int getMaxIndex() throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        List<Record> fileRecordList = generalDao.getRecords(VirtualFileTable.getTable(), new DBFilter() {

            @Override
            public String getSelection() {
                return null;
            }

            @Override
            public String[] getSelectionArgs() {
                return new String[0];
            }

            @Override
            public String getOrderBy() {
                return VirtualFileTable.COLUMN_ID + " DESC";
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
            public String getLimit() {
                return "1";
            }
        });
        // An empty table also yields 0.
        if(fileRecordList.size() > 0){
            return ((AuxiliaryVirtualFileRecord)fileRecordList.get(0)).getFileID();
        }
        return 0;
    }

    /**
     * Deletes every closure row that joins an ancestor-or-self of vf to a descendant-or-self of
     * vf, using vf's self row or a depth-1 row that touches vf as the pivot. For the chain 1→2→3
     * with vf=2, the rows (1,2), (2,3), (1,3) and (2,2) are deleted and (1,1) and (3,3) remain.
     * The rows inside each child's own subtree are not touched.
     */
    private void modifyClosureForDelete(SQLiteDatabase database, final VirtualFileRecord vf) throws SQLException {
        database.execSQL(
                "DELETE FROM closure " +
                        "WHERE EXISTS (" +
                        "SELECT * FROM closure AS p CROSS JOIN closure AS c CROSS JOIN closure AS to_delete " +
                        " WHERE p.parent=closure.parent AND c.child=closure.child AND p.child=to_delete.parent" +
                        " AND c.parent=to_delete.child AND (to_delete.parent=" + String.valueOf(vf.getFileID()) + " OR to_delete.child="+ String.valueOf(vf.getFileID()) +")" +
                        " AND to_delete.depth<2)"
        );
    }
    /**
     * Links vf's subtree under its parent. Each ancestor-or-self row of the parent (p) is paired
     * with each descendant-or-self row of vf (c), and the new depth is p.depth + c.depth + 1. With
     * parent 5 under 4 and vf 9 holding only its self row, the inserts are (5,9,1) and (4,9,2).
     */
    private void modifyClosureForInsert(SQLiteDatabase database,final VirtualFileRecord vf) throws SQLException {
        // A parent id of 0 (root) or lower adds no rows, so the closure table never holds rows for
        // the root. Files directly under the root therefore have only their own subtree rows.
        if(vf.getParentID() < 1){
            return;
        }
        database.execSQL(
                "INSERT INTO closure (parent,child,depth) " +
                        " SELECT p.parent, c.child, p.depth+c.depth+1 " +
                        " FROM closure AS p CROSS JOIN closure AS c " +
                        " WHERE p.child=" + String.valueOf(vf.getParentID()) + " AND c.parent=" + String.valueOf(vf.getFileID())
        );
    }

    /**
     * Rebuilds the rows from id down to its whole subtree. id's remaining self row is crossed with
     * the closure rows of each direct child that virtual_file lists under id. A grandchild at
     * depth 1 below a child gives the row (id, grandchild, 0+1+1 = 2).
     */
    private void modifyClosureForMultipleInsert(SQLiteDatabase database, int id) throws SQLException {
        database.execSQL(
                "INSERT INTO closure (parent,child,depth) " +
                        " SELECT p.parent, c.child, p.depth+c.depth+1 " +
                        " FROM closure AS p CROSS JOIN closure AS c" +
                        " WHERE p.child=" + String.valueOf(id) + " AND c.parent IN (SELECT virtual_file_id FROM virtual_file WHERE parent_id=" + String.valueOf(id) + ")"
        );
    }

    /**
     * Synchronized so that concurrent callers each get a distinct id from the pre-increment.
     */
    private synchronized int getValidID(){
        return ++currentIndex;
    }


    /**
     * Inserts the file row, its self closure row and the links to the parent's ancestors as one
     * transaction. The parent's closure rows must already exist, so ancestors have to be saved
     * before their descendants.
     */
    @Override
    public void save(final VirtualFileRecord vf) throws SQLException {
        AuxiliaryVirtualFileRecord virtualFileRecord = new AuxiliaryVirtualFileRecord(vf);
        // A self row at depth 0 is what modifyClosureForInsert pairs with the parent's ancestors,
        // so it must be saved before that call.
        Record closureRecord = new ClosureRecord(vf.getFileID(), vf.getFileID(), 0);
        SQLiteDatabase db = generalDao.getDatabase();
        db.beginTransaction();
        try{
            generalDao.save(virtualFileRecord);
            generalDao.save(closureRecord);
            modifyClosureForInsert(db, vf);
            db.setTransactionSuccessful();
        }
        catch (SQLException sqlException){
            throw sqlException;
        }
        finally {
            // endTransaction rolls back unless setTransactionSuccessful was reached, so a failure
            // at any step leaves neither table changed.
            db.endTransaction();
        }
    }

    /**
     * Deletes a single file and promotes its direct children to the root. Their subtrees, and the
     * closure rows inside them, are kept.
     */
    @Override
    public void remove(final VirtualFileRecord vf) throws SQLException {
        final AuxiliaryVirtualFileRecord virtualFileRecord = new AuxiliaryVirtualFileRecord(vf);
        SQLiteDatabase db = generalDao.getDatabase();
        db.beginTransaction();
        try{
            // The closure rows are removed first because modifyClosureForDelete needs vf's self
            // row and depth-1 rows to find what to delete. The children lose their links to vf's
            // ancestors, which matches how root children are stored.
            modifyClosureForDelete(db,vf);
            ContentValues cv = new ContentValues();
            // Sets parent_id to 0 for every row whose parent was vf.
            cv.put(VirtualFileTable.COLUMN_PARENT_ID, ROOT_ID);
            DBFilter filter = new DBFilter() {
                @Override
                public String getSelection() {
                    return VirtualFileTable.COLUMN_PARENT_ID + "=?";
                }

                @Override
                public String[] getSelectionArgs() {
                    return new String[]{""+vf.getFileID()};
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
                public String getLimit() {
                    return null;
                }

                @Override
                public String getOrderBy() {
                    return null;
                }
            };
            generalDao.update(VirtualFileTable.getTable(), cv, filter);
            generalDao.remove(virtualFileRecord);
            db.setTransactionSuccessful();
        }catch (SQLException sqlException){
            throw sqlException;
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Saves vf's new fields. When its parent changes, the closure rows for the moved subtree are
     * rebuilt in the same transaction as the row update.
     */
    @Override
    public void update(final VirtualFileRecord vf) throws NoSuchMethodException, InstantiationException, IllegalAccessException, GeneralDao.NotFoundException, InvocationTargetException, SQLException, IllegalArgumentException {
            //The child cannot also be the parent.
            List<Record> closureList = generalDao.getRecords(ClosureTable.getTable(), new DBFilter() {
                @Override
                public String getSelection() {
                    return "parent=? AND child=?";
                }

                @Override
                public String[] getSelectionArgs() {
                    return new String[]{
                        String.valueOf(vf.getFileID()),
                        String.valueOf(vf.getParentID())
                    };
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
                public String getLimit() {
                    return null;
                }

                @Override
                public String getOrderBy() {
                    return null;
                }
            });

            // A row with parent = vf and child = new parent means the new parent lies inside vf's
            // subtree. Choosing vf itself as its parent also matches here, through the depth-0
            // self row. The check runs before any write.
            if(closureList.size() != 0){
                throw new IllegalArgumentException("File " + String.valueOf(vf.getParentID()) +" is a child of " + String.valueOf(vf.getFileID()) + ".\nThis update will create a recursive structure.");
            }

            AuxiliaryVirtualFileRecord toUpdateInnerRecord = new AuxiliaryVirtualFileRecord(vf);
            // The stored row supplies the old parent so that it can be compared with the new one.
            AuxiliaryVirtualFileRecord oldVf = (AuxiliaryVirtualFileRecord) generalDao.getRecordByPrimaryKey(VirtualFileTable.getTable(), String.valueOf(vf.getFileID()));
            SQLiteDatabase db = generalDao.getDatabase();
            db.beginTransaction();
            try{
                // If the parent is unchanged, the closure table is left alone and only the row is
                // updated.
                if(oldVf.getParentID() != toUpdateInnerRecord.getParentID()){
                    // Removes vf's self row, its links up and its links down. The next three calls
                    // restore the self row, then the rows down to its descendants, then the rows
                    // up from the new parent's ancestors. modifyClosureForInsert needs all of vf's
                    // subtree rows, so it must come last.
                    modifyClosureForDelete(db,vf);
                    ClosureRecord closureRecord = new ClosureRecord(vf.getFileID(),vf.getFileID(),0);
                    generalDao.save(closureRecord);
                    modifyClosureForMultipleInsert(db, vf.getFileID());
                    modifyClosureForInsert(db, vf);
                }
                generalDao.update(toUpdateInnerRecord);
                db.setTransactionSuccessful();
            }
            catch (SQLException sqlException){
                throw sqlException;
            }
            finally {
                db.endTransaction();
            }
    }

    /**
     * Deletes the file and all its descendants from both tables in one transaction.
     */
    @Override
    public void removeRecursively(VirtualFileRecord fs) throws SQLException {
        AuxiliaryVirtualFileRecord virtualFileRecord = new AuxiliaryVirtualFileRecord(fs);
        SQLiteDatabase db = generalDao.getDatabase();
        db.beginTransaction();
        try{
            // A temporary table holds every closure child of fs, including fs itself through its
            // self row. The two deletes below can then use it as a subquery source.
            db.execSQL("CREATE TEMP TABLE children AS SELECT child FROM closure WHERE parent=" + String.valueOf(fs.getFileID()));
            // Removes every closure row that starts or ends at a node in the set. This includes
            // the rows that link the subtree to fs's ancestors.
            generalDao.remove(ClosureTable.getTable(), new DBFilter() {
                @Override
                public String getSelection() {
                    return "(parent IN children) OR (child IN children)";
                }

                @Override
                public String[] getSelectionArgs() {
                    return null;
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
                public String getLimit() {
                    return null;
                }

                @Override
                public String getOrderBy() {
                    return null;
                }
            });
            // Deletes the file rows themselves, by id.
            generalDao.remove(VirtualFileTable.getTable(), new DBFilter() {
                @Override
                public String getSelection() {
                    return VirtualFileTable.COLUMN_ID +" IN children";
                }

                @Override
                public String[] getSelectionArgs() {
                    return null;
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
                public String getLimit() {
                    return null;
                }

                @Override
                public String getOrderBy() {
                    return null;
                }
            });
            // Dropping the table inside the transaction lets a later call create "children" again.
            db.execSQL("DROP TABLE children");
            db.setTransactionSuccessful();
        }catch (SQLException sqlException){
            throw sqlException;
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * A missing id surfaces as GeneralDao.NotFoundException from the primary-key lookup.
     */
    @Override
    public VirtualFileRecord getFileByID(int fileID) throws NoSuchMethodException, InstantiationException, IllegalAccessException, GeneralDao.NotFoundException, InvocationTargetException {
        AuxiliaryVirtualFileRecord virtualFileRecord = (AuxiliaryVirtualFileRecord) generalDao.getRecordByPrimaryKey(VirtualFileTable.getTable(), String.valueOf(fileID));
        return getVfRecordFromInnerRecord(virtualFileRecord);
    }


    @Override
    public List<VirtualFileRecord> getChildren(VirtualFileRecord vf) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
       return getChildren(vf.getFileID());
    }

    /**
     * A negative parentID selects rows whose parent_id IS NULL, which is the root row itself.
     * Otherwise it returns the direct children of that id.
     */
    @Override
    public List<VirtualFileRecord> getChildren(final int parentID) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        List<Record> fileRecordList = generalDao.getRecords(VirtualFileTable.getTable(), new DBFilter() {

            @Override
            public String getSelection() {
                return parentID < 0 ? (VirtualFileTable.COLUMN_PARENT_ID + " IS NULL") : (VirtualFileTable.COLUMN_PARENT_ID + "=?");
            }

            @Override
            public String[] getSelectionArgs() {
                return parentID < 0 ? null : new String[]{parentID + ""};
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
            public String getLimit() {
                return null;
            }

            @Override
            public String getOrderBy() {
                return null;
            }
        });

        // Converts the internal records into the public VirtualFileRecord type, keeping the query
        // order.
        List<VirtualFileRecord> vfList = new ArrayList<>(fileRecordList.size());
        for(int i = 0; i < fileRecordList.size(); i++){
            vfList.add(getVfRecordFromInnerRecord((AuxiliaryVirtualFileRecord) fileRecordList.get(i)));
        }
        return vfList;
    }

    @Override
    public VirtualFileRecord getChildByName(VirtualFileRecord vf, final String name) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        return getChildByName(vf.getFileID(), name);
    }

    /**
     * The WHERE clause and the argument array are built from the same two null/negative tests, so
     * the number of ? placeholders always matches the number of arguments. With parentID 3 and
     * name "a" this gives "parent_id=? AND name=?" and {"3","a"}. The method returns the first
     * match, or null if there is none.
     */
    @Override
    public VirtualFileRecord getChildByName(final int parentID, final String name) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        List<Record> fileRecordList =
                generalDao.getRecords(VirtualFileTable.getTable(), new DBFilter() {

            @Override
            public String getSelection() {
                String where = parentID < 0 ? (VirtualFileTable.COLUMN_PARENT_ID + " IS NULL") : (VirtualFileTable.COLUMN_PARENT_ID + "=?");
                where += " AND " + VirtualFileTable.COLUMN_NAME;
                where += name != null ? "=?" : " IS NULL";
                return where;
            }

            @Override
            public String[] getSelectionArgs() {
                if((parentID >= 0) && (name != null)){
                    return new String[]{ parentID + "", name };
                }
                else if(parentID >= 0){
                    return new String[]{parentID + ""};
                }
                else if(name != null){
                    return new String[]{name};
                }
                return null;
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
            public String getLimit() {
                return null;
            }

            @Override
            public String getOrderBy() {
                return null;
            }
        });
        if(fileRecordList.size() == 0){
            return null;
        }
        return getVfRecordFromInnerRecord((AuxiliaryVirtualFileRecord) fileRecordList.get(0));
    }

    /**
     * Children of id 0. The root row is not among them because its parent_id is NULL.
     */
    @Override
    public List<VirtualFileRecord> getRootChildren() throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        return getChildren(ROOT_ID);
    }


    /**
     * Includes the root row.
     */
    @Override
    public List<VirtualFileRecord> getAllFiles() throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        List<Record> fileRecordList = generalDao.getAllRecords(VirtualFileTable.getTable());
        List<VirtualFileRecord> vfList = new ArrayList<>(fileRecordList.size());
        for(int i = 0; i < fileRecordList.size(); i++){
            vfList.add(getVfRecordFromInnerRecord((AuxiliaryVirtualFileRecord) fileRecordList.get(i)));
        }
        return vfList;
    }

    private VirtualFileRecord getVfRecordFromInnerRecord(AuxiliaryVirtualFileRecord innerRecord){
        return new VirtualFileRecord(innerRecord.getFileID(), innerRecord.getParentID(), innerRecord.getName(), innerRecord.getContent());
    }

    /**
     * Reserves an id and places the record under the root with an empty name and empty content.
     * Nothing is written until save is called.
     */
    @Override
    public VirtualFileRecord createNewVirtualFileRecord() {
        return new VirtualFileRecord(getValidID(), 0, "", "");
    }

    @Override
    public VirtualFileRecord createNewVirtualFileRecord(int parentID, String name, String content) {
        return new VirtualFileRecord(getValidID(), parentID, name, content);
    }

    /**
     * Dumps every closure row as "parent\tchild\tdepth" lines, shallowest first.
     */
    public String getClosureTable() throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {

        List<Record> closureRecords = generalDao.getRecords(ClosureTable.getTable(), new DBFilter() {
            @Override
            public String getSelection() {
                return null;
            }

            @Override
            public String[] getSelectionArgs() {
                return null;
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
                return "depth ASC";
            }

            @Override
            public String getLimit() {
                return null;
            }
        });

        String str = "";
        for(int i=0; i < closureRecords.size(); i++){
            ClosureRecord record = (ClosureRecord) closureRecords.get(i);
            str += record.getParentID() + "\t" + record.getChildID() + "\t" + record.getDepth() + "\n";
        }
        return str;
    }
}
