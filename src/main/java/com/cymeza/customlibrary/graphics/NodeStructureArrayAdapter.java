/*
 * Array adapter that shows the children of a NodeElement as text rows and refreshes when told the
 * node structure has changed. It remembers the parent of the children it shows, so a null
 * notification can reload the same level. Two flags, each guarded by its own one-permit semaphore,
 * record whether rows are clickable and whether items are enabled. Only the clickable flag is read
 * by isEnabled.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymeza.sqlitedatabase.virtualfile.NodeElement;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Semaphore;

public class NodeStructureArrayAdapter<T> extends ArrayAdapter implements NodeStructureSimpleObserver.NodeStructureArrayAdapterInterface{

    /**
     * Parent of the elements last shown. It is used to reload when notified with null.
     */
    protected NodeElement parentNode;
    protected final LayoutInflater mInflater;
    protected int itemLayoutId;
    /**
     * volatile so that reads on other threads see the latest write; the setters and getters below
     * go through the semaphores.
     */
    private volatile boolean areElementsClickable = true;
    private volatile boolean areItemEnabled = true;

    /**
     * Each semaphore is created with one permit and is used as a lock around its flag.
     */
    protected Semaphore clickableModifier;
    protected Semaphore enableModifier;

    /**
     * Every constructor stores its layout id as itemLayoutId, and each row is inflated from it;
     * the layout's root must be a TextView.
     */
    public NodeStructureArrayAdapter(Context context, int layoutId) {
        super(context, layoutId);
        itemLayoutId = layoutId;
        mInflater = LayoutInflater.from(context);
        clickableModifier = new Semaphore(1);
        enableModifier = new Semaphore(1);
    }

    public NodeStructureArrayAdapter(Context context, int layoutId, int textViewResourceId) {
        super(context, layoutId, textViewResourceId);
        itemLayoutId = layoutId;
        mInflater = LayoutInflater.from(context);
        clickableModifier = new Semaphore(1);
        enableModifier = new Semaphore(1);
    }

    public NodeStructureArrayAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        itemLayoutId = resource;
        mInflater = LayoutInflater.from(context);
        clickableModifier = new Semaphore(1);
        enableModifier = new Semaphore(1);
    }

    public NodeStructureArrayAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
        itemLayoutId = resource;
        mInflater = LayoutInflater.from(context);
        clickableModifier = new Semaphore(1);
        enableModifier = new Semaphore(1);
    }

    public NodeStructureArrayAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        itemLayoutId = resource;
        mInflater = LayoutInflater.from(context);
        clickableModifier = new Semaphore(1);
        enableModifier = new Semaphore(1);
    }

    public NodeStructureArrayAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
        itemLayoutId = resource;
        mInflater = LayoutInflater.from(context);
        clickableModifier = new Semaphore(1);
        enableModifier = new Semaphore(1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching it gives the row correct layout
            // params while leaving it to the ListView to add.
            convertView = mInflater.inflate(itemLayoutId, parent, false);
        }
        // Items are cast to NodeElement, so any other item type throws ClassCastException. The
        // whole row is cast to TextView, so a textViewResourceId given to a constructor plays no
        // part here.
        NodeElement currentItem = (NodeElement) getItem(position);
        if (currentItem != null) {
            ((TextView) convertView).setText(currentItem.getName());
        }
        return convertView;
    }

    @Override
    public void stopClickListeners() {
        try {
            // If acquire is interrupted, the flag is left unchanged and the stack trace is
            // printed; the finally block still calls release.
            clickableModifier.acquire();
            areElementsClickable = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            clickableModifier.release();
        }
    }

    @Override
    public void startClickListeners() {
        try {
            clickableModifier.acquire();
            areElementsClickable = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            clickableModifier.release();
        }
    }

    @Override
    public void addAll(Collection collection) {
        super.addAll(collection);
        if (collection.size() != 0) {
            // Takes the first element in the collection's iteration order.
            Object firstElement = (collection.toArray(new Object[collection.size()])[0]);
            if (firstElement instanceof NodeElement) {
                parentNode = ((NodeElement)firstElement).getParent();
            }
        }
    }

    @Override
    public void updateAfterNodeStructureModified(NodeElement nodeElement) {
        // With null, reloads the children of parentNode. With null and no parentNode, nothing
        // happens. Otherwise, shows nodeElement's children, and parentNode becomes the parent of
        // the first child, or nodeElement when it has no children.
        if (nodeElement == null && parentNode != null) {
            // ArrayAdapter notifies observers after clear and again after addAll while
            // notifyOnChange is on, which is its default.
            clear();
            addAll(parentNode.getChildren());
        } else if (nodeElement != null){
            clear();
            parentNode = nodeElement;
            addAll(nodeElement.getChildren());
        }
    }

    @Override
    public ArrayAdapter getAdapter() {
        // The adapter serves as its own ArrayAdapter for callers of the interface.
        return this;
    }

    @Override
    public NodeElement getSelectedNode() {
        return null;
    }

    @Override
    public boolean setSelectedNode(String pathWithName) {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Reads the volatile flag directly, without the semaphore. While rows are clickable, the
        // superclass decides, and each row is disabled once stopClickListeners has run.
        if (areElementsClickable) {
            return super.isEnabled(position);
        } else {
            return false;
        }
    }

    /**
     * Changes only areItemEnabled, which is read back through areItemsEnable; isEnabled does not
     * use it.
     */
    public void disableItems() {
        try {
            enableModifier.acquire();
            areItemEnabled = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            enableModifier.release();
        }
    }

    public void enableItems() {
        try {
            enableModifier.acquire();
            areItemEnabled = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            enableModifier.release();
        }
    }

    public boolean areElementsClickable() {
        try {
            clickableModifier.acquire();
            // The finally block runs before this value is returned. The fallback false below is
            // reached only when acquire is interrupted.
            return areElementsClickable;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            clickableModifier.release();
        }
        return false;
    }

    public boolean areItemsEnable() {
        try {
            enableModifier.acquire();
            // As in areElementsClickable, false is returned only when acquire is interrupted.
            return areItemEnabled;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            enableModifier.release();
        }
        return false;
    }
}
