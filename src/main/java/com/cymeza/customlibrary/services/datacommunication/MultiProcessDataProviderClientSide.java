/*
 * Client end of the link: binds to the given service class, wraps the returned binder in a
 * Messenger and sends it set and clear messages built by the base class. Each public setter wraps
 * its send in a Command and passes it to sendCommandIfBoundOrAfterBound, which sends at once when
 * a messenger is held, queues while a bind is pending, or starts a bind and sends from the
 * connection callback. pendingCommands also serves as the lock guarding mMessenger against that
 * queue. Messages arriving on clientMessenger go to callbacks registered with addCommandCallback.
 */
package com.cymeza.customlibrary.services.datacommunication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

public class MultiProcessDataProviderClientSide  extends MultiProcessDataProvider {


    public interface OnErrorListener {
        void onError();
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    private ServiceConnection connection;
    private Context mContext;
    private Class mServiceClass;
    private Messenger mMessenger;
    private Messenger clientMessenger;
    private OnErrorListener onErrorListener;
    /**
     * Commands waiting on a bind already in progress; its monitor is also held whenever mMessenger
     * is published or read for queuing, so no command can be queued after the queue has been
     * drained.
     */
    private final ArrayList<Command> pendingCommands = new ArrayList<>();

    /**
     * Set true only when bindService reports success, and stays true after onServiceDisconnected
     * until disconnect is called.
     */
    private volatile boolean bound = false;

    public MultiProcessDataProviderClientSide(Context context, Class serviceClass) {
        this.mContext = context;
        this.mServiceClass = serviceClass;
        // Handler's no-argument constructor uses the calling thread's Looper, so this constructor
        // must run on a thread that has one, such as the main thread.
        clientMessenger = new Messenger(new ClientHandler());
    }

    public Messenger getClientMessenger(){
        return clientMessenger;
    }

    /**
     * Does nothing while bound, so a listener passed then is never called.
     */
    public void connect(OnServiceConnected onServiceConnectedListener) {
        if (!bound) {
            connection = new ServiceConnectionImpl(onServiceConnectedListener);
            if (mContext.bindService(new Intent(mContext, mServiceClass),
                    connection, Context.BIND_AUTO_CREATE)) {
                bound = true;
            }
        }
    }

    /**
     * Resets bound and clears mMessenger.
     */
    public void disconnect() {
        if (bound) {
            mContext.unbindService(connection);
            bound = false;
            mMessenger = null;
        }
    }

    public boolean isConnected(){
        return bound;
    }

    public void setStringData(int msgId, String value) throws RemoteException {
        sendCommandIfBoundOrAfterBound(new Command() {
            @Override
            public void sendCommand(Messenger messenger) throws RemoteException {
                setStringData(messenger, msgId, value);
            }
        });
    }

    public void setIntData(int msgId, int value) throws RemoteException {
        sendCommandIfBoundOrAfterBound(new Command() {
            @Override
            public void sendCommand(Messenger messenger) throws RemoteException {
                setIntData(messenger, msgId, value);
            }
        });
    }

    public void setStringListData(int msgId, ArrayList<String> data) throws RemoteException {
        sendCommandIfBoundOrAfterBound(new Command() {
            @Override
            public void sendCommand(Messenger messenger) throws RemoteException {
                setStringListData(messenger, msgId, data);
            }
        });
    }

    public void clearParameters() throws RemoteException {
        sendCommandIfBoundOrAfterBound(new Command() {
            @Override
            public void sendCommand(Messenger messenger) throws RemoteException {
                clearParameters(messenger);
            }
        });
    }

    private void setStringData(Messenger messenger, int msgId, String stringValue) throws RemoteException {
        messenger.send(getMessage(msgId, stringValue));
    }

    private void setIntData(Messenger messenger, int msgId, int intValue) throws RemoteException {
        messenger.send(getMessage(msgId, intValue));
    }

    private void setStringListData(Messenger messenger, int msgId, ArrayList<String> stringList) throws RemoteException {
        messenger.send(getMessage(msgId, stringList));
    }

    /**
     * Clear requests use the reserved id with an int 0 payload, which the server end does not read
     * for this id.
     */
    private void clearParameters(Messenger messenger) throws RemoteException {
        messenger.send(getMessage(MultiProcessDataProvider.MSG_CLEAR_DATA, 0));
    }

    /**
     * With a messenger, the command is sent at once and a RemoteException reaches the caller.
     * Otherwise it is sent from onServiceConnected, where a RemoteException goes to
     * onErrorListener. While bound without a messenger, the command is queued and sent from
     * onServiceConnected.
     */
    public void sendCommandIfBoundOrAfterBound(final Command command) throws RemoteException {
        Messenger messenger;
        // Checking mMessenger and queuing under the same lock that onServiceConnected takes to
        // publish it means a command is either queued before the drain or sees the new messenger.
        synchronized (pendingCommands) {
            messenger = mMessenger;
            if (messenger == null && bound) {
                pendingCommands.add(command);
                return;
            }
        }
        // The send runs outside the lock, so onServiceConnected never waits on it.
        if (messenger != null) {
            command.sendCommand(messenger);
        } else {
            // Reached only with no messenger and not bound; this command rides on the listener
            // instead of the queue.
            connect(new OnServiceConnected() {
                @Override
                public void onServiceConnected() {
                    try {
                        // mMessenger was set by onServiceConnected just before it called this
                        // listener.
                        command.sendCommand(mMessenger);
                    }catch (RemoteException rex) {
                        rex.printStackTrace();
                        if (onErrorListener != null) {
                            onErrorListener.onError();
                        }
                    }
                }
            });
        }
    }

    private class ServiceConnectionImpl implements ServiceConnection {

        private OnServiceConnected mOnServiceConnected;

        public ServiceConnectionImpl(OnServiceConnected onServiceConnected) {

            this.mOnServiceConnected = onServiceConnected;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Messenger messenger = new Messenger(service);
            ArrayList<Command> pending;
            synchronized (pendingCommands) {
                mMessenger = messenger;
                pending = new ArrayList<>(pendingCommands);
                pendingCommands.clear();
            }
            // The listener is cleared after one use, so if the system reconnects through the same
            // connection the command that started the bind is not sent twice.
            OnServiceConnected listener = mOnServiceConnected;
            mOnServiceConnected = null;
            if (listener != null) {
                // The command that started the bind goes out before those queued while waiting,
                // keeping their order.
                listener.onServiceConnected();
            }
            for (Command pendingCommand : pending) {
                try {
                    pendingCommand.sendCommand(messenger);
                } catch (RemoteException rex) {
                    rex.printStackTrace();
                    if (onErrorListener != null) {
                        onErrorListener.onError();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true, so until a new connection arrives or disconnect is called,
            // commands are queued rather than starting another bind.
            mMessenger = null;
        }
    }

    private class ClientHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Ids with no registered callback fall through to Handler's default handling.
            CommandCallback commandCallback =  getOtherCommand(msg.what);
            if (commandCallback != null) {
                commandCallback.executeCommand(msg, mContext);
            } else {
                super.handleMessage(msg);
            }
        }
    }

    public interface OnServiceConnected {
        void onServiceConnected();
    }

}
