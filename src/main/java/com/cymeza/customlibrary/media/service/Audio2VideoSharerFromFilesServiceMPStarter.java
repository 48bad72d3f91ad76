/*
 * Client-side helper that starts a sharer service, which may run in another process. It stores the
 * image source and video path, sends them with the audio path over a
 * MultiProcessA2vDataProviderClientSide connection, and then sends the service a start intent
 * whose data is the audio URI. Settings are always sent before the start intent. If the connection
 * is not yet open, both steps wait for the connection callback. A dialog and a permission request
 * can come before the start. When the context is an Activity, the service's close reply finishes
 * that activity.
 */
package com.cymeza.customlibrary.media.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.View;

import com.cymeza.customlibrary.GeneralPermissionRequester;
import com.cymeza.customlibrary.graphics.NotificationRequiredDialog;

public class Audio2VideoSharerFromFilesServiceMPStarter {

    protected Context mContext;

    /**
     * Only one image source is active at a time: an ID of 0 means the file path is used. The path
     * defaults to an empty string so that an ID-only starter never sends null.
     */
    protected int mImageID;
    protected String mImageFilePath = "";
    protected String mVideoFilePath;

    protected MultiProcessA2vDataProviderClientSide dataProvider;

    /**
     * When true, startConversion asks the service to close the starter activity after sending the
     * start intent.
     */
    protected boolean mCloseActivityOnServiceStart = true;

    private NotificationRequiredDialog mDialog;

    private MultiProcessA2vDataProviderClientSide.OnServiceConnected mOnServiceConnectedListener;

    private MultiProcessA2vDataProviderClientSide.OnErrorListener mOnErrorListener;

    protected Class serviceClass;

