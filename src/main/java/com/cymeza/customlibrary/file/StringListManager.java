/*
 * Observable list of strings behind a RemovableItemsUI. Removals happen directly, while additions
 * go through a pluggable SelectStringProcess that reports the chosen value later. Observers are
 * notified after each removal and after each successful addition.
 */
package com.cymeza.customlibrary.file;

import android.content.Context;
import android.widget.Toast;

import com.cymeza.customlibrary.graphics.RemovableItemsUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class StringListManager extends Observable implements RemovableItemsUI.ItemManager {

    public interface SelectStringProcess {
        void selectString(OnStringSelectedListener onStringSelectedListener);
    }

    public interface OnStringSelectedListener {
        void onStringSelected(String value);
    }

    protected Context mContext;
    protected ArrayList<String> stringList;
    protected StringListManager.SelectStringProcess selectStringProcess;

    /**
     * The caller's list is copied, so later changes to it do not affect this manager; a null or
     * empty list gives an empty list.
     */
    public StringListManager(Context context, List<String> stringList, StringListManager.SelectStringProcess selectStringProcess) {
        this.selectStringProcess = selectStringProcess;
        mContext = context;
        this.stringList = new ArrayList<>();
        if (stringList == null || stringList.size() == 0)
            return;
        else {
            Iterator<String> it = stringList.iterator();
            while (it.hasNext()) {
                this.stringList.add(it.next());
            }
        }
    }

    @Override
    public String getItemName(Object item) {
        return (String) item;
    }

    @Override
    public List getItems() {
        // Returns the live internal list, so changes made by the caller bypass observer
        // notification.
        return stringList;
    }

    @Override
    public void removeItem(Object item) {
        // Removes the first equal string only, and notifies observers even when nothing was
        // removed.
        stringList.remove(item);
        super.setChanged();
        super.notifyObservers();
    }

    /**
     * Does nothing without a SelectStringProcess; otherwise the value arrives through
     * OnStringSelected.
     */
    @Override
    public void addItem() {
        //Opens dialog for selecting an item
        if(selectStringProcess != null) {
            // Add new event
            selectStringProcess.selectString(new OnStringSelected());
        }
    }

    private class OnStringSelected implements OnStringSelectedListener {

        @Override
        public void onStringSelected(String value) {
            // Null values are ignored and duplicates are refused with a toast, so the list keeps
            // unique entries.
            if (value != null) {
                //Checks if the dir has already been added to the list
                if(!stringList.contains(value)) {
                    //If not, the new item is added to the list
                    stringList.add(value);
                    //Notify of change
                    StringListManager.super.setChanged();
                    StringListManager.super.notifyObservers();
                } else {
                    Toast.makeText(mContext, value + " already selected.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The same live list as getItems, typed as ArrayList.
     */
    public ArrayList<String> getStrings() {
        return stringList;
    }
}
