/*
 * Provides one shared database object through getInstance, built on the OpusPlayerDatabase base
 * class. It turns on visibility control for the null group and reads the schema version from an
 * integer resource.
 */
package com.cymeza.opusplayer3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cymeza.customlibrary.database.OpusPlayerDatabase;

import java.lang.reflect.InvocationTargetException;

public class OpusPlayerDatabaseImpl extends OpusPlayerDatabase {

    private static OpusPlayerDatabaseImpl instance;
    private static Context mContext;

    protected OpusPlayerDatabaseImpl(Context context) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        super(context);
        groupManager.setControlVisibilityOfNullGroup(true);
        mContext = context;
    }

    /**
     * Creates the instance lazily on the first call and keeps that call's context; later calls
     * return the same instance and ignore their context.
     */
    public static OpusPlayerDatabaseImpl getInstance(Context context) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        if (instance == null) {
            // Set before construction, so getDatabaseVersion already finds a context if the base
            // constructor calls it.
            mContext = context;
            instance = new OpusPlayerDatabaseImpl(mContext);
        }
        return instance;
    }

    @Override
    protected void onConfigure(SQLiteDatabase db) {

    }

    @Override
    protected void onCreate(SQLiteDatabase db) {

    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected int getDatabaseVersion() {
        return mContext.getResources().getInteger(R.integer.database_version);
    }
}
