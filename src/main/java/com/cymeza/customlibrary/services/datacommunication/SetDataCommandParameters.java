/*
 * Mutable holder for one message id, preference key and value type, read by registerDataCommands.
 */
package com.cymeza.customlibrary.services.datacommunication;

public class SetDataCommandParameters {

    public String key;
    public int what;
    public MultiProcessDataProviderServerSide.DataType type;

}
