/*
 * Keeps its own copy of a list of strings, gives it to a removable-items UI, and notifies its
 * Observers when the list changes. Adding is indirect: addItem asks the SelectStringProcess for a
 * string and passes it a callback. The callback appends only non-null strings that are not yet
 * present and shows a Toast for a duplicate. Removal notifies observers even when the string was
 * not in the list.
 */
package com.cymeza.customlibrary;

import android.content.Context;
import android.widget.Toast;

import com.cymeza.customlibrary.graphics.RemovableItemsUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class StringListManager extends Observable implements RemovableItemsUI.ItemManager {

    protected Context mContext;

    protected ArrayList<String> stringList;

    protected SelectStringProcess selectStringProcess;

    private boolean newStringAdded = false;
    public boolean isNewStringAdded() {
        return newStringAdded;
    }

    /**
     * Marks the observable changed, so the next notifyObservers call reaches observers even if
     * nothing has changed.
     */
    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        setChanged();
    }

    public StringListManager(Context context, List<String> list, SelectStringProcess selectStringProcess){
        this.selectStringProcess = selectStringProcess;
        mContext = context;
        stringList = new ArrayList<>();
        // A null or empty list yields an empty list; the elements are copied, so later changes to
        // the caller's list are not seen here.
        if(list != null && list.size() != 0){
            for(String s : list)
                stringList.add(s);
        }
    }

    @Override
    public String getItemName(Object object) {
        String item = (String) object;
        return item;
    }

    @Override
    public List getItems() {
        // Returns the live list, not a copy, so outside edits skip the observer notifications.
        return stringList;
    }

    @Override
    public void removeItem(Object object) {
        // Removes only the first equal element.
        stringList.remove(object);
        super.setChanged();
        super.notifyObservers();
    }

    @Override
    public void addItem() {
        if(selectStringProcess != null)
            selectStringProcess.selectString(new OnStringSelected());
    }

    public ArrayList<String> getStrings(){
        return stringList;
    }

    public interface SelectStringProcess{
        void selectString(OnStringSelectedListener listener);
    }

    private class OnStringSelected implements OnStringSelectedListener{
        @Override
        public void onStringSelected(String string) {
            if(string != null) {
                if (!stringList.contains(string)) {
                    stringList.add(string);
                    // Nothing shown here sets this back to false, so it stays true once any string
                    // has been added.
                    newStringAdded = true;
                    setChanged();
                    notifyObservers();
                } else
                    Toast.makeText(mContext, string + "\nalready selected.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public interface OnStringSelectedListener{
        void onStringSelected(String string);
    }
}
