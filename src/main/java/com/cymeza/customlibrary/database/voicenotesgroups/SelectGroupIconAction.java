/*
 * Lets the user pick an image for a group's icon through an ImagePathPicker and stores the chosen
 * path on the group. selectGroupIcon remembers the group and starts the picker. The host must then
 * forward its activity result to onActivityResult, which saves the path, updates the database and
 * notifies observers. Permission-chain handling is passed straight through to the picker.
 */
package com.cymeza.customlibrary.database.voicenotesgroups;

import android.app.Activity;
import android.content.Intent;

import com.cymeza.customlibrary.ImagePathPicker;
import com.cymeza.customlibrary.PermissionChainElement;
import com.cymeza.customlibrary.PermissionChainObject;

public class SelectGroupIconAction implements PermissionChainObject {

    protected ImagePathPicker picker;
    protected VoiceNotesGroupManager manager;
    protected GroupRecord currentGroup;

    public SelectGroupIconAction(ImagePathPicker picker, VoiceNotesGroupManager manager) {
        this.picker = picker;
        this.manager = manager;
    }

    public void selectGroupIcon(GroupRecord record) {
        // Kept until the result arrives. If another group is selected first, the icon goes to that
        // later group.
        this.currentGroup = record;
        picker.pickImagePath();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results, results for other request codes, and results that arrive
        // before any group was chosen.
        if(resultCode == Activity.RESULT_OK && requestCode == picker.getRequestCode() && currentGroup != null && manager != null) {
            // The picker turns the result intent into the path string that is stored.
            String chosenPath = picker.onActivityResult(requestCode, resultCode, data);
            currentGroup.setIconFilePath(chosenPath);
            // update marks the manager changed, which lets the following notifyObservers reach the
            // observers.
            manager.update(currentGroup);
            manager.notifyObservers();
        }
    }

    @Override
    public PermissionChainElement getPermissionChainElement() {
        return picker.getPermissionChainElement();
    }

    @Override
    public void setPermissionChainElement(PermissionChainElement element) {
        picker.setPermissionChainElement(element);
    }
}
