/*
 * Wraps one named SharedPreferences file, opened in private mode. The preferences object and a
 * single editor are created on first request and then reused. Components register save/load
 * callbacks under a string id. savePreferences runs every save callback and then applies the
 * shared editor. load runs the callback stored for a single id.
 */
package com.cymeza.customlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class UserPreferenceManager {

    protected static int cont = 0;

    protected Context mContext;

    protected SharedPreferences preferences;
    protected SharedPreferences.Editor editor;

    protected String preferencesName;

    protected HashMap<String, SaveAndLoadCallBacks> callBacks;

    protected Semaphore semaphore;

    public UserPreferenceManager(Context context,String preferencesName){
        mContext = context;
        this.preferencesName = preferencesName;
        callBacks = new HashMap<>();
        semaphore = new Semaphore(1);
    }

    public SharedPreferences getSharedPreferences(){
        if(preferences == null)
            preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences;
    }

    public SharedPreferences.Editor getEditor(){
        if(editor == null) {
            if(preferences == null)
                preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            // The editor is cached, so every save callback writes into the same editor that apply
            // later commits.
            editor = preferences.edit();
        }
        return editor;
    }

    public void savePreferences(){
        for(SaveAndLoadCallBacks callBack : callBacks.values())
            if(callBack != null)
                callBack.save(this);
        // If no callback requested the editor, there is nothing to apply and the call does
        // nothing.
        apply();
    }

    public void registerCallbacks(SaveAndLoadCallBacks callBacks, String id){
        try {
            semaphore.acquire();
            // Registering an id that is already present replaces its earlier callbacks.
            this.callBacks.put(id, callBacks);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            semaphore.release();
        }
    }

    public void load(String id) throws IllegalArgumentException{
        SaveAndLoadCallBacks callBacks = this.callBacks.get(id);
        if(callBacks != null) {
            callBacks.load(this);
        } else {
            // An id that was never registered, or was registered with null, is reported with an
            // exception instead of being ignored.
            throw new IllegalArgumentException("There's no callback related to this ID");
        }
    }

    private void apply(){
        if(editor != null)
            editor.apply();
    }

    public interface SaveAndLoadCallBacks{
        void save(UserPreferenceManager managerInstance);
        void load(UserPreferenceManager managerInstance);
    }
}
