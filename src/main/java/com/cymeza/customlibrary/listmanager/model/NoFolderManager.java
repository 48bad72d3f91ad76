/*
 * Single callback that NoFolderFoundClickListener runs when the dialog's yes button is pressed.
 */
package com.cymeza.customlibrary.listmanager.model;

public interface NoFolderManager {
    void manageNoFolderFound();
}
