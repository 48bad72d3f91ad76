/*
 * Base for callbacks that StoppableRunnable runs after each pass. doUpdate hands the observable to
 * the subclass together with the Handler given at construction.
 */
package com.obdatec.utility;

import android.os.Handler;

public abstract class Updater {

    protected String observableId;
    private Handler startingHandler;
    protected long time;

    public Updater(Handler handler){
        time = 0;
        startingHandler = handler;
    }

    public void setObservableId(String id){
        observableId = id;
    }

    public void doUpdate(Object observable){
        update(observable, startingHandler);
    }
    protected abstract void update(Object observable, Handler startingHandler);

}
