/*
 * Sends a Message with a fixed what code and a replyTo Messenger, so the receiver can answer;
 * CloseClientOnFinishCommandCallback reads that replyTo to build its closer.
 */
package com.cymeza.customlibrary.services.datacommunication.commands;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cymeza.customlibrary.services.datacommunication.MultiProcessDataProvider;

public class ReplyToCommand implements MultiProcessDataProvider.Command {

    private int what;
    private Messenger replyTo;

    public ReplyToCommand(int what, Messenger replyTo) {
        this.what = what;
        this.replyTo = replyTo;
    }

    @Override
    public void sendCommand(Messenger messenger) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = what;
        // May be null, leaving the receiver nothing to reply to.
        msg.replyTo = replyTo;
        messenger.send(msg);
    }
}
