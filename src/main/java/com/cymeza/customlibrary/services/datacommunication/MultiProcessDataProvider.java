/*
 * Shared base for both ends of a Messenger link between processes: it builds Message objects
 * carrying one string, int or string list in a Bundle under KEY_DATA, and keeps a map from message
 * id to CommandCallback. The Set*CommandCallback classes read that payload back and hand it to a
 * DataProvider under a fixed key, so a message sent from one process is saved in the receiving
 * process's preferences. Id MSG_CLEAR_DATA is reserved and cannot be given a callback.
 */
package com.cymeza.customlibrary.services.datacommunication;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiProcessDataProvider {

    protected static final int MSG_CLEAR_DATA = 1;
    public static final String KEY_DATA = "data";

    public interface Command {
        void sendCommand(Messenger messenger) throws RemoteException;
    }

    /**
     * The message comes from the shared pool with no target handler; Messenger.send delivers it to
     * the handler behind that Messenger.
     */
    public static Message getMessage(int msgId, String msg) {
        Message message = Message.obtain(null, msgId);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATA, msg);
        message.setData(bundle);

        return message;
    }

    public static Message getMessage(int msgId, int value) {
        Message message = Message.obtain(null, msgId);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DATA, value);
        message.setData(bundle);

        return message;
    }

    public static Message getMessage(int msgId, ArrayList<String> msg) {
        Message message = Message.obtain(null, msgId);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_DATA, msg);
        message.setData(bundle);

        return message;
    }

    /**
     * One entry per id; registering the same id again replaces the earlier callback.
     */
    protected HashMap<Integer, CommandCallback> otherCommandCallbacksMap = new HashMap<>();

    public void addCommandCallback(int what, CommandCallback commandCallback) throws IllegalArgumentException {
        // Both bounds equal MSG_CLEAR_DATA, so only id 1 is refused; any other id, zero or
        // negative included, is accepted.
        if (what <= MSG_CLEAR_DATA && what >= MSG_CLEAR_DATA) {
            throw new IllegalArgumentException("The id is not valid.");
        }

        otherCommandCallbacksMap.put(what, commandCallback);
    }

    protected CommandCallback getOtherCommand(int what){
        return otherCommandCallbacksMap.get(what);
    }

    public static class SetStringCommandCallback implements CommandCallback {
        private DataProvider dataProvider;
        private String key;

        public SetStringCommandCallback(DataProvider dataProvider, String key) {
            this.dataProvider = dataProvider;
            this.key = key;
        }

        @Override
        public void executeCommand(Message msg, Context context) {
            // If the Bundle has no string under KEY_DATA, null is passed on to saveStringValue.
            dataProvider.saveStringValue(context, key, msg.getData().getString(KEY_DATA));
        }
    }

    public static class SetIntCommandCallback implements CommandCallback {
        private DataProvider dataProvider;
        private String key;

        public SetIntCommandCallback(DataProvider dataProvider, String key) {
            this.dataProvider = dataProvider;
            this.key = key;
        }

        @Override
        public void executeCommand(Message msg, Context context) {
            // getInt yields 0 when the Bundle has no int under KEY_DATA, so a missing value is
            // saved as 0.
            dataProvider.saveIntValue(context, key, msg.getData().getInt(KEY_DATA));
        }
    }

    public static class SetStringListCommandCallback implements CommandCallback {
        private DataProvider dataProvider;
        private String key;

        public SetStringListCommandCallback(DataProvider dataProvider, String key) {
            this.dataProvider = dataProvider;
            this.key = key;
        }

        @Override
        public void executeCommand(Message msg, Context context) {

            // A missing list comes back null, and saveStringListValue then writes nothing.
            dataProvider.saveStringListValue(context, key, msg.getData().getStringArrayList(KEY_DATA));
        }
    }

    public interface CommandCallback {
        void executeCommand(Message msg, Context context);
    }
}
