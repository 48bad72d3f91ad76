/*
 * Base Android service that runs one file-copy job in the foreground with a progress notification.
 * onBind builds the communication manager from the three slots in
 * DataCommunicationCommandProvider. start later reads the file list and destination path through
 * that manager, checks the shared copy-done flag, builds a FilesCopyingSystem, and sends pause,
 * resume and stop to its ProcessController. When the copy thread finishes, a listener posts
 * onProcessDone to the thread that built the system, which clears the notification and the flag.
 * Subclasses supply preference names, notification settings, messages and error handling.
 */
package com.cymeza.customlibrary.filecopyingfeature;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.cymeza.customlibrary.filecopyingfeature.controller.ProcessController;
import com.cymeza.customlibrary.filecopyingfeature.presenter.StringProvider;
import com.cymeza.customlibrary.filecopyingfeature.view.NotificationProgressObserver;
import com.cymeza.customlibrary.graphics.notifications.NotificationAttributes;
import com.cymeza.customlibrary.graphics.notifications.NotificationProgressManager;
import com.cymeza.customlibrary.services.ProcessWithNotificationService;
import com.cymeza.customlibrary.services.ServiceDataCommunicationManager;
import com.cymeza.customlibrary.services.datacommunication.SetDataCommandParameters;

import java.io.IOException;
import java.util.List;

public abstract class FileCopyingService extends ProcessWithNotificationService {

    /**
     * Set true on create. The first start then writes 0 to the stored flag, so a value left in the
     * store before this instance existed cannot block copying.
     */
    protected boolean firstStart = true;
    protected ServiceDataCommunicationManager communicationManager;
    private ProcessController processController;
    private FilesCopyingSystem copyingSystem;
    private NotificationProgressManager notificationProgressManager;

    @Override
    public void onCreate() {
        super.onCreate();
        this.firstStart = true;
    }

    @Override
    public IBinder onBind(Intent intent) {

        SetDataCommandParameters[] commandsParameters = getCommandsSet();

        // Rebuilt on every bind, replacing any earlier manager. The getters below read through
        // whichever manager was made last.
        communicationManager = new ServiceDataCommunicationManager(this, getCommunicationSharedPreferenceName(), commandsParameters);

        return communicationManager.onBind();
    }

    @Override
    protected boolean onCompleted() {
        return true;
    }

    /**
     * These read what the starter wrote. communicationManager is null until onBind runs, so they
     * need a bind first.
     */
    protected List<String> getListOfFileToBeCopied() {
        return communicationManager.getDataProvider().loadStringListValue(this, DataCommunicationCommandProvider.KEY_FILES_LIST);
    }

    protected String getDestinationFilePath() {
        return communicationManager.getDataProvider().loadStringValue(this, DataCommunicationCommandProvider.KEY_DESTINATION_PATH);
    }

    protected int getCopyingDone() {
        return communicationManager.getDataProvider().loadIntValue(this, DataCommunicationCommandProvider.KEY_COPY_DONE);
    }

    protected void setCopyDone(int copyDone) {
        communicationManager.getDataProvider().saveIntValue(this, DataCommunicationCommandProvider.KEY_COPY_DONE, copyDone);
    }

    private SetDataCommandParameters[] getCommandsSet() {
        return DataCommunicationCommandProvider.getCommandsParameters();
    }

