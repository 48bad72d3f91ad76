/*
 * Passes each doUpdate call to the subclass update together with the Android Handler given at
 * construction; time and observableId are left for subclasses.
 */
package com.cymeza.customlibrary;

import android.os.Handler;

public abstract class Updater{

    protected long time = 0;
    private Handler handler;
    protected String observableId;

    public Updater(Handler handler){
        this.handler = handler;
    }

    public void setObservableId(String id){
        this.observableId = id;
    }

    public void doUpdate(Object object){
        update(object, handler);
    }

    protected abstract void update(Object object, Handler handler);
}
