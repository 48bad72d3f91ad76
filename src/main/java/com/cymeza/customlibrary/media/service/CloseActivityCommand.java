/*
 * Command sent from the client to the bound service asking it to close the starter activity. It
 * puts the client's Messenger in replyTo so that the service can send MSG_CLOSE_ACTIVITY back.
 */
package com.cymeza.customlibrary.media.service;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class CloseActivityCommand implements MultiProcessA2vDataProvider.Command {

    /**
     * The value 7 lies outside the range 1 to 6 that addCommandCallback rejects, so both sides can
     * register a callback for it.
     */
    public static final int MSG_CLOSE_ACTIVITY = 7;

    private Messenger clientSideMessenger;

    public CloseActivityCommand(Messenger clientSideMessenger) {
        this.clientSideMessenger = clientSideMessenger;
    }

    @Override
    public void sendCommand(Messenger serviceSideMessenger) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = MSG_CLOSE_ACTIVITY;
        msg.replyTo = clientSideMessenger;
        serviceSideMessenger.send(msg);
    }
}
