/*
 * Client-side helper that hands a copy job to a FileCopyingService subclass. startService connects
 * to the service's data provider asynchronously. Once connected, it clears earlier parameters,
 * writes the destination path and the source list under the codes from
 * DataCommunicationCommandProvider, then starts the service with its starting intent. Errors
 * reported by the client side, or thrown while writing, go to the optional
 * OnStartingServiceErrorListener. disconnectService releases the connection.
 */
package com.cymeza.customlibrary.filecopyingfeature;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.cymeza.customlibrary.services.ProcessWithNotificationService;
import com.cymeza.customlibrary.services.datacommunication.MultiProcessDataProviderClientSide;

import java.io.File;
import java.util.ArrayList;

public class FileCopyingServiceStarter {

    protected Context mContext;
    protected Class<? extends FileCopyingService> serviceClass;
    protected String destinationDirectoryPath;
    protected String[] sourceFilePaths;
    protected MultiProcessDataProviderClientSide clientSide;
    /**
     * Read only when the connection callback runs, so it must be set before the connection
     * completes to hear about write failures.
     */
    private OnStartingServiceErrorListener startingErrorListener;

    public FileCopyingServiceStarter(Context context,
                              Class<? extends FileCopyingService> serviceClass,
                              String destinationDirectoryPath,
                              String[] filesPath) {

        this.mContext = context;
        this.serviceClass = serviceClass;
        this.destinationDirectoryPath = destinationDirectoryPath;
        this.sourceFilePaths = filesPath;
        // Created here, but no connection is made until startService.
        this.clientSide = new MultiProcessDataProviderClientSide(context, serviceClass);
    }

    public void startService() throws RemoteException {

        // Returns before any data is written. The writes and the start happen only inside the
        // connection callback.
        clientSide.connect(new MultiProcessDataProviderClientSide.OnServiceConnected() {
            @Override
            public void onServiceConnected() {
                try {
                    clientSide.clearParameters();
                    setDestinationFilePath(clientSide, destinationDirectoryPath);
                    setFileList(clientSide, sourceFilePaths);
                    // The service is started only after both values are written, so its start can
                    // read the new path and list.
                    Intent startingIntent =
                            ProcessWithNotificationService.getStartingIntent(mContext, serviceClass);
                    mContext.startService(startingIntent);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    if(startingErrorListener != null) {
                        startingErrorListener.onStartingServiceError();
                    }
                }
            }
        });

    }

    protected void setDestinationFilePath(MultiProcessDataProviderClientSide clientSide,
                                          String destinationFilePath) throws RemoteException {
        // Creates the directory from this process. The result of mkdirs is ignored, and
        // FilesCopyingSystem tries again on the service side.
        File destinationDirectory = new File(destinationFilePath);
        if(!destinationDirectory.exists()) {
            destinationDirectory.mkdirs();
        }

        clientSide.setStringData(
                DataCommunicationCommandProvider.WHAT_DESTINATION_PATH,
                destinationFilePath);
    }

    protected void setFileList(MultiProcessDataProviderClientSide clientSide,
                               String[] filesPath) throws RemoteException {

        // Converts the array into the list passed to setStringListData and keeps its order. A null
        // array throws here.
        ArrayList<String> fileList = new ArrayList<>(filesPath.length);
        for(int i = 0; i < filesPath.length; i++) {
            fileList.add(filesPath[i]);
        }
        clientSide.setStringListData(
                DataCommunicationCommandProvider.WHAT_FILES_LIST,
                fileList);
    }

    public void disconnectService() {

        clientSide.disconnect();
    }

    /**
     * Stores the listener for write failures and also wraps it for errors the client side reports,
     * so both paths reach the same callback. A null listener is accepted and checked on each use.
     */
    public void setOnErrorListener(final OnStartingServiceErrorListener listener) {
        this.startingErrorListener = listener;
        clientSide.setOnErrorListener(new MultiProcessDataProviderClientSide.OnErrorListener() {
            @Override
            public void onError() {
                if(listener != null) {
                    listener.onStartingServiceError();
                }
            }
        });
    }

}
