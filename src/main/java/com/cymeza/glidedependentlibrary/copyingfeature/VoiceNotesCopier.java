/*
 * Lets the user pick a destination folder for one or more voice-note files, then starts a
 * FileCopyingService to copy them there. Both startCopyingProcess overloads store the source paths
 * in filePaths and open a folder chooser. Its callback may create the destination and a subfolder
 * through FolderMaker, checks whether an SD-card tree URI is needed, and then builds a
 * FileCopyingServiceStarter. filePaths is read only when the service starts, so a second
 * startCopyingProcess before the first chooser finishes replaces the files the first would copy.
 * Start failures reach the caller through OnErrorListener.
 */
package com.cymeza.glidedependentlibrary.copyingfeature;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.view.LayoutInflater;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.StringListManager;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.file.FolderMaker;
import com.cymeza.customlibrary.file.SelectFolderProcess;
import com.cymeza.customlibrary.file.sdcard.SdCardFileOperator;
import com.cymeza.customlibrary.filecopyingfeature.FileCopyingService;
import com.cymeza.customlibrary.filecopyingfeature.FileCopyingServiceStarter;
import com.cymeza.customlibrary.filecopyingfeature.OnStartingServiceErrorListener;

import java.io.File;
import java.util.List;

public class VoiceNotesCopier {

    /****************** FIELDS ******************************/

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int mStyleID;
    /**
     * Service class handed to every FileCopyingServiceStarter built in startCopyingService.
     */
    protected Class<? extends FileCopyingService> mServiceClass;
    private FolderMaker mFolderMaker;
    /**
     * Null when the first constructor is used, which turns off the SD-card check in
     * checkFilePathAndStartCopyingService.
     */
    private SdCardFileOperator mSdCardFileOperator;

    /**
     * Replaced each time a service is started, so disconnectService only reaches the most recent
     * starter.
     */
    protected FileCopyingServiceStarter serviceStarter;

    /**
     * When null or empty, files are copied directly into the chosen folder and no folders are
     * created.
     */
    protected String subfolder;
    private String[] filePaths;

    protected OnErrorListener mOnErrorListener;

    /***************** CALKBACK INTERFACE **************************/

    public interface OnErrorListener {
        /**
         * Called when the starter reports an error or when startService throws a RemoteException.
         */
        void onStartingProcessError();
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    /************************** CONSTRUCTORS *******************/

    public VoiceNotesCopier(Context context, LayoutInflater layoutInflater, int styleID, Class<? extends FileCopyingService> serviceClass,
                            FolderMaker folderMaker) {
        mContext = context;
        mLayoutInflater = layoutInflater;
        mStyleID = styleID;
        mServiceClass = serviceClass;
        mFolderMaker = folderMaker;
    }

    public VoiceNotesCopier(Context context, LayoutInflater layoutInflater, int styleID, Class<? extends FileCopyingService> serviceClass,
                            SdCardFileOperator sdCardFileOperator, FolderMaker folderMaker) {
        mContext = context;
        mLayoutInflater = layoutInflater;
        mStyleID = styleID;
        mServiceClass = serviceClass;
        mSdCardFileOperator = sdCardFileOperator;
        mFolderMaker = folderMaker;
    }

    /******************** PUBLIC METHODS *****************************/

    public void setSubfolder(String subfolder) {
        this.subfolder = subfolder;
    }

    /**
     * Wraps the single record's path in a one-element array, so the rest of the flow is the same
     * as for a list.
     */
    public void startCopyingProcess(VoiceNoteRecord record) {
        filePaths = new String[1];
        filePaths[0] = record.getFilePath();

        SelectFolderProcess folderSelector = new SelectFolderProcess(mContext,
                mLayoutInflater, R.layout.folder_chooser_layout,
                mStyleID, mFolderMaker, false);
        folderSelector.selectString(new OnStringSelectedListenerImpl());
    }

    public void disconnectService() {
        if (serviceStarter != null) {
            serviceStarter.disconnectService();
        }
    }

    public void startCopyingProcess(List<VoiceNoteRecord> listOfSoundRecord) {
        filePaths = getFilePathsFromVoiceNotesList(listOfSoundRecord);

        SelectFolderProcess folderSelector = new SelectFolderProcess(mContext,
                mLayoutInflater, R.layout.folder_chooser_layout,
                mStyleID, mFolderMaker, false);
        folderSelector.selectString(new OnStringSelectedListenerImpl());
    }

