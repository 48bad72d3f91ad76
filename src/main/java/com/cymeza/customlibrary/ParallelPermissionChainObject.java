/*
 * Implemented by objects that carry a ParallelPermissionChainElement, which can be read and
 * replaced.
 */
package com.cymeza.customlibrary;

public interface ParallelPermissionChainObject {
    public ParallelPermissionChainElement getParallelPermissionChainElement();
    public void setParallelPermissionChainElement(ParallelPermissionChainElement parallelPermissionChainElement);
}
