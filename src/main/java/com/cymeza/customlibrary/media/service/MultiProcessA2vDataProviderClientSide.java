package com.cymeza.customlibrary.media.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the client side used to communicate data to a {@link MultiProcessA2vDataProviderServiceSide}
 * Note that the {@link android.os.Message} codes: 1, 2, 3, 4, 5, 6 are reserved. Don't assign to other Message the same code
 *
 */
public class MultiProcessA2vDataProviderClientSide extends MultiProcessA2vDataProvider {

    private Context mContext;
    private Class mServiceClass;
    private ServiceConnection connection;
    private OnErrorListener onErrorListener;

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public interface OnErrorListener {
        void onError();
    }

    public interface OnServiceConnected {
        void onServiceConnected();
    }

    private Messenger mMessenger;

    /**
     * Set as soon as bindService accepts the request, before onServiceConnected delivers
     * mMessenger, so bound can be true while mMessenger is still null.
     */
    private volatile boolean bound=false;
    private Messenger clientMessenger;

    /**
     * Constructor
     *
     * @param context Context
     * @param serviceClass Class of the {@link MultiProcessA2vDataProviderServiceSide} subclass
     */
    public MultiProcessA2vDataProviderClientSide(Context context, Class serviceClass) {
        mContext = context;
        mServiceClass = serviceClass;
        // A Handler built with no arguments attaches to the Looper of the calling thread, so this
        // constructor must run on a thread that has one, such as the main thread.
        clientMessenger = new Messenger(new ClientHandler());
    }

    /**
     * Messages arriving on this messenger are dispatched by ClientHandler to commands registered
     * through getOtherCommand.
     */
    public Messenger getClientMessenger() {
        return clientMessenger;
    }

    /**
     * Connects to the {@link MultiProcessA2vDataProviderServiceSide} implementation
     *
     * @param connectionListener Callback to be executed once the service is connected
     */
    public void connect(OnServiceConnected connectionListener) {
        // A call made while already bound does not bind again; its listener runs once the service
        // messenger is available.
        if(!bound) {
            connection = new Audio2VideoSharingServiceConnection(connectionListener);
            // BIND_AUTO_CREATE starts the service if it is not running. If bindService returns
            // false, bound stays false and a later call tries again.
            boolean success = mContext.bindService(new Intent(mContext, mServiceClass), connection, Context.BIND_AUTO_CREATE);
            if(success) {
                bound = true;
            }
        } else if(connectionListener != null) {
            if(mMessenger != null) {
                connectionListener.onServiceConnected();
            } else {
                ((Audio2VideoSharingServiceConnection) connection).mPending.add(connectionListener);
            }
        }
    }

    /**
     * Disconnects from the {@link MultiProcessA2vDataProviderServiceSide} implementation
     */
    public void disconnect() {
        if(bound) {
            // unbindService needs the same ServiceConnection instance that was passed to
            // bindService.
            mContext.unbindService(connection);
            bound = false;
        }
    }

    public boolean isConnected() {
        return bound;
    }

    /**
     * Sets the filepath of the audio data to be muxed with the video.
     * If the service is not bound, this function will call {@link #connect(OnServiceConnected)} internally
     *
     * @param filePath Filepath of the audio data
     */
    public void setAudioFilePath(final String filePath) throws RemoteException {
        sendCommandIfBoundOrAfterBound(new Command() {
            @Override
            public void sendCommand(Messenger mMessenger) throws RemoteException {
                setAudioFilePath(mMessenger, filePath);
            }
        });
    }

    /**
     * Sets the filepath of the video data to be muxed with an image
     * If the service is not bound, this function will call {@link #connect(OnServiceConnected)} internally
     *
     * @param filePath Filepath of the video data
     */
    public void setVideoFilePath(final String filePath) throws RemoteException {
        sendCommandIfBoundOrAfterBound(new Command() {
            @Override
            public void sendCommand(Messenger mMessenger) throws RemoteException {
                setVideoFilePath(mMessenger, filePath);
            }
        });
    }

    /**
     * Sets the filepath of the image data. This image will be muxed with an
     * existing video read from the filepath specified
     * If the service is not bound, this function will call {@link #connect(OnServiceConnected)} internally
     *
     * @param filePath Filepath of the image data
     */
    public void setImageFilePath(final String filePath) throws RemoteException {
        sendCommandIfBoundOrAfterBound(new Command() {
            @Override
            public void sendCommand(Messenger mMessenger) throws RemoteException {
                setImageFilePath(mMessenger, filePath);
            }
        });
    }

