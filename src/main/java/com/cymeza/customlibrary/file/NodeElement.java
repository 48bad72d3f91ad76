/*
 * Abstract observable tree node: it exposes its name, path, parent, children and content, looks up
 * a child by name, and reports whether it is an ending node.
 */
package com.cymeza.customlibrary.file;

import java.util.ArrayList;
import java.util.Observable;

public abstract class NodeElement extends Observable {
    public abstract boolean isEndingNode();
    public abstract Object getContent();
    public abstract NodeElement getChildByName(String name);
    public abstract ArrayList<? extends NodeElement> getChildren();
    public abstract String getName();
    public abstract String getPath();
    public abstract NodeElement getParent();
}
