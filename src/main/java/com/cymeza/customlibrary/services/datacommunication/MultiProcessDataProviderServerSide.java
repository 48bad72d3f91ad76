/*
 * Service end: a subclass supplies the DataProvider, and handleMessage, fed by a Handler in the
 * service process, clears all stored data for MSG_CLEAR_DATA or runs the callback registered for
 * the message id, ignoring ids without one. The register methods turn id, key and type triples
 * into set-callbacks bound to the provider returned at registration time, so getDataProvider must
 * already work when they are called.
 */
package com.cymeza.customlibrary.services.datacommunication;

import android.content.Context;
import android.os.Message;

public abstract class MultiProcessDataProviderServerSide extends MultiProcessDataProvider {

    public enum DataType {INT, STRING, STRING_LIST}

    /**
     * If overrided, remember to concatenate with a call to super
     * @param context The context
     * @param msg The message containing the command
     */
    public void handleMessage(Context context, Message msg)  {
        switch (msg.what) {
            case MSG_CLEAR_DATA:
                getDataProvider().clearData(context);
                break;
            default:
                CommandCallback commandCallback = getOtherCommand(msg.what);
                if (commandCallback != null) {
                    commandCallback.executeCommand(msg, context);
                }
        }
    }

    protected abstract DataProvider getDataProvider();

    /**
     * A null type registers nothing; id 1 throws IllegalArgumentException from addCommandCallback.
     */
    public void registerDataCommands(SetDataCommandParameters parameter){
        if (parameter.type == DataType.INT) {
            registerSetIntDataCommand(parameter.what, parameter.key);
        } else if (parameter.type == DataType.STRING) {
            registerSetStringDataCommand(parameter.what, parameter.key);
        } else if (parameter.type == DataType.STRING_LIST) {
            registerSetStringListDataCommand(parameter.what, parameter.key);
        }
    }

    public void registerSetDataCommands(SetDataCommandParameters[] parameters){

        for ( int i = 0; i < parameters.length; ++i) {
            registerDataCommands(parameters[i]);
        }
    }

    /**
     * The three arrays are parallel and walked by whatArray's length, so keyArray and types must
     * be at least that long; ids {2,3}, keys {"a","b"}, types {INT, STRING} store an int under "a"
     * for id 2 and a string under "b" for id 3.
     */
    public void registerSetDataCommands(int [] whatArray, String [] keyArray, DataType [] types){
        for ( int i = 0; i < whatArray.length; ++i) {
            if (types[i] == DataType.INT) {
                registerSetIntDataCommand(whatArray[i], keyArray[i]);
            } else if (types[i] == DataType.STRING) {
                registerSetStringDataCommand(whatArray[i], keyArray[i]);
            } else if (types[i] == DataType.STRING_LIST) {
                registerSetStringListDataCommand(whatArray[i], keyArray[i]);
            }
        }
    }

    private void registerSetIntDataCommand(int cmd, String keySetInt) {
        super.addCommandCallback(cmd, new SetIntCommandCallback(getDataProvider(), keySetInt));
    }

    private void registerSetStringDataCommand(int cmd, String keySetString) {
        super.addCommandCallback(cmd, new SetStringCommandCallback(getDataProvider(), keySetString));
    }

    private void registerSetStringListDataCommand(int cmd, String keySetStringList) {
        super.addCommandCallback(cmd, new SetStringListCommandCallback(getDataProvider(), keySetStringList));
    }

    private String getStringData(Message msg) {
        return msg.getData().getString(KEY_DATA);
    }

    private int getIntData(Message msg) {
        return msg.getData().getInt(KEY_DATA);
    }

}
