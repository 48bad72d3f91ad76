/*
 * Receives the path of the folder whose selection the user cancelled.
 */
package com.cymeza.customlibrary.file.storageaccess;

public interface OnSelectingUriCancelledListener {
    void onSelectingUriCancelled(String uriThatShouldBeSelected);
}
