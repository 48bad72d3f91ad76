/*
 * Service-side callback for the close request. It replies with a new MSG_CLOSE_ACTIVITY message to
 * the Messenger in replyTo, which triggers the client's finishing callback. A failed send is only
 * logged.
 */
package com.cymeza.customlibrary.media.service;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class CloseActivityCommandCallbackServiceSide implements MultiProcessA2vDataProvider.CommandCallback {

    @Override
    public void executeCommand(Message msg) {
        Messenger clientSideMessenger = msg.replyTo;
        // A new message is obtained for the reply rather than reusing the incoming one.
        Message readyMessage = Message.obtain();
        readyMessage.what = CloseActivityCommand.MSG_CLOSE_ACTIVITY;
        try {
            clientSideMessenger.send(readyMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
