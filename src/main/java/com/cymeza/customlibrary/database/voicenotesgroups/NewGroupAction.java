/*
 * Shows a text-input dialog and, when the user confirms, creates a group with the typed name and
 * no icon, then notifies the manager's observers. The two-argument overload passes style 0.
 */
package com.cymeza.customlibrary.database.voicenotesgroups;

import com.cymeza.sqlitedatabase.voicenotesgroups.VoiceNotesGroupManager;
import android.content.Context;

import com.cymeza.customlibrary.graphics.ChooseStringDialog;

public class NewGroupAction {

    public static void createNewGroup(Context context, VoiceNotesGroupManager manager, int style) {
        final VoiceNotesGroupManager finalManager = manager;
        ChooseStringDialog chooseStringDialog = new ChooseStringDialog(context);
        chooseStringDialog.setOnAfterYesButtonListener(new ChooseStringDialog.OnAfterYesButtonListener() {
            @Override
            public void onYesButtonPressed(String input) {
                // createNewGroup marks the manager changed only after a successful save, so
                // notifyObservers then reaches the observers. If the save throws, the exception
                // leaves the listener and no notification is sent.
                finalManager.createNewGroup(input, null);
                finalManager.notifyObservers();
            }
        });
        chooseStringDialog.setStyle(style);
        chooseStringDialog.showDialog();
    }

    public static void createNewGroup(Context context, VoiceNotesGroupManager manager) {
        createNewGroup(context, manager, 0);
    }
}
