/*
 * Exposes a DataProvider to other processes through a Messenger. Incoming messages go to a
 * MultiProcessDataProviderServerSideHandler, which works on a server-side object whose data source
 * is this manager's DataProvider, named by the given shared preference name. onBind() yields the
 * Messenger's binder for handing to binding clients.
 */
package com.cymeza.customlibrary.services;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

import com.cymeza.customlibrary.services.datacommunication.DataProvider;
import com.cymeza.customlibrary.services.datacommunication.MultiProcessDataProvider;
import com.cymeza.customlibrary.services.datacommunication.MultiProcessDataProviderServerSide;
import com.cymeza.customlibrary.services.datacommunication.MultiProcessDataProviderServerSideHandler;
import com.cymeza.customlibrary.services.datacommunication.SetDataCommandParameters;

public class ServiceDataCommunicationManager {

    private String SHARED_PREF_NAME;

    private DataProvider dataProvider;
    private MultiProcessDataProviderServerSide dataProviderServerSide;

    private Handler serviceHandler;
    private Messenger messenger, outMessenger;

    public ServiceDataCommunicationManager(Context context, String sharedPrefName, SetDataCommandParameters[] callbackList) {
        SHARED_PREF_NAME = sharedPrefName;

        // The provider is created before the server side, whose getDataProvider returns this same
        // field.
        dataProvider = new ServiceDataProvider();
        dataProviderServerSide = new ServiceDataCommunicationManager.ServerSide();

        // Set-data commands are registered before the handler is built around the server side.
        registerServiceSideCallbacks(dataProviderServerSide, callbackList);

        serviceHandler = new MultiProcessDataProviderServerSideHandler(context, dataProviderServerSide);
        messenger = new Messenger(serviceHandler);
    }

    public IBinder onBind() {
        return messenger.getBinder();
    }

    private void registerServiceSideCallbacks(MultiProcessDataProviderServerSide serverSide, SetDataCommandParameters[] callbacks) {
        serverSide.registerSetDataCommands(callbacks);
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }


    private class ServerSide extends MultiProcessDataProviderServerSide {

        @Override
        protected DataProvider getDataProvider() {
            return dataProvider;
        }

    }

    /**
     * Delegates to the server side, so command callbacks can be added after construction.
     */
    public void addCommandCallback(int commandId, MultiProcessDataProvider.CommandCallback commandCallback) {
        dataProviderServerSide.addCommandCallback(commandId, commandCallback);
    }

    private class ServiceDataProvider extends DataProvider {

        @Override
        public String getSharedPrefName() {
            return SHARED_PREF_NAME;
        }
    }

}
