package com.cymeza.customlibrary.media.service;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * Shared base of the client and service providers. It holds the reserved data message ids and the
 * callbacks for any other ids.
 */
public class MultiProcessA2vDataProvider {

    /**
     * Ids 1 to 6 are reserved for data messages, and extra commands must use other values, e.g.
     * MSG_CLOSE_ACTIVITY is 7.
     */
    protected static final int MSG_AUDIO_PATH = 1;
    protected static final int MSG_VIDEO_PATH = 2;
    protected static final int MSG_IMAGE_PATH = 3;
    protected static final int MSG_IMAGE_ID = 4;
    protected static final int MSG_VIDEO_WIDTH = 5;
    protected static final int MSG_CLEAR_DATA = 6;
    protected static final String KEY_DATA = "data";

    protected HashMap<Integer, CommandCallback> otherCommandCallbacksMap;

    public MultiProcessA2vDataProvider() {
        this.otherCommandCallbacksMap = new HashMap<>();
    }

    /**
     * Interface that make a class to be a command that can be executed from a Messenger running from
     * an IPC process.
     */
    public interface Command {
        /**
         * Method that send the command to the messenger
         * @param messenger
         * @throws RemoteException
         */
        void sendCommand(Messenger messenger) throws RemoteException;
    }

    /**
     * Interface implemented by a class that describe an action to execute when a specific
     * message is received.
     */
    public interface CommandCallback {
        /**
         * Method called when a message associated to the callback is received
         * @param message
         */
        void executeCommand(Message message);
    }

    /**
     * @param id the id of the callback that must be called when the message is received. This id
     *           must be different from the internal ids of {@link MultiProcessA2vDataProvider}
     *           { {@link #MSG_AUDIO_PATH}, {@link #MSG_VIDEO_PATH}...}
     * @param commandCallback The callback executed when the message with the id is received
     * @throws IllegalArgumentException If the id is invalid
     */
    public void addCommandCallback(int id, CommandCallback commandCallback) throws IllegalArgumentException {
        // Rejects ids from 1 to 6 inclusive, while 0, negative ids and ids of 7 or more are
        // accepted. Registering an id again replaces its earlier callback.
        if(id <= MSG_CLEAR_DATA && id >= MSG_AUDIO_PATH) {
            throw new IllegalArgumentException("The id is not valid.");
        }
        otherCommandCallbacksMap.put(id, commandCallback);
    }

    protected CommandCallback getOtherCommand(int id) {
        // Returns null when no callback is registered for the id.
        return otherCommandCallbacksMap.get(id);
    }
}
