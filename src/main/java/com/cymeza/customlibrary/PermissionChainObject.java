/*
 * Implemented by objects that carry a PermissionChainElement, which can be read and replaced.
 */
package com.cymeza.customlibrary;

public interface PermissionChainObject {
    public PermissionChainElement getPermissionChainElement();
    public void setPermissionChainElement(PermissionChainElement permissionChainElement);
}
