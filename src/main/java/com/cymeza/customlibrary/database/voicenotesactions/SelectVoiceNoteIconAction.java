/*
 * Lets the user pick an image and stores its path as the icon of one voice note or of several.
 * selectVoiceNoteIcon or selectVoiceNotesIcon records the target and mode in fields, then starts
 * the picker. The host must pass onActivityResult and onResume on to this object. When a result
 * with RESULT_OK and the picker's request code comes back, the stored mode decides between a
 * record update and a bulk update by file path. Only one pick can be pending, because a second
 * select call replaces the stored target before the first result comes back.
 */
package com.cymeza.customlibrary.database.voicenotesactions;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;

import com.cymeza.customlibrary.ImagePathPicker;
import com.cymeza.customlibrary.database.GeneralDao;
import com.cymeza.customlibrary.database.VerticalOrDBFilter;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.database.VoiceNoteTable;

import java.util.List;

public class SelectVoiceNoteIconAction {
	
	protected ImagePathPicker picker;
	protected GeneralDao generalDao;
	
	/**
	 * Set by each select call and read in onActivityResult to choose which stored target gets the
	 * icon.
	 */
	protected boolean multipleVoiceNotes;
	protected VoiceNoteRecord currentVoiceNote;
	protected List<VoiceNoteRecord> currentVoiceNoteList;
	
	protected OnIconSelectedListener onIconSelectedListener;
	
	public void setOnIconSelectedListener(OnIconSelectedListener listener) {
		onIconSelectedListener = listener;
	}
	
	public interface OnIconSelectedListener {
		void onIconSelected();
	}
	
	public SelectVoiceNoteIconAction(ImagePathPicker picker, GeneralDao generalDao) {
		this.picker = picker;
		this.generalDao = generalDao;
	}
	
	/**
	 * The note must be stored before the picker starts, because the result comes back later
	 * through onActivityResult.
	 */
	public void selectVoiceNoteIcon(VoiceNoteRecord voiceNote) {
		multipleVoiceNotes = false;
		currentVoiceNote = voiceNote;
		picker.pickImagePath();
	}
	
	public void selectVoiceNotesIcon(List<VoiceNoteRecord> voiceNotes) {
		multipleVoiceNotes = true;
		currentVoiceNoteList = voiceNotes;
		picker.pickImagePath();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			// Results for other request codes are ignored, so this object can share
			// onActivityResult with other handlers.
			if(requestCode == picker.getRequestCode()) {
				// The picker turns the result intent into a file path; that path is written as is.
				String iconPath = picker.onActivityResult(requestCode, resultCode, data);
				
				if(multipleVoiceNotes) {
					setMultipleVoiceNotesIcon(iconPath);
				} else {
					setSingleVoiceNoteIcon(iconPath);
				}
			}
		}
	}
	
	/**
	 * Forwarded so the picker can run its own resume handling; a null picker is skipped.
	 */
	public void onResume() {
		if(picker != null)
			picker.onResume();
	}
	
	/**
	 * The record's field is set before saving; the listener is called only when the update does
	 * not throw an SQLException.
	 */
	private void setSingleVoiceNoteIcon(String iconPath) {
		currentVoiceNote.setIconFilePath(iconPath);
		try {
			generalDao.update(currentVoiceNote);
			if(onIconSelectedListener != null){
				onIconSelectedListener.onIconSelected();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All notes in the stored list get the same icon path in one update matched by file path.
	 */
	private void setMultipleVoiceNotesIcon(String iconPath) {

		VerticalOrDBFilter filePathColumnIn = new VerticalOrDBFilter("file_path", getVoiceNotesFilePaths());
		ContentValues contentValuesToUpdate = new ContentValues();
		contentValuesToUpdate.put("icon_file_path", iconPath);
		
		try {
			generalDao.update(VoiceNoteTable.getTable(), contentValuesToUpdate, filePathColumnIn);
			if(onIconSelectedListener != null) {
				onIconSelectedListener.onIconSelected();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Each slot holds the path of the entry at the same index; a null entry leaves its slot null.
	 */
	private String[] getVoiceNotesFilePaths() {
		String[] voiceNotesFilePaths = new String[currentVoiceNoteList.size()];
		
		VoiceNoteRecord vnRecord;
		for(int i = 0; i < currentVoiceNoteList.size(); i++) {
			vnRecord = currentVoiceNoteList.get(i);
			if(vnRecord != null) {
				voiceNotesFilePaths[i] = vnRecord.getFilePath();
			}
		}
		
		return voiceNotesFilePaths;
	}

}
