/*
 * Base for classes that build and handle a context menu for a host, which supplies the real menu
 * calls through SuperClassContextMenuMethods. The constructor creates the id map and immediately
 * asks the subclass to fill it.
 */
package com.cymeza.customlibrary;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.HashMap;

public abstract class ContextMenuWrapper {

    protected Context mContext;
    protected SuperClassContextMenuMethods mContextMenuMethods;
    protected HashMap<Integer, Integer> idMap;

    public ContextMenuWrapper(Context context, SuperClassContextMenuMethods contextMenuMethods) {
        this.mContext = context;
        this.mContextMenuMethods = contextMenuMethods;
        idMap = new HashMap<>();
        // This runs before the subclass constructor body, so the override must not rely on the
        // subclass's own fields being initialised yet.
        registerItemIDinTheMap(idMap);

    }

    protected abstract void registerItemIDinTheMap(HashMap<Integer, Integer> idMap);

    public abstract void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    public abstract boolean onContextItemSelected(MenuItem item);


    public interface SuperClassContextMenuMethods {
        void registerForContextMenu(View view);
        void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
        boolean onContextItemSelected (MenuItem item);
        MenuInflater getMenuInflater();
    }

}
