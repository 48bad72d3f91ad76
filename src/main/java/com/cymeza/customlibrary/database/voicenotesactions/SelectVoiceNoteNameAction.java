/*
 * Shows a text dialog prefilled with a voice note's name and, when Yes is pressed, stores the
 * entered name in the record and saves it through the DAO.
 */
package com.cymeza.customlibrary.database.voicenotesactions;

import android.content.Context;

import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.VoiceNoteRecord;
import com.cymeza.customlibrary.graphics.ChooseStringDialog;

public class SelectVoiceNoteNameAction {
	public SelectVoiceNoteNameAction() {}
	
	public static void selectVoiceNotesName(Context context, VoiceNoteRecord voiceNote,
											GeneralDao generalDao) {
		ChooseStringDialog textDialog = new ChooseStringDialog(context, voiceNote.getName());
        textDialog.setOnAfterYesButtonListener(new ChooseStringDialog.OnAfterYesButtonListener() {
            @Override
            public void onYesButtonPressed(String name) {
                // There is no completion listener and no No-button handler, so the caller is not
                // told when the rename is done or cancelled.
                voiceNote.setName(name);
                generalDao.update(voiceNote);
            }
        });
		textDialog.showDialog();
	}
}
