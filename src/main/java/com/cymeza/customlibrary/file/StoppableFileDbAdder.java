/*
 * Pipeline stage that stores the absolute paths of each incoming batch of files through
 * FileDbManager, then passes the same batch on to the next stage.
 */
package com.cymeza.customlibrary.file;

import com.cymeza.customlibrary.StoppablePipelineElement;
import com.cymeza.customlibrary.file.filedecorator.FileDecorator;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

public class StoppableFileDbAdder extends StoppablePipelineElement {

    protected FileDbManager fileDbManager;
    public StoppableFileDbAdder(BlockingQueue inQueue, BlockingQueue outQueue, FileDbManager fileDbManager) {
        super(inQueue, outQueue);
        this.fileDbManager = fileDbManager;
    }

    @Override
    protected Object elaborateInput(Object input) {
        // The input must be an ArrayList of FileDecorator, or the cast fails; its paths are added
        // in list order.
        ArrayList<FileDecorator> files = (ArrayList<FileDecorator>) input;
        ArrayList<String> newArrayList = new ArrayList<>(files.size());
        for (int i = 0; i < files.size(); i++) {
            newArrayList.add(files.get(i).getAbsolutePath());
        }
        fileDbManager.addAll(newArrayList);
        // The original list is forwarded unchanged, so later stages still receive FileDecorators
        // rather than paths.
        return input;
    }

    /**
     * No setup is needed before input is processed.
     */
    @Override
    protected void runFirst() {

    }
}
