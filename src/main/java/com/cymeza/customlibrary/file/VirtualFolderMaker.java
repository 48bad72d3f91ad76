package com.cymeza.customlibrary.file;

import com.cymeza.sqlitedatabase.virtualfile.VirtualFile;
import com.obdatec.utility.StoppableConsumer;
import com.obdatec.utility.file.filedecorator.FileDecorator;
import com.cymeza.sqlitedatabase.virtualfile.ArrayListVirtualFile;
import com.cymeza.sqlitedatabase.virtualfile.VirtualFile;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

/**
 * To create from a list of (FileDecorator) a VirtualFolder tree
 * Waits for lists of FileDecorator in a BlockingQueue, and modify a given VirtualFile (rootFile)
 * using those filedecorators
 *
 */
public abstract class VirtualFolderMaker extends StoppableConsumer
{
    protected VirtualFile rootFile;
    
    protected VirtualFolderMaker( BlockingQueue que, VirtualFile rootFile )
    {
        super(que);
        this.rootFile = rootFile;
    }

    @Override
    protected void consume(Object obj)
    {
        // Each queued object must be an ArrayList of FileDecorator; anything other than an
        // ArrayList fails here with ClassCastException.
        ArrayList<FileDecorator> filesList = (ArrayList<FileDecorator>) obj;
        modifyMainFolder(rootFile, filesList);
    }

    @Override
    protected void runFirst()
    {
        
    }
    
    public VirtualFile getRootFile()
    {
        return rootFile;
    }

    /**
     * Later consume calls modify the new root; lists already consumed stay applied to the old one.
     */
    public void setRootFile(ArrayListVirtualFile rootFile)
    {
        this.rootFile = rootFile;
    }
    
    protected abstract void modifyMainFolder ( VirtualFile rootFile, ArrayList<FileDecorator> filesList );
}
