/*
 * Bundles a fixed number of independent PermissionChainElement chains that move together. Linking
 * two of these objects links their elements index by index, so index i here is one node in chain
 * i. Losing, taking or requesting permission acts on every index, while permission itself is
 * tracked separately per index.
 */
package com.cymeza.customlibrary;

public class ParallelPermissionChainElement {
    private PermissionChainElement[] permissionChains;
    private int numberOfChains;
    
    private ParallelPermissionChainElement previous;
    private ParallelPermissionChainElement next;

    /**
     * Creates one new, unlinked element per index; the count can't change afterwards.
     */
    public ParallelPermissionChainElement(int numberOfChains) {
        this.numberOfChains = numberOfChains;
        permissionChains = new PermissionChainElement[numberOfChains];

        for (int i=0; i<numberOfChains; i++) {
            permissionChains[i] = new PermissionChainElement();
        }
    }

    public PermissionChainElement getPermissionChainElementAt(int index) throws IllegalArgumentException {
        if (!(index > -1 && index < numberOfChains)) {
            throw new IllegalArgumentException("index out of bounds. Max index is " + (numberOfChains -1));
        }

        return permissionChains[index];
    }

    /**
     * The new element does not take over the replaced one's links.
     */
    public void setPermissionChainElementAt(int index, PermissionChainElement chainElement) throws IllegalArgumentException {
        if (!(index > -1 && index < numberOfChains)) {
            throw new IllegalArgumentException("index out of bound. Max index is " + (numberOfChains-1));
        }

        permissionChains[index] = chainElement;
    }

    public ParallelPermissionChainElement getPrevious() {
        return previous;
    }

    /**
     * Links both ways: stores previous, links each index's element to previous's element at that
     * index, then makes previous point back here if it doesn't already. On that call back,
     * previous finds this already set as its next's previous, so the calls end after one round
     * trip. Passing null clears only this side.
     */
    public void setPrevious(ParallelPermissionChainElement previous) {
        this.previous = previous;
        if (previous != null) {
            setPreviousElements();
            if (!equals(this.previous.getNext())) {
                this.previous.setNext(this);
            }
        }
    }

    /**
     * Mirror of setPrevious for the forward link; next needs at least as many chains as this, or
     * setNextElements throws partway through linking.
     */
    public void setNext(ParallelPermissionChainElement next) {
        this.next = next;
        if (next != null) {
            setNextElements();
            if (!equals(this.next.getPrevious())) {
                this.next.setPrevious(this);
            }
        }
    }

    public ParallelPermissionChainElement getNext() {
        return next;
    }
    
    public void losePermission() {
        for (int i=0; i<numberOfChains; i++) {
            permissionChains[i].losePermission();
        }
    }
    
    /**
     * Each index's element clears the rest of its own chain before taking permission, so this
     * object ends up holding permission at every index.
     */
    public void takePermission() {
        for (int i=0; i<numberOfChains; i++) {
            permissionChains[i].takePermission();
        }
    }
    
    /**
     * The per-index results are dropped; read them afterwards with hasPermissionAt.
     */
    public void requestPermission() {
        for (int i=0; i<numberOfChains; i++) {
            permissionChains[i].requestPermission();
        }
    }

    /**
     * If previous has fewer chains, the exception stops linking at that index, leaving later
     * indices unlinked, and is passed on to the caller.
     */
    private void setPreviousElements() {
        try {
            for (int i=0; i<numberOfChains; i++) {
                PermissionChainElement temp = previous.getPermissionChainElementAt(i);
                getPermissionChainElementAt(i).setPrevious(temp);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    private void setNextElements() {
        try {
            for (int i=0; i<numberOfChains; i++) {
                PermissionChainElement temp = next.getPermissionChainElementAt(i);
                getPermissionChainElementAt(i).setNext(temp);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }
    
    public boolean hasPermissionAt(int index) throws IllegalArgumentException {
        if (!(index > -1 && index < numberOfChains)) {
            throw new IllegalArgumentException("index out of bound. Max index is " + (numberOfChains-1));
        }

        return permissionChains[index].hasPermission();
    }
}
