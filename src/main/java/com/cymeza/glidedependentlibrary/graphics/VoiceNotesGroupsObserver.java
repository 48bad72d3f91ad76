/*
 * Keeps a ListView's groups in step with a VoiceNotesGroupManager. When the manager notifies, the
 * full group list is read on the notifying thread and the adapter is reloaded on the given
 * Handler's thread.
 */
package com.cymeza.glidedependentlibrary.graphics;

import android.os.Handler;
import android.widget.ListView;

import com.cymeza.sqlitedatabase.voicenotesgroups.VoiceNotesGroupManager;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class VoiceNotesGroupsObserver implements Observer {

    protected ListView listView;
    protected VoiceNotesGroupsArrayAdapter adapter;
    protected Handler mHandler;

    public VoiceNotesGroupsObserver(ListView listView, final VoiceNotesGroupsArrayAdapter adapter, Handler mHandler) {
        this.listView = listView;
        this.adapter = adapter;
        this.mHandler = mHandler;
        // The adapter is attached to the list here, so the caller does not need to do it.
        listView.setAdapter(adapter);

    }


    @Override
    public void update(Observable observable, Object object) {
        // Notifications from any other Observable are ignored.
        if(observable instanceof VoiceNotesGroupManager) {
            VoiceNotesGroupManager manager = (VoiceNotesGroupManager)observable;
            try {
                // The list is read before posting, so only the adapter update runs on the
                // handler's thread; the runnable captures this list.
                final List groups = manager.getAllGroups();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and then adding rebuilds the rows, and addAll restores each
                        // group's checked state from its stored marker.
                        adapter.clear();
                        adapter.addAll(groups);
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
