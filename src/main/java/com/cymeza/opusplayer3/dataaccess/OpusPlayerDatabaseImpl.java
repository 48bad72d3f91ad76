/*
 * Supplies one shared database instance for the whole process, created on first request, with its
 * schema version read from the integer resource database_version; its create, upgrade and
 * configure hooks add nothing.
 */
package com.cymeza.opusplayer3.dataaccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cymeza.opusplayer3.R;

import java.lang.reflect.InvocationTargetException;

public class OpusPlayerDatabaseImpl extends OpusPlayerDatabase {

    /**
     * volatile so that a thread taking the unlocked fast path sees a fully constructed instance.
     */
    private static volatile OpusPlayerDatabaseImpl instance;

    private final Context mContext;

    /**
     * Static because the superclass constructor reads it before any instance field of this class
     * is assigned.
     */
    private static int dataBaseVersion;

    protected OpusPlayerDatabaseImpl(Context context) throws NoSuchMethodException, InstantiationException,
            IllegalAccessException, InvocationTargetException {
        super(context);
        groupManager.setControlVisibilityOfNullGroup(true);
        // The application context is kept rather than the caller's; it is assigned after super, so
        // the hooks cannot use it.
        mContext = context.getApplicationContext();
    }

    public static OpusPlayerDatabaseImpl getInstance(Context context) throws InvocationTargetException,
            NoSuchMethodException, InstantiationException, IllegalAccessException {

        // The second check inside the lock makes sure racing threads create only one instance;
        // after that, the context passed in is ignored.
        if(instance == null) {

            synchronized (OpusPlayerDatabaseImpl.class) {

                if (instance == null) {

                    // Must be read before construction, since the helper asks for the version
                    // inside the superclass constructor.
                    dataBaseVersion = context.getResources().getInteger(R.integer.database_version);

                    instance = new OpusPlayerDatabaseImpl(context);
                }
            }
        }

        return instance;

    }

    @Override
    protected int getDatabaseVersion() {
        return dataBaseVersion;
    }

    /**
     * No tables beyond the library's, and an upgrade leaves the schema as it is.
     */
    @Override
    protected void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    protected void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    protected void onConfigure(SQLiteDatabase sqLiteDatabase) {

    }
}
