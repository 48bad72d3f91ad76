/*
 * Shows a text dialog and saves the entered text to voice notes. Shorter overloads fill in style 0
 * and no listener. The single-note path prefills the dialog with the note's description, then
 * writes the new value back to the record and saves it. The list path shows an empty dialog and
 * writes the text to the some_text column of every listed note in one update. Both paths call
 * onSuccess after saving when Yes is pressed and onFail when No is pressed, if a listener was
 * given.
 */
package com.cymeza.customlibrary.database.voicenotesactions;

import com.cymeza.sqlitedatabase.voicenotesactions.OnActionCompleteListener;
import android.content.ContentValues;
import android.content.Context;

import com.cymeza.customlibrary.R;
import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.VerticalOrDBFilter;
import com.cymeza.sqlitedatabase.VoiceNoteRecord;
import com.cymeza.sqlitedatabase.VoiceNoteTable;
import com.cymeza.customlibrary.graphics.ChooseStringDialog;

import java.util.List;

public class SelectVoiceNoteAdditionalTextAction {

	public static void selectVoiceNotesAdditionalText(Context context, VoiceNoteRecord voiceNote,
													  GeneralDao generalDao) {
		// Style 0 is passed to setStyle unchanged, and with a null listener neither callback
		// fires.
		selectVoiceNotesAdditionalText(context, voiceNote, generalDao, 0, null);
	}

	public static void selectVoiceNotesAdditionalText(Context context, VoiceNoteRecord voiceNote,
													  GeneralDao generalDao, int style) {
		selectVoiceNotesAdditionalText(context, voiceNote, generalDao, style, null);
	}

	public static void selectVoiceNotesAdditionalText(Context context, VoiceNoteRecord voiceNote,
													  GeneralDao generalDao, int style,
													  final OnActionCompleteListener listener) {
		// The dialog opens with the note's current description, so confirming without edits writes
		// the same value back.
		ChooseStringDialog textDialog = new ChooseStringDialog(context, voiceNote.getDescription());
		textDialog.setStyle(style);
        textDialog.setOnAfterYesButtonListener(new ChooseStringDialog.OnAfterYesButtonListener() {
            @Override
            public void onYesButtonPressed(String description) {
                // The record is changed in memory before the update, so the caller's object holds
                // the new description even if saving fails.
                voiceNote.setDescription(description);
                generalDao.update(voiceNote);
				// onSuccess runs only after the update returns; if the update throws, it is not
				// reached.
				if(listener != null) {
					listener.onSuccess();
				}
            }
        });
		textDialog.setTitle(context.getResources().getString(R.string.text_dialog_edit_title));
		textDialog.setOnAfterNoButtonListener(new ChooseStringDialog.OnAfterNoButtonListener() {
			@Override
			public void onNoButtonPressed() {
				if(listener != null) {
					listener.onFail();
				}
			}
		});
        textDialog.showDialog();
	}
	
	public static void selectVoiceNotesAdditionalText(Context context, final List<VoiceNoteRecord> voiceNotes,
													  final GeneralDao generalDao) {
		selectVoiceNotesAdditionalText(context, voiceNotes, generalDao, 0, null);
	}

	public static void selectVoiceNotesAdditionalText(Context context, final List<VoiceNoteRecord> voiceNotes,
													  final GeneralDao generalDao, int style) {
		selectVoiceNotesAdditionalText(context, voiceNotes, generalDao, style, null);
	}
	
	public static void selectVoiceNotesAdditionalText(Context context, final List<VoiceNoteRecord> voiceNotes,
													  final GeneralDao generalDao, int style,
													  final OnActionCompleteListener listener) {
		// No initial text is given here, because the listed notes may each hold different text.
		ChooseStringDialog textDialog = new ChooseStringDialog(context);
		textDialog.setStyle(style);
        textDialog.setOnAfterYesButtonListener(new ChooseStringDialog.OnAfterYesButtonListener() {
            @Override
            public void onYesButtonPressed(String additionalText) {
                // File paths are collected when Yes is pressed, not when the dialog opens, so the
                // list's contents at that moment decide which rows change.
                String[] voiceNotesFilePaths = new String[voiceNotes.size()];
                VoiceNoteRecord voiceNote;
                for(int i = 0; i < voiceNotes.size(); i++) {
                    voiceNote = voiceNotes.get(i);
                    if(voiceNote != null)
                        voiceNotesFilePaths[i] = voiceNote.getFilePath();
                }
                ContentValues dataToUpdate = new ContentValues();
                // A null result from the dialog is stored as SQL NULL rather than passed to put.
                if(additionalText == null) {
                    dataToUpdate.putNull("some_text");
                } else {
                    dataToUpdate.put("some_text", additionalText);
                }
                VerticalOrDBFilter filePathColumnIn = new VerticalOrDBFilter("file_path", voiceNotesFilePaths);
                generalDao.update(VoiceNoteTable.getTable(), dataToUpdate, filePathColumnIn);
				if(listener != null) {
					listener.onSuccess();
				}
            }
        });
		textDialog.setTitle(context.getResources().getString(R.string.text_dialog_edit_title));
		textDialog.setOnAfterNoButtonListener(new ChooseStringDialog.OnAfterNoButtonListener() {
			@Override
			public void onNoButtonPressed() {
				if(listener != null) {
					listener.onFail();
				}
			}
		});
        textDialog.showDialog();
	}
}