    /**
     * Request code passed to GeneralPermissionRequester. The default permission list below is
     * replaced by the notification permission on Android 13 and later.
     */
    public static final int WRITE_PERMISSION_REQUEST_CODE = 2124;
    private final String PERMISSIONS[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private GeneralPermissionRequester permissionRequester;

    /**
     * This constructor must be called by the starter activity/plugin/whatever
     * @param context
     * @param imageID
     * @param videoFilePath
     * @param sharerFromFilesServiceMP
     */
    public Audio2VideoSharerFromFilesServiceMPStarter(Context context, int imageID, String videoFilePath, Class sharerFromFilesServiceMP) {
        this.mContext = context;
        this.mImageID = imageID;
        this.mVideoFilePath = videoFilePath;

        // The close callback is registered only when the context is an Activity, because closing
        // means finishing that activity. Other contexts register nothing for MSG_CLOSE_ACTIVITY.
        dataProvider = new MultiProcessA2vDataProviderClientSide(mContext, sharerFromFilesServiceMP);
        if(mContext instanceof Activity) {
            dataProvider.addCommandCallback(
                    CloseActivityCommand.MSG_CLOSE_ACTIVITY,
                    new CloseActivityCommandCallbackClientSide((Activity) mContext));
        }

        this.serviceClass = sharerFromFilesServiceMP;
    }

    /**
     * This constructor must be called by the starter activity/plugin/whatever
     * @param context
     * @param imageFilePath
     * @param videoFilePath
     * @param sharerFromFilesServiceMP
     */
    public Audio2VideoSharerFromFilesServiceMPStarter(Context context, String imageFilePath, String videoFilePath, Class sharerFromFilesServiceMP) {
        this.mContext = context;
        // Setting the ID to 0 makes setSetting send this file path as the image source.
        this.mImageID = 0;
        this.mImageFilePath = imageFilePath;
        this.mVideoFilePath = videoFilePath;

        dataProvider = new MultiProcessA2vDataProviderClientSide(mContext, sharerFromFilesServiceMP);
        if(mContext instanceof Activity) {
            dataProvider.addCommandCallback(
                    CloseActivityCommand.MSG_CLOSE_ACTIVITY,
                    new CloseActivityCommandCallbackClientSide((Activity) mContext));
        }

        this.serviceClass = sharerFromFilesServiceMP;
    }

    /**
     * Close the starter Activity when the service starts or doesn't
     * @param closeActivityOnServiceStart
     */
    public void closeActivityOnServiceStart(boolean closeActivityOnServiceStart) {
        this.mCloseActivityOnServiceStart = closeActivityOnServiceStart;
    }

    public void setOnServiceConnectedListener(MultiProcessA2vDataProviderClientSide.OnServiceConnected onServiceConnectedListener) {
        this.mOnServiceConnectedListener = onServiceConnectedListener;
    }

    /**
     * Set the imageID to this object
     * @param ImageID
     */
    public void setImage(int ImageID) {
        // Each setImage overload clears the other source. For example, setImage(5) sets the path
        // to an empty string and the ID to 5.
        this.mImageFilePath = "";
        this.mImageID = ImageID;
    }

    /**
     * Set the image file path to this object
     * @param ImageFilePath
     */
    public void setImage(String ImageFilePath) {
        this.mImageID = 0;
        this.mImageFilePath = ImageFilePath;
    }

    public void setErrorManager(MultiProcessA2vDataProviderClientSide.OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
        // Kept here as well so that startService can report a RemoteException raised while sending
        // settings.
        dataProvider.setOnErrorListener(onErrorListener);
    }

    /**
     * Disconnect the service. This must be set at the Activity.onDestroy() call of the Activity
     * that called the service.
     */
    public void disconnectService() {
        // Releases the provider's service connection.
        dataProvider.disconnect();
    }

    /**
     * Start the service
     * @param audioFileUriString
     */
    public void startService(String audioFileUriString) {
        // Already connected: settings and the start intent are sent at once. Otherwise they wait
        // until the connection callback fires.
        if(dataProvider.isConnected()) {
            try {
                setSetting(audioFileUriString);
                startConversion(audioFileUriString);
            } catch (RemoteException e) {
                e.printStackTrace();
                if(mOnErrorListener != null) {
                    mOnErrorListener.onError();
                }
            }

        } else {
            dataProvider.connect(new MultiProcessA2vDataProviderClientSide.OnServiceConnected() {
                @Override
                public void onServiceConnected() {
                    try {
                        setSetting(audioFileUriString);
                        startConversion(audioFileUriString);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        if (mOnErrorListener != null) {
                            mOnErrorListener.onError();
                        }
                    }
                    // Called only on the fresh-connection path, after the settings and start
                    // attempt, even if those failed with a RemoteException.
                    if (mOnServiceConnectedListener != null) {
                        mOnServiceConnectedListener.onServiceConnected();
                    }
                }
            });
        }
    }

    /**
     * In Android 13+ it must be requested the permission for notifications.
     * This method request it, if the user doesn't allow it then doesn't start the service.
     * @param audioFileUriString
     */
    public void requestPermissionBeforeStartingService(String audioFileUriString) {
        // With a dialog set, the permission request runs only from its OK button click. Without
        // one, it runs at once.
        if(mDialog != null) {
            mDialog.setOnOkButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestPermission(audioFileUriString);
                }
            });
            mDialog.showDialog();
        } else {
            requestPermission(audioFileUriString);
        }
    }

    /**
     * Set the parameters to the service
     * @throws RemoteException
     */
    private void setSetting(String audioFileUriString) throws RemoteException {
        // When an ID is set, an empty image path is sent so that a path from an earlier run does
        // not stay on the service side. For example, ID 5 sends the path as an empty string.
        dataProvider.setAudioFilePath(audioFileUriString);
        dataProvider.setVideoFilePath(mVideoFilePath);
        dataProvider.setImageResourceID(mImageID);
        if(mImageID == 0) {
            dataProvider.setImageFilePath(mImageFilePath);
        } else {
            dataProvider.setImageFilePath("");
        }
    }

    /**
     * Send the intent to the service
     */
    private void startConversion(String audioFileUriString) {
        // The command extra tells the service to start processing. The audio URI goes in as the
        // intent data with a read grant, so the service can open content URIs it does not own.
        Intent intent = new Intent(mContext, serviceClass);
        intent.putExtra("CommandsWithPendingIntentManager.KEY_COMMAND", "ProcessWithNotificationService.start");
        intent.setData(getUriFromFilePathOrUri(audioFileUriString));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startService(intent);

        if(mCloseActivityOnServiceStart) {
            try {
                // The command carries this client's Messenger. The service echoes
                // MSG_CLOSE_ACTIVITY back to it, and the registered client callback then finishes
                // the activity.
                dataProvider.sendCommandIfBoundOrAfterBound(new CloseActivityCommand(dataProvider.getClientMessenger()));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private Uri getUriFromFilePathOrUri(String fileUriString) {
        if(fileUriString.startsWith("content:") || fileUriString.startsWith("file:")) {
            return Uri.parse(fileUriString);
        } else {
            ignoreFileUriExposure();
            return Uri.parse("file://" + fileUriString);
        }
    }

    // Resets the VM policy so that file:// URIs can be passed to other apps
    private void ignoreFileUriExposure() {
        // An empty builder produces a VM policy with no checks enabled. This applies to the whole
        // process and drops any VM checks configured earlier.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    public void setNotificationRequiredDialog(NotificationRequiredDialog dialog) {
        this.mDialog = dialog;
    }



    /**
     * On Android 13 and later only POST_NOTIFICATIONS is requested, and below that the
     * write-storage permission. A non-Activity context cannot ask, so it starts the service
     * directly.
     */
    private void requestPermission(String audioFileUriString) {
        String PERMISSION[] = PERMISSIONS;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSION = new String[1];
            PERMISSION[0] = Manifest.permission.POST_NOTIFICATIONS;
        }
        if(mContext instanceof Activity) {
            permissionRequester = new GeneralPermissionRequester((Activity) mContext, PERMISSION) {
                @Override
                public void onAllPermissionGranted() {
                    startService(audioFileUriString);
                }
            };

            permissionRequester.setPermissionCodes(new int[]{WRITE_PERMISSION_REQUEST_CODE});
            permissionRequester.requestPermissions();
        } else {
            startService(audioFileUriString);
        }
    }

    /**
     * The starter activity must forward its permission result here. Nothing happens if
     * requestPermission never created a requester.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if(permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
