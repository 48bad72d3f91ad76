/*
 * Wires one copy job together: a FilesCopier model writing into the destination, a CopyingProcess
 * wrapping it, a presenter that turns model updates into HTML progress text for the notification
 * observer, and a ProcessController that drives the process. Construction reorders the list so
 * that an existing source comes first, and creates the destination directory. The caller then
 * takes the controller, registers a finish listener and, after the job stops, reads the skipped
 * files.
 */
package com.cymeza.customlibrary.filecopyingfeature;

import android.content.Context;
import android.os.Build;

import com.cymeza.customlibrary.StoppableRunnable;
import com.cymeza.customlibrary.filecopyingfeature.controller.ProcessController;
import com.cymeza.customlibrary.filecopyingfeature.memoryaccess.SdCardFileOutputStreamProvider;
import com.cymeza.customlibrary.filecopyingfeature.memoryaccess.StandardFileOutputStreamProvider;
import com.cymeza.customlibrary.filecopyingfeature.model.CopyingProcess;
import com.cymeza.customlibrary.filecopyingfeature.model.SkippedFilesProvider;
import com.cymeza.customlibrary.filecopyingfeature.model.filescopier.FileOutputStreamProvider;
import com.cymeza.customlibrary.filecopyingfeature.model.filescopier.FilesCopier;
import com.cymeza.customlibrary.filecopyingfeature.presenter.CopyingFilesWithHTMLTextProgressBarPresenter;
import com.cymeza.customlibrary.filecopyingfeature.presenter.StringProvider;
import com.cymeza.customlibrary.filecopyingfeature.view.NotificationProgressObserver;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FilesCopyingSystem {

    private CopyingProcess processModel;
    private SkippedFilesProvider skippedFilesProvider;
    private ProcessController controller;
    private NotificationProgressObserver notificationObserver;

    public FilesCopyingSystem(Context context, List<String> filesToBeCopied,
                              String destinationPath, StringProvider textToShowForNotification,
                              NotificationProgressObserver notificationObserver,
                              String sdCardUriSharedPreferenceId) throws IOException {

        // The list is reordered in place, so the caller's list changes too.
        List<String> filesToBeCopiedCorrected = swapFirstFileWithValidFileIfInvalid(filesToBeCopied);

        createDestinationDirectoryIfNotExists(destinationPath);

        FilesCopier model = new FilesCopier(context, filesToBeCopiedCorrected, destinationPath,
                getFileOutputStreamProvider(context, destinationPath, sdCardUriSharedPreferenceId));
        processModel = new CopyingProcess(model, model);
        CopyingFilesWithHTMLTextProgressBarPresenter presenter = new CopyingFilesWithHTMLTextProgressBarPresenter(model, textToShowForNotification);
        // The presenter observes the model and forwards formatted progress to the notification
        // observer set just below.
        model.addObserver(presenter);
        this.notificationObserver = notificationObserver;
        presenter.setObserver(notificationObserver);
        this.controller = new ProcessController(processModel);
        // Skipped files are read from the process object, not from the copier.
        this.skippedFilesProvider = processModel;
    }

    private FileOutputStreamProvider getFileOutputStreamProvider(Context context, String destinationPath, String sdCardUriSharedPreferenceId) {
        // From Android 11 (R) on, plain file streams are used for every destination. Below that, a
        // destination on an SD card gets the provider that uses the stored SD card URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new StandardFileOutputStreamProvider();
        } else {
            if(SdCardFileOutputStreamProvider.isPathOnSdCard(context, destinationPath)) {
                return new SdCardFileOutputStreamProvider(context, sdCardUriSharedPreferenceId);
            } else {
                return new StandardFileOutputStreamProvider();
            }
        }
    }

    private boolean isFileInTheListValid(List<String> list, int index) {

        String path = list.get(index);
        File file = new File(path);
        return file.exists();

    }

    private List<String> swapStringInTheList(List<String> list, int indexA, int indexB) {

        String tmp = list.get(indexA);
        list.set(indexA, list.get(indexB));
        list.set(indexB, tmp);

        return list;
    }

    /**
     * Rotates candidates into slot 0 until one exists. Example: for [a, b, c] with only c
     * existing, swapping 0 and 1 gives [b, a, c], swapping 0 and 2 gives [c, a, b], and c passes.
     * If no file exists, the loop stops when the index reaches the size, and the list still starts
     * with a missing file. An empty list throws at list.get(0).
     */
    private List<String> swapFirstFileWithValidFileIfInvalid(List<String> list) {

        int nextIndexToBeTested = 1;
        while(!isFileInTheListValid(list, 0) && nextIndexToBeTested < list.size()) {
            list = swapStringInTheList(list, 0, nextIndexToBeTested);
            nextIndexToBeTested++;
        }

        return list;
    }

    private void createDestinationDirectoryIfNotExists(String destinationPath) {
        File destinationFile = new File(destinationPath);
        if(!destinationFile.exists()) {
            destinationFile.mkdirs();
        }
    }

    /**
     * Fires the listener only on the process's stop callback, on whichever thread CopyingProcess
     * invokes it. The start callback is ignored.
     */
    public void setOnProcessFinishedListener(OnProcessFinishedListener processFinishedListener) {
        processModel.setOnStartingAndStopping(new StoppableRunnable.OnStartingAndStopping() {
            @Override
            public void onStart(StoppableRunnable stoppableRunnable) {
                //Do nothing
            }

            @Override
            public void onStop(StoppableRunnable stoppableRunnable) {
                if(processFinishedListener != null) {
                    processFinishedListener.onProcessFinished();
                }
            }
        });
    }

    public ProcessController getProcessController() {
        return controller;
    }

    /**
     * Meaningful once the process has stopped. FileCopyingService reads it in onProcessDone.
     */
    public List<String> getSkippedFiles() {
        return skippedFilesProvider.getSkippedFileList();
    }

    public NotificationProgressObserver getNotificationObserver() {
        return notificationObserver;
    }

    public interface OnProcessFinishedListener {

        void onProcessFinished();
    }
}
