/*
 * One node of a doubly linked chain that shares a permission flag. Taking permission clears the
 * flag on all other nodes; requesting it succeeds only if no other node holds it. Setting either
 * link also sets the neighbour's reverse link.
 */
package com.cymeza.customlibrary;

public class PermissionChainElement {
    private PermissionChainElement previous;
    private PermissionChainElement next;
    private boolean permission;

    public PermissionChainElement getPrevious() {
        return previous;
    }

    public void setPrevious(PermissionChainElement previous) {
        this.previous = previous;
        if (previous != null) {
            if (!equals(this.previous.getNext())) {
                this.previous.setNext(this);
            }
        }
    }

    public void setNext(PermissionChainElement next) {
        this.next = next;
        if (next != null) {
            if (!equals(this.next.getPrevious())) {
                this.next.setPrevious(this);
            }
        }
    }

    public PermissionChainElement getNext() {
        return next;
    }
    
    public void losePermission() {
        permission = false;
    }
    
    /**
     * Clears every node ahead of and behind this one, then sets this flag, so this node is the
     * chain's only holder.
     */
    public void takePermission() {
        losePermissionNext();
        losePermissionPrevious();
        permission = true;
    }
    
    /**
     * Walks back, then forward, stopping at the first node that holds permission; this node gets
     * the flag only if none does. In A-B-C with B holding, C's walk back stops at B, so C's flag
     * becomes false. A lone node always succeeds, and other nodes are never cleared.
     */
    public boolean requestPermission() {
        PermissionChainElement temp = this;
        boolean chainHasPermission = true;

        do {
            temp = temp.getPrevious();
            if (temp != null) {
                chainHasPermission = !temp.hasPermission();
            }
        } while (temp != null && chainHasPermission);

        if (temp == null) {
            temp = this;
            do {
                temp = temp.getNext();
                if (temp != null) {
                    chainHasPermission = !temp.hasPermission();
                }
            } while (temp != null && chainHasPermission);
        }

        permission = chainHasPermission;
        return chainHasPermission;

    }

    private void losePermissionPrevious() {
        PermissionChainElement temp = this;

        do {
            temp = temp.getPrevious();
            if (temp != null) {
                temp.losePermission();
            }
        } while (temp != null);
    }
    
    private void losePermissionNext() {
        PermissionChainElement temp = this;

        do {
            temp = temp.getNext();
            if (temp != null) {
                temp.losePermission();
            }
        } while (temp != null);
    }
    
    public boolean hasPermission() {
        return permission;
    }
}
