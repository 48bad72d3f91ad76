/*
 * Opens a text dialog prefilled with the group's current name. On confirm, it renames the group in
 * memory, writes it to the database and notifies observers. The shorter overload uses style 0.
 */
package com.cymeza.customlibrary.database.voicenotesgroups;

import com.cymeza.sqlitedatabase.voicenotesgroups.GroupRecord;
import com.cymeza.sqlitedatabase.voicenotesgroups.VoiceNotesGroupManager;
import android.content.Context;

import com.cymeza.customlibrary.graphics.ChooseStringDialog;

public class SelectGroupNameAction {

    public static void selectGroupName(Context context, final GroupRecord group, final VoiceNotesGroupManager manager, int style) {
        ChooseStringDialog chooseStringDialog = new ChooseStringDialog(context, group.getName());
        chooseStringDialog.setOnAfterYesButtonListener(new ChooseStringDialog.OnAfterYesButtonListener() {
            @Override
            public void onYesButtonPressed(String input) {
                // The record passed in is changed in place, so a caller holding it sees the new
                // name even if the update then throws.
                group.setName(input);
                // update calls setChanged, which the following notifyObservers needs in order to
                // deliver anything.
                manager.update(group);
                manager.notifyObservers();
            }
        });
        chooseStringDialog.setStyle(style);
        chooseStringDialog.showDialog();
    }

    public static void selectGroupName(Context context, final GroupRecord group, final VoiceNotesGroupManager manager) {
        selectGroupName(context, group, manager, 0);
    }

}
