/*
 * Holds one Android Context given at construction, which FileDecorator's path constructor reads to
 * choose a document-backed delegate.
 */
package com.obdatec.utility.file.filedecorator;

import android.content.Context;

/**
 * Class used to hold a Context
 */
public class ContextProvider {
    private Context mContext;

    public ContextProvider(Context context)
    {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