    /******************* PRIVATE METHODS ***************************/

    private class OnStringSelectedListenerImpl implements StringListManager.OnStringSelectedListener {
        @Override
        public void onStringSelected(String destDirectory) {
            // The subfolder route also needs a FolderMaker. For example, if the user chooses
            // /storage/emulated/0/Music with subfolder Notes and Music is missing, Music is
            // created under /storage/emulated/0, then Notes inside it, and the copy targets
            // .../Music/Notes.
            if (subfolder != null && !"".equals(subfolder) && mFolderMaker != null) {
                File destinationDirectory = new File(destDirectory);
                if (!destinationDirectory.exists()) {
                    createMainFolderAndSubfolderAndStartCopyingService(destinationDirectory);
                }
                else {
                    createSubfolderAndStartCopyingService(destinationDirectory);
                }
            } else {
                checkFilePathAndStartCopyingService(destDirectory);
            }
        }
    }

    /**
     * Keeps list order. An empty list gives a zero-length array.
     */
    private String[] getFilePathsFromVoiceNotesList(List<VoiceNoteRecord> listOfSoundRecord) {
        String[] filePaths = new String[listOfSoundRecord.size()];
        for (int i = 0; i < filePaths.length; i++) {
            filePaths[i] = listOfSoundRecord.get(i).getFilePath();
        }
        return filePaths;
    }

    /**
     * Creates the missing chosen folder in its parent, then chains subfolder creation from the
     * callback. A null result stops the flow silently, with no error reported.
     */
    private void createMainFolderAndSubfolderAndStartCopyingService(File destinationDirectory) {
        mFolderMaker.createNewFolder(destinationDirectory.getParentFile(), destinationDirectory.getName(), new FolderMaker.OnFolderCreatedListener() {
            @Override
            public void onFolderCreated(File newFolder) {
                if (newFolder != null)
                    createSubfolderAndStartCopyingService(newFolder);
            }
        });
    }

    /**
     * A null new subfolder ends the flow without calling the error listener.
     */
    private void createSubfolderAndStartCopyingService(File destinationDirectory) {
        mFolderMaker.createNewFolder(destinationDirectory, subfolder, new FolderMaker.OnFolderCreatedListener() {
            @Override
            public void onFolderCreated(File newSubfolder) {
                if (newSubfolder != null)
                    checkFilePathAndStartCopyingService(newSubfolder.getAbsolutePath());
            }
        });
    }

    /**
     * Below Android 11, if an SD-card operator exists and the path is on the SD card, the service
     * start waits for the tree URI check. Otherwise the service starts at once.
     */
    private void checkFilePathAndStartCopyingService(String destinationDirectory) {
        boolean doesNotNeedOperator = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (mSdCardFileOperator != null && mSdCardFileOperator.isPathOnSD(destinationDirectory)) {
                doesNotNeedOperator = false;
                mSdCardFileOperator.checkTreeUriAndDoOperation(new StartServiceOnUriPickedListener(destinationDirectory));
            }
        }
        if (doesNotNeedOperator) {
            startCopyingService(destinationDirectory);
        }
    }

    private class StartServiceOnUriPickedListener implements SdCardFileOperator.OnUriPickedListener {

        private String destinationDirectory;

        public StartServiceOnUriPickedListener(String destinationDirectory) {
            this.destinationDirectory = destinationDirectory;
        }

        @Override
        public void onUriPicked(Uri uri) {
            // The picked URI is not used; its arrival only signals that the service may start for
            // the stored directory.
            startCopyingService(destinationDirectory);
        }
    }

    /**
     * Reads filePaths at this moment, so the paths stored by the latest startCopyingProcess call
     * are the ones copied.
     */
    private void startCopyingService(String destinationDirectory) {
        serviceStarter = new FileCopyingServiceStarter(mContext,
                mServiceClass, destinationDirectory, filePaths);
        serviceStarter.setOnErrorListener(new OnStartingServiceErrorListener() {
            @Override
            public void onStartingServiceError() {
                if (mOnErrorListener != null)
                    mOnErrorListener.onStartingProcessError();
            }
        });
        try {
            // A RemoteException is logged and reported the same way as the starter's own error
            // callback.
            serviceStarter.startService();
        } catch (RemoteException e) {
            e.printStackTrace();
            if (mOnErrorListener != null)
                mOnErrorListener.onStartingProcessError();
        }
    }
}