    /**
     * Returns true only when a new system was built and its controller reported a start. Every
     * other path returns false.
     */
    @Override
    protected boolean start() {
        try {
            if(firstStart) {
                firstStart = false;
                setCopyDone(0);
            }

            // 0 means idle. The flag is set to 1 before the system is built, so a second start
            // only shows a toast. It goes back to 0 if building or starting fails, or when the
            // copy finishes.
            if(getCopyingDone() == 0) {
                setCopyDone(1);
                try {
                    copyingSystem = initializeCopyingSystem();
                    boolean started = processController.start();
                    if(!started) {
                        setCopyDone(0);
                    }
                    return started;
                } catch (IOException e) {
                    e.printStackTrace();
                    setCopyDone(0);
                    // After the hook runs, control falls through to return false.
                    onIoExceptionWhileCreatingCopyingSystem(e);
                } catch (RuntimeException e) {
                    setCopyDone(0);
                    // The rethrown exception is caught by the outer catch below, which calls
                    // onFailedToStartCopyingSystem.
                    throw e;
                }
            } else {
                // The flag is nonzero, so a copy is already marked as running. Nothing is built
                // here.
                Toast.makeText(this, getAlreadyCopyingProcessMessage(), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Also catches failures from reading or writing the flag itself.
            onFailedToStartCopyingSystem(e);
        }

        return false;
    }

    /**
     * Keeps the controller and the notification observer in fields. pause, resume, stop and
     * onProcessDone use them, so those calls need a successful build first.
     */
    private FilesCopyingSystem initializeCopyingSystem() throws IOException {

        // The cast holds because getNotificationProgressObserver, as written here, always creates
        // a NotificationProgressObserver.
        FilesCopyingSystem copyingSystem = new FilesCopyingSystem(this, getListOfFileToBeCopied(), getDestinationFilePath(), getTextForNotification(),
                (NotificationProgressObserver) getNotificationProgressObserver(), getSdCardUriSharedPreferenceId());
        processController = copyingSystem.getProcessController();
        // new Handler() binds to the Looper of the thread calling start, so onProcessDone runs
        // there and not on the copy thread.
        copyingSystem.setOnProcessFinishedListener(new OnCopyingDoneListener(new Handler()));
        notificationProgressManager = copyingSystem.getNotificationObserver();
        return copyingSystem;
    }

    //Called from the copying Thread
    //Must be thread safe
    private class OnCopyingDoneListener implements FilesCopyingSystem.OnProcessFinishedListener {

        private Handler handler;

        public OnCopyingDoneListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onProcessFinished() {
            // Posting hands the work to the Handler's thread. Nothing here touches service state
            // directly.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onProcessDone();
                }
            });
        }

    }

    /**
     * Leaves the foreground and drops the notification, then clears the flag so a new start is
     * accepted, then reports the skipped files from the finished system.
     */
    protected void onProcessDone() {
        stopForeground(true);
        notificationProgressManager.cancel();
        setCopyDone(0);
        Toast.makeText(this, getProcessDoneMessage(copyingSystem.getSkippedFiles()), Toast.LENGTH_LONG).show();
    }

    @Override
    protected boolean pause() {
        return processController.pause();
    }

    @Override
    protected boolean resume() {
        return processController.resume();
    }

    @Override
    protected boolean stop() {
        return processController.stop();
    }

    /**
     * Created once and reused. initializeCopyingSystem passes it into the system and stores the
     * same object back from getNotificationObserver.
     */
    @Override
    protected NotificationProgressManager getNotificationProgressObserver() {
        if(notificationProgressManager == null) {
            notificationProgressManager = getNotificationObserverBasedOnSDK(this, getNotificationAttributes());
        }
        return notificationProgressManager;
    }

    private NotificationProgressObserver getNotificationObserverBasedOnSDK(Context context,
                                                                           NotificationAttributes attributes) {

        // Android 8.0 (O) and later need a notification channel, so the channel id, name and
        // description are passed only there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationProgressObserver(context,
                    attributes.notificationId,
                    attributes.notificationIconId,
                    attributes.channelParameters.id,
                    attributes.channelParameters.name,
                    attributes.channelParameters.description,
                    attributes.appearanceAttributes);
        } else {
            return new NotificationProgressObserver(context,
                    attributes.notificationId,
                    attributes.notificationIconId,
                    attributes.appearanceAttributes);
        }
    }

    /**
     * The key under which the SD card access URI is stored. It is passed on to the output stream
     * provider.
     */
    protected abstract String getSdCardUriSharedPreferenceId();

    protected abstract String getCommunicationSharedPreferenceName();

    protected abstract NotificationAttributes getNotificationAttributes();

    /**
     * Called after the flag has been reset to 0, when building the system throws an IOException.
     */
    protected abstract void onIoExceptionWhileCreatingCopyingSystem(IOException e);

    protected abstract void onFailedToStartCopyingSystem(Exception e);

    protected abstract String getAlreadyCopyingProcessMessage();

    protected abstract StringProvider getTextForNotification();

    /**
     * Builds the finishing toast text from the paths the copy skipped.
     */
    protected abstract String getProcessDoneMessage(List<String> listOfSkippedFiles);
}
