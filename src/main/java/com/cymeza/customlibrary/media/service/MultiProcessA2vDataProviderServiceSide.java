package com.cymeza.customlibrary.media.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

/**
 * This class represents the service-side used to receive data from a {@link MultiProcessA2vDataProviderClientSide}
 * Note that the {@link android.os.Message} codes: 1, 2, 3, 4, 5, 6 are reserved. Don't assign to other Message the same code
 *
 */
public abstract class MultiProcessA2vDataProviderServiceSide extends MultiProcessA2vDataProvider {

    /**
     * Used to handle a received {@link android.os.Message} and set the data to the related parameter
     * @param context Context
     * @param msg The message containing the data to be set
     */
    public void handleMessage(Context context, Message msg) {
        // Codes 1 to 6 are the ones sent by MultiProcessA2vDataProviderClientSide. Any other code
        // is looked up with getOtherCommand and is dropped if nothing is registered for it.
        switch(msg.what)
        {
            case 1:
                getDataProvider().setAudioFilePath(context,getStringData(msg));
                break;
            case 2:
                getDataProvider().setVideoFilePath(context,getStringData(msg));
                break;
            case 3:
                getDataProvider().setImageFilePath(context,getStringData(msg));
                break;
            case 4:
                getDataProvider().setImageResourceID(context,getIntData(msg));
                break;
            case 5:
                getDataProvider().setVideoWidthInPx(context,getIntData(msg));
                break;
            // Clearing carries no payload, so the message bundle is not read.
            case 6:
                getDataProvider().clearParameters(context);
                break;
            default:
                CommandCallback command = getOtherCommand(msg.what);
                if(command != null) {
                    command.executeCommand(msg);
                }
                break;
        }
    }

    /**
     * Get the specific {@link Audio2VideoDataProvider} implementation in this subclass.
     * @return a {@link Audio2VideoDataProvider} implementation
     */
    protected abstract Audio2VideoDataProvider getDataProvider();

    private String getStringData(Message message) {
        Bundle bundle = message.getData();
        // Returns null if the message has no "data" string.
        return bundle.getString("data");
    }

    private int getIntData(Message message) {
        Bundle bundle = message.getData();
        // Returns 0 if the message has no "data" int.
        return bundle.getInt("data");

    }
}
