/*
 * Handler behind the service's Messenger that passes each incoming message, with the context given
 * at construction, to a MultiProcessDataProviderServerSide for clearing or storing.
 */
package com.cymeza.customlibrary.services.datacommunication;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class MultiProcessDataProviderServerSideHandler extends Handler {

    private MultiProcessDataProviderServerSide mDataProvider;
    private Context mContext;

    public MultiProcessDataProviderServerSideHandler(Context c, MultiProcessDataProviderServerSide dataProvider) {
        mDataProvider = dataProvider;
        mContext = c;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        mDataProvider.handleMessage(mContext, msg);
    }

}
