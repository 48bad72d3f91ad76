package com.cymeza.sqlitedatabase.voicenotesgroups;

import android.app.Activity;
import android.content.Intent;

import com.obdatec.utility.android.intent.ImagePathPicker;

/**
 * The class that implements the action of the selection of an icon
 * for an instance of {@link GroupRecord}.
 *
 */
public class SelectGroupIconAction {

    protected GroupRecord currentGroup;
    protected ImagePathPicker picker;
    protected VoiceNotesGroupManager manager;


    /**
     * Constructs a new {@link SelectGroupIconAction}.
     * @param picker: The picker that will be used to pick the image file path.
     * @param manager: The VoiceNotesGroupManager instance that
     * handles the groups and that will be notified when the action
     * is terminated.
     */
    public SelectGroupIconAction(ImagePathPicker picker, VoiceNotesGroupManager manager) {
        this.picker = picker;
        this.manager = manager;
    }


    /**
     * This method starts the selection of the icon for the group.
     * @param group: The group for which an icon will be set.
     */
    public void selectGroupIcon(GroupRecord group) {
        // Only one group can be pending, because a later call replaces it.
        currentGroup = group;
        picker.pickImagePath();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == picker.getRequestCode()) {
                // Without a pending group or a manager, the picker result is not read and nothing
                // changes.
                if (currentGroup != null) {
                    if (manager != null) {
                        String iconFilePath = picker.onActivityResult(requestCode, resultCode, data);
                        currentGroup.setIconFilePath(iconFilePath);
                        // The group is updated before observers are notified, so they see the new
                        // icon path.
                        manager.update(currentGroup);
                        manager.notifyObservers();
                    } 
                }
            }
        }
    }
}
