/*
 * Abstract observable tree node exposing its parent, children, name, path, content, leaf status
 * and lookup of a child by name.
 */
package com.cymeza.sqlitedatabase.virtualfile;

import java.util.ArrayList;
import java.util.Observable;

public abstract class NodeElement extends Observable {
    public abstract NodeElement getParent();
    public abstract ArrayList<? extends NodeElement> getChildren();
    public abstract boolean isEndingNode();
    public abstract Object getContent();
    public abstract String getName();
    public abstract String getPath();
    public abstract NodeElement getChildByName(String name);
}
