/*
 * Sends a Message whose only content is the what code fixed at construction to the Messenger
 * passed in.
 */
package com.cymeza.customlibrary.services.datacommunication.commands;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cymeza.customlibrary.services.datacommunication.MultiProcessDataProvider;

public class GenericCommand implements MultiProcessDataProvider.Command {

    private int what;

    public GenericCommand(int what) {
        this.what = what;
    }

    @Override
    public void sendCommand(Messenger messenger) throws RemoteException {
        // A new pooled message per call lets one command be sent many times.
        Message msg = Message.obtain();
        msg.what = what;
        messenger.send(msg);
    }
}