    /**
     * ResourceID of the image. This image will be muxed with an
     * existing video read from the ResourceID specified
     * If the service is not bound, this function will call {@link #connect(OnServiceConnected)} internally
     *
     * @param resourceID of the image resource
     */
    public void setImageResourceID(final int resourceID) throws RemoteException {
        sendCommandIfBoundOrAfterBound(new Command() {
            @Override
            public void sendCommand(Messenger mMessenger) throws RemoteException {
                setImageResourceID(mMessenger, resourceID);
            }
        });
    }

    /**
     * Forces the width of the encoded video to be the one specified here.
     * If the service is not bound, this function will call {@link #connect(OnServiceConnected)} internally
     *
     * @param videoWidth width of the video in pixels
     */
    public void setVideoWidthInPx(final int videoWidth) throws RemoteException {
        sendCommandIfBoundOrAfterBound(new Command() {
            @Override
            public void sendCommand(Messenger mMessenger) throws RemoteException {
                setVideoWidthInPx(mMessenger, videoWidth);
            }
        });
    }

    /**
     * Clear parameters (audio/video/image filepath) from the a2v process
     */
    public void clearParameters() throws RemoteException {
        sendCommandIfBoundOrAfterBound(new Command() {
            @Override
            public void sendCommand(Messenger mMessenger) throws RemoteException {
                clearParameters(mMessenger);
            }
        });
    }

    /**
     * Codes 1 to 6 must match the cases in MultiProcessA2vDataProviderServiceSide.handleMessage.
     */
    private void setAudioFilePath(Messenger messenger, String filePath) throws RemoteException {
        messenger.send(getMessage(1, filePath));
    }

    private void setVideoFilePath(Messenger messenger, String filePath) throws RemoteException {
        messenger.send(getMessage(2, filePath));
    }

    private void setImageFilePath(Messenger messenger, String filePath) throws RemoteException {
        messenger.send(getMessage(3, filePath));
    }

    private void setImageResourceID(Messenger messenger, int resourceID) throws RemoteException {
        messenger.send(getMessage(4, resourceID));
    }

    private void setVideoWidthInPx(Messenger messenger, int videoWidth) throws RemoteException {
        messenger.send(getMessage(5, videoWidth));
    }

    private void clearParameters(Messenger messenger) throws RemoteException {
        // The 0 carries no meaning; the service handles code 6 without reading the bundle.
        messenger.send(getMessage(6, 0));
    }

    /**
     * The bundle key "data" must match the key read by getStringData and getIntData on the service
     * side.
     */
    private Message getMessage(int msgNumber, String data) {
        // No target handler is set; Messenger.send delivers the message to the handler behind the
        // remote binder.
        Message msg = Message.obtain(null, msgNumber);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        msg.setData(bundle);
        return msg;
    }

    private Message getMessage(int msgNumber, int data) {
        Message msg = Message.obtain(null, msgNumber);
        Bundle bundle = new Bundle();
        bundle.putInt("data", data);
        msg.setData(bundle);
        return msg;
    }


    /**
     * Sends at once when the service messenger is already known. Otherwise it binds and defers the
     * command until onServiceConnected. A RemoteException on the deferred path goes to
     * onErrorListener instead of being thrown to the caller.
     */
    public void sendCommandIfBoundOrAfterBound(final Command command) throws RemoteException {
        if(mMessenger != null) {
            command.sendCommand(mMessenger);
        } else {
            connect(new OnServiceConnected() {
                @Override
                public void onServiceConnected() {
                    try {
                        // mMessenger was assigned in Audio2VideoSharingServiceConnection just
                        // before this callback runs.
                        command.sendCommand(mMessenger);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        if(onErrorListener != null) {
                            onErrorListener.onError();
                        }
                    }
                }
            });
        }
    }

    private class Audio2VideoSharingServiceConnection implements ServiceConnection {

        private OnServiceConnected mOnServiceConnected;
        private final List<OnServiceConnected> mPending = new ArrayList<>();

        public Audio2VideoSharingServiceConnection(OnServiceConnected onServiceConnected) {
            mOnServiceConnected = onServiceConnected;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Must be assigned before the listener runs, because deferred commands read
            // mMessenger.
            mMessenger = new Messenger(iBinder);
            if(mOnServiceConnected != null) {
                OnServiceConnected listener = mOnServiceConnected;
                // Runs once, so a reconnect after the service died does not replay its command.
                mOnServiceConnected = null;
                listener.onServiceConnected();
            }
            List<OnServiceConnected> pending = new ArrayList<>(mPending);
            mPending.clear();
            for(OnServiceConnected listener : pending) {
                listener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The binding itself stays registered, and the system calls onServiceConnected again
            // if the service comes back.
            mMessenger = null;
        }
    }

    private class ClientHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Message codes with no registered CommandCallback fall through to default Handler
            // handling.
            CommandCallback callback = getOtherCommand(msg.what);
            if(callback != null) {
                callback.executeCommand(msg);
            } else {
                super.handleMessage(msg);
            }
        }

    }

}
