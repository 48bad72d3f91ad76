/*
 * Declares the operations for storing and navigating virtual files in a parent/child tree. It
 * covers saving, updating and removing single files or whole subtrees, looking files up by id or
 * by parent and name, and minting new records with fresh ids.
 */
package com.cymeza.sqlitedatabase.treestructure;

import android.database.SQLException;

import com.cymeza.sqlitedatabase.GeneralDao;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface VirtualFileDao {
    void save(VirtualFileRecord vf) throws SQLException;
    void remove(VirtualFileRecord vf) throws SQLException;
    /**
     * Besides database failures, implementations may throw IllegalArgumentException when the new
     * parent would make a cycle. They may also throw NotFoundException when the file is absent.
     */
    void update(VirtualFileRecord vf) throws NoSuchMethodException, InstantiationException, IllegalAccessException, GeneralDao.NotFoundException, InvocationTargetException, SQLException, IllegalArgumentException;
    void removeRecursively(VirtualFileRecord vf) throws SQLException;
    VirtualFileRecord getFileByID(int id) throws NoSuchMethodException, InstantiationException, IllegalAccessException, GeneralDao.NotFoundException, InvocationTargetException;
    List<VirtualFileRecord> getChildren(VirtualFileRecord vf) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException;
    List<VirtualFileRecord> getChildren(int parentID) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException;
    VirtualFileRecord getChildByName(VirtualFileRecord vf, String name) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException;
    VirtualFileRecord getChildByName(int parentID, String name) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException;
    List<VirtualFileRecord> getRootChildren() throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException;
    List<VirtualFileRecord> getAllFiles() throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException;
    /**
     * Both factory methods return records that are not yet stored and still need save.
     */
    VirtualFileRecord createNewVirtualFileRecord();
    VirtualFileRecord createNewVirtualFileRecord(int parentID, String name, String content);

}
