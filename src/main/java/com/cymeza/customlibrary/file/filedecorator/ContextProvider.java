package com.cymeza.customlibrary.file.filedecorator;

import android.content.Context;

/**
 * Wraps a Context. FileDecorator treats a null provider or a null context the same way, as having
 * no context.
 */
public class ContextProvider {

    private Context mContext;

    public ContextProvider(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
