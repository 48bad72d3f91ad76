package com.obdatec.feature.filecopying.model;

import com.obdatec.feature.filecopying.exception.FileAccessException;
import com.obdatec.feature.filecopying.exception.WritingException;
import com.obdatec.utility.StoppableRunnable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CopyingProcess extends StoppableRunnable implements ProcessController, SkippedFilesProvider {

    private FilesCopierInputInterface inputInterface;
    private Thread processThread;
    private ArrayList<String> skippedFiles;
    private CopyStatusProvider statusProvider;
    private OnStartingAndStopping onStartingAndStopping;


    public CopyingProcess(FilesCopierInputInterface inputInterface, CopyStatusProvider statusProvider) {
        this.inputInterface = inputInterface;
        this.statusProvider = statusProvider;
        skippedFiles = new ArrayList<>();
        processThread = new Thread(this);
    }

    @Override
    public void start() {
        setRunThread(true);
        processThread.start();
    }

    @Override
    public void pause() {
        setRunThread(false);
    }

    @Override
    public void resume() {
        setRunThread(true);
    }

    @Override
    public void setOnStartingAndStopping(OnStartingAndStopping onStartingAndStopping) {
        this.onStartingAndStopping = onStartingAndStopping;
        super.setOnStartingAndStopping(onStartingAndStopping);
    }

    @Override
    public void stop() {
        final OnStartingAndStopping callerListener = onStartingAndStopping;
        super.setOnStartingAndStopping(new OnStartingAndStopping() {
            @Override
            public void onStart(StoppableRunnable runnable) {

            }

            @Override
            public void onStop(StoppableRunnable runnable) {
                inputInterface.stop(true);
                if (callerListener != null)
                    callerListener.onStop(runnable);
            }
        });
        stopThread();
    }

    @Override
    public void runWhileTrue() {
        boolean finished = false;
        try {
            finished = inputInterface.copy();
        } catch (WritingException e) {
            e.printStackTrace();
            deleteCurrentPartiallyWrittenFileAndSkipToTheNextAvailable(inputInterface);
        } catch (FileAccessException e) {
            e.printStackTrace();
            skipToTheNextFileAvailable(inputInterface);
        }

        if (finished) {
            stopThread();
        }
    }

    @Override
    public List<String> getSkippedFileList() {
        return skippedFiles;
    }

    private void deleteCurrentPartiallyWrittenFileAndSkipToTheNextAvailable(FilesCopierInputInterface inputInterface) {
        try {
            addSkippedFileToTheList();
            inputInterface.skipFile(true);
        } catch (IOException e) {
            e.printStackTrace();
            skipToTheNextFileAvailable(inputInterface);
        }
    }

    private void skipToTheNextFileAvailable(FilesCopierInputInterface inputInterface) {
        try {
            addSkippedFileToTheList();
            inputInterface.skipFile(false);
        } catch (IOException e) {
            e.printStackTrace();
            skipToTheNextFileAvailable(inputInterface);
        }
    }

    private void addSkippedFileToTheList() {
        skippedFiles.add(statusProvider.getProgressData().currentFile.getFilePath());
    }
}
