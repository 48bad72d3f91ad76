/*
 * Turns an incoming message into a ClientCloser for its sender: executeCommand wraps msg.replyTo
 * and passes the closer to the subclass through storeClientCloser, and a later closeClient call
 * sends that sender a message carrying the what code given to the outer constructor.
 */
package com.cymeza.customlibrary.services.datacommunication.commands;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cymeza.customlibrary.services.datacommunication.MultiProcessDataProvider;

public abstract class CloseClientOnFinishCommandCallback implements MultiProcessDataProvider.CommandCallback {

    /**
     * Read by every ClientCloser this callback creates, since the closer is an inner class.
     */
    private int mMessageForClientWhatID;

    public CloseClientOnFinishCommandCallback(int messageForClientWhatID) {
        mMessageForClientWhatID = messageForClientWhatID;
    }

    @Override
    public void executeCommand(Message msg, Context context) {
        ClientCloser clientCloser = new ClientCloser(msg.replyTo);
        storeClientCloser(clientCloser);
    }

    protected abstract void storeClientCloser(ClientCloser clientCloser);

    public class ClientCloser {

        private GenericCommand closeCommand;
        private Messenger messenger;

        public ClientCloser(Messenger messenger) {
            this.messenger = messenger;
            this.closeCommand = new GenericCommand(mMessageForClientWhatID);
        }

        public void closeClient() throws RemoteException {
            closeCommand.sendCommand(messenger);
        }
    }
}
