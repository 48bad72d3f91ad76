/*
 * Runs a FilesCopierInputInterface on its own thread, doing one copy() step per runWhileTrue call,
 * and turns copy failures into skipped files. A write failure deletes the partial output before
 * skipping. A failure to open the next file skips without deleting. The path of each skipped file
 * is read from the CopyStatusProvider's current file and appended to a list that
 * getSkippedFileList exposes. Pause and resume only toggle the run flag inherited from
 * StoppableRunnable, and stop() deletes the current output before calling the caller's stop
 * listener.
 */
package com.cymeza.customlibrary.filecopyingfeature.model;

import com.cymeza.customlibrary.StoppableRunnable;
import com.cymeza.customlibrary.filecopyingfeature.exception.FileAccessException;
import com.cymeza.customlibrary.filecopyingfeature.exception.WritingException;
import com.cymeza.customlibrary.filecopyingfeature.model.filescopier.CopyStatusProvider;
import com.cymeza.customlibrary.filecopyingfeature.model.filescopier.FilesCopierInputInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CopyingProcess extends StoppableRunnable implements ProcessController, SkippedFilesProvider
{
    private FilesCopierInputInterface inputInterface;
    private CopyStatusProvider statusProvider;
    private ArrayList<String> skippedFiles;
    /**
     * Created once in the constructor, and a Thread can be started only once, so a second start()
     * throws IllegalThreadStateException.
     */
    private Thread processThread;
    /**
     * Kept so that stop() can still forward the stop callback after it replaces the listener
     * registered with the superclass.
     */
    private OnStartingAndStopping onStartingAndStopping;

    public CopyingProcess(FilesCopierInputInterface inputInterface, CopyStatusProvider statusProvider)
    {
        this.inputInterface = inputInterface;
        this.statusProvider = statusProvider;
        this.skippedFiles = new ArrayList<>();
        processThread = new Thread(this);
    }

    @Override
    public void start()
    {
        setRunThread(true);
        processThread.start();
    }

    @Override
    public void pause()
    {
        // Only clears the run flag; the thread and any open files stay as they are.
        setRunThread(false);
    }

    @Override
    public void resume()
    {
        setRunThread(true);
    }

    @Override
    public void setOnStartingAndStopping(OnStartingAndStopping onStartingAndStopping)
    {
        this.onStartingAndStopping = onStartingAndStopping;
        super.setOnStartingAndStopping(onStartingAndStopping);
    }

    @Override
    public void stop()
    {
        // The listener is registered before stopThread(), so the stop callback can delete the
        // partial output through inputInterface.stop(true) and then call the caller's listener.
        final OnStartingAndStopping callerListener = onStartingAndStopping;
        // The replacement's onStart is empty, so after stop() only the stop callback reaches the
        // caller's listener.
        super.setOnStartingAndStopping(new OnStartingAndStopping() {
            @Override
            public void onStart(StoppableRunnable stoppableRunnable) {

            }

            @Override
            public void onStop(StoppableRunnable stoppableRunnable) {
                inputInterface.stop(true);
                if (callerListener != null)
                    callerListener.onStop(stoppableRunnable);
            }
        });
        stopThread();
    }

    @Override
    public void runWhileTrue()
    {
        boolean done = false;
        try
        {
            // An exception leaves done false, so the thread is stopped only when copy() itself
            // reports completion.
            done = inputInterface.copy();
        } catch (WritingException e1)
        {
            e1.printStackTrace();
            deleteCurrentPartiallyWrittenFileAndSkipToTheNextAvailable(inputInterface);
        } catch (FileAccessException e2)
        {
            e2.printStackTrace();
            skipToTheNextFileAvailable(inputInterface);
        }
        if(done)
            stopThread();
    }

    @Override
    public List<String> getSkippedFileList()
    {
        return skippedFiles;
    }

    private void deleteCurrentPartiallyWrittenFileAndSkipToTheNextAvailable(FilesCopierInputInterface fcii)
    {
        try
        {
            // The path is recorded before skipFile moves progress on to the next file.
            addSkippedFileToTheList();
            fcii.skipFile(true);
        } catch (IOException e1)
        {
            e1.printStackTrace();
            // If skipFile failed while opening the next file, progress already names that next
            // file, so this fallback records and skips it.
            skipToTheNextFileAvailable(fcii);
        }
    }

    private void skipToTheNextFileAvailable(FilesCopierInputInterface fcii)
    {
        try {
            addSkippedFileToTheList();
            fcii.skipFile(false);
        } catch (IOException e) {
            e.printStackTrace();
            // Each failed skipFile has already counted one more skip, so this recursion advances
            // one file per failure and stops once no file is left.
            skipToTheNextFileAvailable(fcii);
        }
    }

    private void addSkippedFileToTheList()
    {
        // getProgressData returns a copy, and its currentFile is the file being processed.
        skippedFiles.add(statusProvider.getProgressData().currentFile.getFilePath());
    }

}
