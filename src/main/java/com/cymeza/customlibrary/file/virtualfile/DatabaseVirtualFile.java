/*
 * Presents rows of a VirtualFileDao table as a tree of VirtualFile nodes addressed by
 * slash-separated paths. An instance starts in one of two ways: from a path and content with no
 * record loaded, or from a VirtualFileRecord whose path is derived from the database. Most
 * operations call fileExists to decide whether to work on the record through the DAO or only on
 * the in-memory path and content. getRelatedRecord creates the whole path in the database on first
 * use, so asking a path-only file for its record persists it. Reflection and DAO failures are
 * mostly printed and turned into null or false results rather than thrown.
 */
package com.cymeza.customlibrary.file.virtualfile;

import com.cymeza.sqlitedatabase.virtualfile.NotValidMethodException;
import com.cymeza.sqlitedatabase.virtualfile.SameNameException;
import com.cymeza.sqlitedatabase.virtualfile.VirtualFile;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;

import com.obdatec.utility.MyUtility;
import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.treestructure.DaoUtility;
import com.cymeza.sqlitedatabase.treestructure.VirtualFileDao;
import com.cymeza.sqlitedatabase.treestructure.VirtualFileRecord;
import com.obdatec.utility.file.FileUtility;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseVirtualFile extends VirtualFile
{
    /**
     * A node with null or empty content counts as a directory. getContent reads the database when
     * the record exists, so the answer follows the stored content, not the constructor argument.
     */
    @Override
    public boolean isDirectory() {
        String content=(String) getContent();
        if( content==null || "".equals(content))
            return true;
        return false;
    }

    public static final String PATH_SEPARATOR = "/";
    /**
     * All database access goes through this DAO, and parent and child instances receive the same
     * one.
     */
    private VirtualFileDao dao;
    /**
     * Null until the record is loaded, created by createFile or attached by addChild; removeChild
     * sets it back to null.
     */
    private VirtualFileRecord relatedRecord;
    /**
     * Names joined by PATH_SEPARATOR. A top-level file has a path whose parent path is null, and
     * removeChild empties it.
     */
    private String filePath;
    /**
     * Used only while no record exists in the database; once one does, getContent reads the record
     * instead.
     */
    private String content;


    /**
     * Builds a file known only by its path; nothing is read or written until a method checks the
     * database.
     */
    public DatabaseVirtualFile(VirtualFileDao dao, String path, String content)
    {
        this.dao = dao;
        this.filePath = path;
        this.content = content;
    }

    /**
     * Wraps an existing record and derives its full path by walking the database from that record.
     */
    public DatabaseVirtualFile(VirtualFileDao _dao, VirtualFileRecord relatedRecord ) throws DatabaseException {
        this(_dao, relatedRecord, null);
    }

    /**
     * A non-null filePath skips the database walk, so callers that already know the path avoid the
     * extra queries. A record that cannot be resolved to a path is reported as absent from the
     * database.
     */
    private DatabaseVirtualFile(VirtualFileDao _dao, VirtualFileRecord relatedRecord, String filePath) throws DatabaseException {
        this.dao = _dao;
        this.relatedRecord = relatedRecord;
        this.filePath = filePath;
        this.content = relatedRecord.getContent();
        if(this.filePath == null)
        {
            try{
                this.filePath = getFilePathFromRelatedRecord(relatedRecord);
            }catch (DatabaseException e)
            {
                throw new DatabaseException("The related record is not in the database");
            }
        }
    }

    /**
     * Creates every missing directory on filePath and takes the leaf record, then stores content
     * on it only when content is non-null, so an existing record keeps its stored content
     * otherwise. Returns true only when both steps finish; a failing updateContent still leaves
     * relatedRecord set.
     */
    public boolean createFile() throws DatabaseException {
        boolean ok = false;
        try
        {
            relatedRecord = DaoUtility.createPathIfITNotExistent(dao, FileUtility.getFileNames(filePath, PATH_SEPARATOR));
            if(content != null)
                updateContent(relatedRecord, content);
            ok = true;
        }catch (InvocationTargetException e)
        {}
        catch (NoSuchMethodException e)
        {}
        catch (InstantiationException e)
        {}
        catch (IllegalAccessException e)
        {}
        catch (GeneralDao.NotFoundException e)
        {}
        return ok;

    }

    private void updateContent(VirtualFileRecord relatedRecord, String content)
            throws InvocationTargetException, NoSuchMethodException, InstantiationException, GeneralDao.NotFoundException, IllegalAccessException {
        relatedRecord.setContent(content);
        dao.update(relatedRecord);
    }

    /**
     * Lazily calls createFile when no record is loaded, so calling it on a path-only file writes
     * that path to the database. Returns null if creation failed.
     */
    private VirtualFileRecord getRelatedRecord()
    {
        if(relatedRecord == null)
        {
            try {
                createFile();
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
        }
        return relatedRecord;
    }

    /**
     * A file not yet stored gets a parent derived from its path alone, while a stored file gets
     * its parent from the record's parent ID. Returns null for a top-level file or when the
     * existence check throws.
     */
    @Override
    public VirtualFile getParent() {
        try
        {
            if(!fileExists())
                return getParentFileFromFilePath();
            else
                return getParentFileFromDatabase();
        } catch (DatabaseException e){}
        return null;
    }

    /**
     * For example, names a, b, c give a parent built from a and b with empty content, which makes
     * that parent a directory. A single name yields null.
     */
    private VirtualFile getParentFileFromFilePath()
    {
        VirtualFile parentFile = null;

        String[] fileNames = FileUtility.getFileNames(this.filePath, DatabaseVirtualFile.PATH_SEPARATOR);
        if(fileNames.length > 1)
        {
            String parentFilePath = FileUtility.getPathFromFileNames(
                    Arrays.copyOf(fileNames, fileNames.length - 1),
                    DatabaseVirtualFile.PATH_SEPARATOR);
            parentFile = new DatabaseVirtualFile(this.dao, parentFilePath, "");
        }

        return parentFile;
    }

    private VirtualFile getParentFileFromDatabase()
    {
        // A null parent path means this file is top-level. Otherwise the computed path is handed
        // to the constructor, so no path walk is needed.
        String parentPath = FileUtility.getParentPath(filePath, DatabaseVirtualFile.PATH_SEPARATOR);
        if(parentPath == null)
            return null;
        try
        {
            VirtualFileRecord parentRecord = dao.getFileByID(getRelatedRecord().getParentID());
            return new DatabaseVirtualFile(dao, parentRecord, parentPath);
        }
        catch (NoSuchMethodException e){e.printStackTrace();}
        catch (InstantiationException e){e.printStackTrace();}
        catch (IllegalAccessException e){e.printStackTrace();}
        catch (GeneralDao.NotFoundException e) {e.printStackTrace();}
        catch (InvocationTargetException e) {e.printStackTrace();}
        catch (DatabaseException e) {e.printStackTrace();}
        return null;
    }

    /**
     * Returns null, not an empty list, when this file has no record in the database. Child paths
     * are built from filePath rather than from the database, and the list goes through
     * sortChildren before it is returned.
     */
    @Override
    public ArrayList<? extends VirtualFile> getChildren()
    {
        ArrayList<? extends VirtualFile> children = null;
        if(currentFileRecordExists())
        {
            try
            {
                List<VirtualFileRecord> vfRecords = dao.getChildren(getRelatedRecord());
                ArrayList<VirtualFile> virtualFiles = getVirtualFileListFromVirtualFileRecordList(vfRecords, filePath);
                children = sortChildren(virtualFiles);

            }
            catch (NoSuchMethodException e){e.printStackTrace();}
            catch (InstantiationException e) {e.printStackTrace();}
            catch (IllegalAccessException e) {e.printStackTrace();}
            catch (InvocationTargetException e) {e.printStackTrace();}
        }
        return children;
    }

    @Override
    public boolean isEndingNode() {
        return !isDirectory();
    }

    /**
     * Only DatabaseVirtualFile arguments are handled; anything else, or a parent missing from the
     * database, yields null. An already stored argument is reparented under this file. A new one
     * gets a record saved with this file's ID as parent, and the argument itself is updated with
     * that record and path and then returned.
     */
    @Override
    public VirtualFile addChild(VirtualFile file) throws SameNameException, NotValidMethodException
    {
        VirtualFile inserted = null;
        if(currentFileRecordExists())
        {
            if(file instanceof DatabaseVirtualFile)
            {
                DatabaseVirtualFile dbVirtualFile = (DatabaseVirtualFile) file;
                try {
                    if(dbVirtualFile.fileExists())
                        inserted = addAlreadyExistentFileToChildren(dbVirtualFile);
                    else
                    {
                        VirtualFileRecord currentChild = dao.createNewVirtualFileRecord(getRelatedRecord().getFileID(),
                                dbVirtualFile.getName(), (String) dbVirtualFile.getContent());
                        try {
                            dao.save(currentChild);
                            ((DatabaseVirtualFile) file).relatedRecord = currentChild;
                            ((DatabaseVirtualFile) file).filePath = getChildFilePath(currentChild.getName());
                            inserted = file;
                        } catch (SQLiteConstraintException e) {
                            throw new SameNameException("A file with name " + currentChild.getName() + " already exists.");
                        }
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }

            }

        }
        return inserted;
    }

    private String getChildFilePath(String name)
    {
        return this.filePath + PATH_SEPARATOR + name;
    }

    /**
     * If the file's path already sits directly under this path, it is returned unchanged with no
     * database write; otherwise its record is moved here.
     */
    private DatabaseVirtualFile addAlreadyExistentFileToChildren(DatabaseVirtualFile childToAdd)
    {
        DatabaseVirtualFile resultFile = null;
        if( isChild(this.filePath, childToAdd.getPath()) )
            resultFile = childToAdd;
        else
        {
            resultFile = updateAsChildInTheDatabase(childToAdd);
        }
        return resultFile;
    }

    /**
     * Compares parentPath with the parent path of childPath. For a top-level child, whose parent
     * path is null, it matches only a null or empty parentPath.
     */
    private boolean isChild( String parentPath, String childPath )
    {
        String filesParentPath = FileUtility.getParentPath(childPath, PATH_SEPARATOR);
        if( filesParentPath != null )
            return parentPath.equals(filesParentPath);
        else
            return parentPath == null || "".equals(parentPath);
    }


    /**
     * Sets the record's parent ID to this file's ID and saves it. Returns null on any DAO or
     * reflection failure.
     */
    private DatabaseVirtualFile updateAsChildInTheDatabase(DatabaseVirtualFile dbVirtualFileToUpdate)
    {
        try {
            VirtualFileRecord fileRecord = dbVirtualFileToUpdate.relatedRecord;
            if(fileRecord == null)
            {
                // The file is in the database but its record hasn't been loaded yet
                fileRecord = DaoUtility.getVirtualFileRecordFromFileNames(dao,
                        FileUtility.getFileNames(dbVirtualFileToUpdate.getPath(), PATH_SEPARATOR));
                fileRecord.setParentID(this.getRelatedRecord().getFileID());
                dao.update(fileRecord);
                // For a freshly loaded record, a new instance with the path under this file is
                // returned and the argument is left as it was.
                return new DatabaseVirtualFile(dao, fileRecord, getChildFilePath(fileRecord.getName()));
            }
            else
            {
                try
                {
                    fileRecord.setParentID(this.getRelatedRecord().getFileID());
                    dao.update(fileRecord);
                    // Here the argument itself is mutated, so its path now points under this file.
                    dbVirtualFileToUpdate.filePath = getChildFilePath(dbVirtualFileToUpdate.getName());
                    return dbVirtualFileToUpdate;
                }
                catch (NoSuchMethodException e){e.printStackTrace();}
                catch (InstantiationException e) {e.printStackTrace();}
                catch (IllegalAccessException e) {e.printStackTrace();}
                catch (GeneralDao.NotFoundException e) {e.printStackTrace();}
            }
        }
        catch (InvocationTargetException e) {e.printStackTrace();}
        catch (NoSuchMethodException e) {e.printStackTrace();}
        catch (InstantiationException e) {e.printStackTrace();}
        catch (IllegalAccessException e) {e.printStackTrace();}
        catch (GeneralDao.NotFoundException e) {e.printStackTrace();}
        catch (DatabaseException e) {e.printStackTrace();}

        return  null;
    }

    /**
     * Creates a directory child, since isDirectory treats empty content as a directory. Returns
     * null when this file is not stored, and any SQLException on save is reported as a name clash.
     */
    @Override
    public VirtualFile addChild(String fileName) throws SameNameException, NotValidMethodException
    {
        VirtualFile inserted = null;
        if(currentFileRecordExists())
        {
            VirtualFileRecord currentChild = dao.createNewVirtualFileRecord(getRelatedRecord().getFileID(), fileName, "");
            try {
                dao.save(currentChild);
                inserted = new DatabaseVirtualFile(dao, currentChild, filePath + PATH_SEPARATOR + currentChild.getName());
            } catch (SQLException e) {
                e.printStackTrace();
                throw new SameNameException(currentChild.getName() + " already exists in " + getPath());
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
        }
        return inserted;
    }

    /**
     * content must be a String or null, otherwise the cast throws ClassCastException. Apart from
     * storing the given content on the new record, this follows the same flow as the directory
     * overload.
     */
    @Override
    public VirtualFile addChild(String name, Object content) throws SameNameException, NotValidMethodException
    {
        VirtualFile inserted = null;
        if(currentFileRecordExists())
        {
            VirtualFileRecord currentChild = dao.createNewVirtualFileRecord(getRelatedRecord().getFileID(), name, (String) content);
            try
            {
                dao.save(currentChild);
                inserted = new DatabaseVirtualFile(dao, currentChild, getChildFilePath(currentChild.getName()));
            } catch (SQLException e)
            {
                e.printStackTrace();
                throw new SameNameException(currentChild.getName() + " already exists in " + getPath());
            } catch (DatabaseException e)
            {
                e.printStackTrace();
            }
        }
        return inserted;
    }

    /**
     * Removes only a DatabaseVirtualFile whose path lies directly under this path. The record is
     * fetched through getRelatedRecord, which writes a path-only file to the database before
     * deleting it.
     */
    @Override
    public boolean removeChild(VirtualFile file)
    {
        boolean removed = false;
        if(file != null)
        {
            if( isChild(this.filePath, file.getPath()))
                if (file instanceof DatabaseVirtualFile)
                {
                    DatabaseVirtualFile databaseVirtualFile = (DatabaseVirtualFile) file;
                    VirtualFileRecord relatedRecord = databaseVirtualFile.getRelatedRecord();
                    if( removerRecordRecursively(relatedRecord))
                    {
                        // After a successful recursive delete the instance is detached: its path
                        // is emptied and its record and content are cleared.
                        databaseVirtualFile.filePath = "";
                        databaseVirtualFile.relatedRecord = null;
                        databaseVirtualFile.content = null;
                        removed = true;
                    }
                }
        }
        return removed;
    }

    /**
     * Deletes the record and its descendants through the DAO; any SQLException gives false.
     */
    private boolean removerRecordRecursively(VirtualFileRecord record)
    {
        try {
            dao.removeRecursively(record);
            return true;
        } catch (SQLException e)
        {}
        return false;
    }

    /**
     * A stored file reports the name held in the database; otherwise the last path segment, so
     * a/b/c gives c.
     */
    @Override
    public String getName()
    {
        if(currentFileRecordExists())
            return getRelatedRecord().getName();
        else
        {
            String[] fileNames = FileUtility.getFileNames(filePath, PATH_SEPARATOR);
            return fileNames[fileNames.length - 1];
        }
    }

    /**
     * For a stored file, the record is renamed in the database first, and the path's last segment
     * is replaced only after the update succeeds. A path-only file just rewrites its path, so a/b
     * renamed to d becomes a/d.
     */
    @Override
    public void rename(String newName) {
        if( currentFileRecordExists() )
        {
            getRelatedRecord().setName(newName);
            try {
                dao.update(relatedRecord);
                String parentPath = FileUtility.getParentPath(filePath, PATH_SEPARATOR);
                if(parentPath == null)
                    this.filePath = newName;
                else
                    this.filePath = parentPath + PATH_SEPARATOR + newName;
            }
            catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (GeneralDao.NotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        else
        {
            String[] fileNames = FileUtility.getFileNames(filePath, PATH_SEPARATOR);
            fileNames[fileNames.length - 1] = newName;
            this.filePath = FileUtility.getPathFromFileNames(fileNames, PATH_SEPARATOR);
        }
    }

    /**
     * Each call checks the database, so a stored file returns the current stored content rather
     * than the constructor argument.
     */
    @Override
    public Object getContent() {
        if(currentFileRecordExists())
            return getRelatedRecord().getContent();
        else
            return content;
    }

    @Override
    public String getPath() {
        return filePath;
    }

    /**
     * Uses getRelatedRecord, so a path-only file is created in the database before the lookup.
     * Returns null when the record is missing, no child has that name, or a lookup fails.
     */
    @Override
    public VirtualFile getChildByName(String name)
    {
        VirtualFile childFiledNamed = null;
        VirtualFileRecord record = getRelatedRecord();
        if( record != null )
        {
            try {
                VirtualFileRecord childRecord = dao.getChildByName(record, name);
                if( childRecord != null )
                    childFiledNamed = new DatabaseVirtualFile(dao, childRecord, getChildFilePath(name));
            }
            catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
        }
        return childFiledNamed;
    }


    /**
     * Returns an unsaved, path-only copy named by the last segment, which makes it top-level, with
     * the same content field and no children. Nothing is written to the database.
     */
    @Override
    public VirtualFile clone()
    {
        String filePath [] = FileUtility.getFileNames(this.filePath, PATH_SEPARATOR);
        return new DatabaseVirtualFile(dao, filePath[filePath.length-1], this.content);
    }

    /**
     * Creates a sibling named cloneFileName, or a top-level file when getParent returns null,
     * replacing any existing file of that name. It then copies the whole subtree into it, and
     * returns null if the clone could not be prepared.
     */
    @Override
    public VirtualFile cloneRecursively(String cloneFileName)
    {
        VirtualFile cloneFile;
        VirtualFile parent = getParent();
        if(parent == null)
            cloneFile = createCloneInRoot(cloneFileName);
        else
            cloneFile = createCloneInParent(parent, cloneFileName);

        if(cloneFile != null)
        {
            try {
                copyChildrenRecursively(this, cloneFile);
            } catch (NotValidMethodException e) {
                e.printStackTrace();
            }
        }
        return cloneFile;
    }

    private VirtualFile createCloneInRoot(String cloneFileName)
    {
        boolean fileReady = false;
        // An existing top-level file with the clone's name is deleted together with its subtree
        // before createFile stores the clone.
        DatabaseVirtualFile cloneFile = new DatabaseVirtualFile(this.dao, cloneFileName, (String) getContent());
        try {
            if( cloneFile.fileExists() )
                fileReady = removerRecordRecursively(cloneFile.getRelatedRecord());
            else
                fileReady = true;
            // createFile is evaluated first, so it runs even when the removal failed; the clone is
            // returned only if both steps succeeded.
            fileReady = cloneFile.createFile() && fileReady;
        } catch (DatabaseException e) {
            e.printStackTrace();
            fileReady = false;
        }


        if(fileReady)
            return cloneFile;
        else
            return null;
    }

    /**
     * On a name clash, the existing child is removed and the add is retried once. If the removal
     * fails, null is returned even when the retry succeeded.
     */
    private VirtualFile createCloneInParent(VirtualFile parent, String cloneFileName)
    {
        VirtualFile cloneFile = null;
        boolean fileReady = true;
        try {
            cloneFile = parent.addChild(cloneFileName, getContent());
        } catch (NotValidMethodException e) {
            e.printStackTrace();
        } catch (SameNameException e) {
            fileReady =  parent.removeChild(parent.getChildByName(cloneFileName));
            try {
                cloneFile = parent.addChild(cloneFileName, getContent());
            } catch (NotValidMethodException e1) {
                e1.printStackTrace();
            }
        }
        if(fileReady)
            return cloneFile;
        else
            return null;
    }

    /**
     * Copies depth-first: each source child is added to the clone by name and content, then its
     * own children are copied into the new node. A null or empty child list ends the recursion,
     * and a child whose add returns null is skipped along with its subtree.
     */
    private void copyChildrenRecursively(VirtualFile source, VirtualFile cloned) throws NotValidMethodException {
        ArrayList<? extends VirtualFile> sourceChildren = source.getChildren();

        if(sourceChildren != null && sourceChildren.size() != 0)
            for(int childIndex = 0; childIndex < sourceChildren.size(); childIndex++)
            {
                VirtualFile currentSourceChild = sourceChildren.get(childIndex);
                VirtualFile currentChild = cloned.addChild(currentSourceChild.getName(),
                        currentSourceChild.getContent());
                if(currentChild != null)
                    copyChildrenRecursively(currentSourceChild, currentChild);
            }
    }

    /**
     * A null parentPath leaves childPath null, which makes the constructor derive each path from
     * the database. A record whose path cannot be derived is left out of the list.
     */
    private ArrayList<VirtualFile> getVirtualFileListFromVirtualFileRecordList(List<VirtualFileRecord> vfRecordList, String parentPath) {
        ArrayList<VirtualFile> virtualFilesList = new ArrayList<>(vfRecordList.size());

        for(int vfIndex = 0; vfIndex < vfRecordList.size(); vfIndex++)
        {
            VirtualFileRecord currentVfRecord = vfRecordList.get(vfIndex);
            String childPath = null;
            if(parentPath != null)
                childPath = parentPath + DatabaseVirtualFile.PATH_SEPARATOR + currentVfRecord.getName();
            try {
                VirtualFile childVf = new DatabaseVirtualFile(this.dao, currentVfRecord, childPath);
                virtualFilesList.add(childVf);
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
        }
        return virtualFilesList;
    }

    /**
     * Looks up the record for every path segment except the last, which is the parent directory of
     * filePath.
     */
    private VirtualFileRecord getParentFile(String filePath)
            throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        String filesNames[] = FileUtility.getFileNames(filePath, DatabaseVirtualFile.PATH_SEPARATOR);
        return DaoUtility.getVirtualFileRecordFromFileNames(dao, Arrays.copyOf(filesNames, filesNames.length - 1));
    }


    /**
     * Resolves filePath to a stored record and, when MyUtility.areStringsEqual reports different
     * content, writes the given content to the database, so an existence check can change stored
     * data. When the lookup returns null, it returns a record from dao.createNewVirtualFileRecord
     * with parent ID 0 and the last path segment. Reflection failures during the lookup become
     * DatabaseException, while failures during the update are printed and ignored.
     */
    private VirtualFileRecord getVirtualFileFromDatabaseOrGetNewOne(String filePath, String content) throws
            DatabaseException {
        VirtualFileRecord result;

        String[] fileNames = FileUtility.getFileNames(filePath, DatabaseVirtualFile.PATH_SEPARATOR);

        try
        {
            result = DaoUtility.getVirtualFileRecordFromFileNames(dao, fileNames);
        } catch (InvocationTargetException e) {
            throw new DatabaseException();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException();
        } catch (InstantiationException e)  {
            throw new DatabaseException();
        } catch (IllegalAccessException e) {
            throw new DatabaseException();
        }

        if (result != null)
        {
            boolean needToBeUpdated = !MyUtility.areStringsEqual(content, result.getContent());
            if(needToBeUpdated)
            {
                result.setContent(content);
                try {
                    dao.update(result);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (GeneralDao.NotFoundException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        else
            result = dao.createNewVirtualFileRecord(0, fileNames[fileNames.length - 1], content );
        return result;
    }

    /**
     * Without a loaded record, the path is resolved first, with the side effects of
     * getVirtualFileFromDatabaseOrGetNewOne. With a loaded record, its stored ID is checked, so a
     * record deleted through another instance reports false. Only GeneralDao.NotFoundException
     * means absent; other reflection failures become DatabaseException.
     */
    public boolean fileExists() throws DatabaseException {
        if( relatedRecord == null )
        {
            VirtualFileRecord result = getVirtualFileFromDatabaseOrGetNewOne(filePath, content);
            try {
                dao.getFileByID(result.getFileID());
                return  true;
            }
            catch (NoSuchMethodException e) {
                throw new DatabaseException();
            } catch (InstantiationException e) {
                throw new DatabaseException();
            } catch (IllegalAccessException e) {
                throw new DatabaseException();
            } catch (GeneralDao.NotFoundException e) {
                return false;
            } catch (InvocationTargetException e) {
                throw new DatabaseException();
            }
        }
        try {
            dao.getFileByID(relatedRecord.getFileID());
            return  true;
        }
        catch (GeneralDao.NotFoundException e) {
            return false;
        } catch (InstantiationException e) {
            throw new DatabaseException();
        } catch (InvocationTargetException e) {
            throw new DatabaseException();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException();
        } catch (IllegalAccessException e) {
            throw new DatabaseException();
        }
    }

    /**
     * Wraps the reflection exceptions of DaoUtility.getFilePath in a DatabaseException.
     */
    private String getFilePathFromRelatedRecord(VirtualFileRecord record) throws DatabaseException
    {
        try
        {
            return DaoUtility.getFilePath(dao, record, PATH_SEPARATOR);
        }
        catch (InvocationTargetException e) {
            throw new DatabaseException();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException();
        } catch (InstantiationException e) {
            throw new DatabaseException();
        } catch (IllegalAccessException e) {
            throw new DatabaseException();
        }
    }


    /**
     * Turns a DatabaseException into false, so callers treat a failing check the same as a missing
     * file.
     */
    private boolean currentFileRecordExists() {
        boolean currentFileExists = false;
        try
        {
            currentFileExists = fileExists();
        } catch (DatabaseException e)
        {
            e.printStackTrace();
        }
        return currentFileExists;
    }

}
