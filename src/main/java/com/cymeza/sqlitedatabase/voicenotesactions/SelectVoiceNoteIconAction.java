package com.cymeza.sqlitedatabase.voicenotesactions;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;

import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.VerticalOrDBFilter;
import com.cymeza.sqlitedatabase.VoiceNoteRecord;
import com.cymeza.sqlitedatabase.VoiceNoteTable;
import com.obdatec.utility.android.intent.ImagePathPicker;

import java.util.List;

/**
 * The class that implements the action of selecting an icon for a {@link VoiceNoteRecord}.
 *
 */
public class SelectVoiceNoteIconAction {

    /**
     * This state is kept between launching the picker and onActivityResult. Only one selection can
     * be pending, because a later call overwrites it.
     */
    protected List<VoiceNoteRecord> currentVoiceNoteList;
    protected VoiceNoteRecord currentVoiceNote;
    protected ImagePathPicker picker;
    protected GeneralDao generalDao;
    /**
     * This decides whether onActivityResult uses currentVoiceNote or currentVoiceNoteList.
     */
    protected boolean multipleVoiceNotes;
    protected OnIconSelectedListener onIconSelectedListener;
    

    /**
     * Set the listener for tracking the event of selecting an icon for some voice notes.
     * @param onIconSelectedListener: The {@link OnIconSelectedListener} for this class.
     */
    public void setOnIconSelectedListener(OnIconSelectedListener onIconSelectedListener) {
        this.onIconSelectedListener = onIconSelectedListener;
    }
    

    /**
     * Constructs a new {@link SelectVoiceNoteIconAction}.
     * @param picker: The {@link ImagePathPicker} to be used to select the image file path.
     * @param generalDao: The {@link GeneralDao} to interface with the voice notes database.
     */
    public SelectVoiceNoteIconAction(ImagePathPicker picker, GeneralDao generalDao) {
        this.picker = picker;
        this.generalDao = generalDao;
    }


    /**
     * This method is responsible for selecting an icon for a single {@link VoiceNoteRecord}.
     * @param voiceNote: The {@link VoiceNoteRecord} for which an icon will be set.
     */
    public void selectVoiceNoteIcon(VoiceNoteRecord voiceNote) {
        multipleVoiceNotes = false;
        currentVoiceNote = voiceNote;
        // The chosen path arrives later through onActivityResult, which the host must forward
        // here.
        picker.pickImagePath();
    }


    /**
     * This method is responsible for selecting an icon for multiple voice notes.
     * @param voiceNotes: The list of {@link VoiceNoteRecord} for which an icon will be set.
     */
    public void selectVoiceNotesIcon(List<VoiceNoteRecord> voiceNotes) {
        multipleVoiceNotes = true;
        currentVoiceNoteList = voiceNotes;
        picker.pickImagePath();
    }


    /**
     * Cancelled results and other request codes are ignored, and the pending state is left
     * unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == picker.getRequestCode()) {
                String iconFilePath = picker.onActivityResult(requestCode, resultCode, data);
                if (multipleVoiceNotes)
                {
                    setMultipleVoiceNotesIcon( iconFilePath);
                }
                else
                {
                    setSingleVoiceNoteIcon( iconFilePath);
                }
            }
        }
    }


    /**
     * The record takes the new path before the update. On SQLException the listener is not called,
     * but the record still holds the new path.
     */
    private void setSingleVoiceNoteIcon(String iconFilePath) {
        currentVoiceNote.setIconFilePath(iconFilePath);
        try {
            generalDao.update(currentVoiceNote);
            if (onIconSelectedListener != null) {
                onIconSelectedListener.onIconSelected();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the database rows change here; the records in currentVoiceNoteList are not modified.
     */
    private void setMultipleVoiceNotesIcon(String iconFilePath) {
        String[] voiceNotesFilePaths = getVoiceNotesFilePaths();
        VerticalOrDBFilter filter = new VerticalOrDBFilter("file_path", voiceNotesFilePaths);
        ContentValues cv = new ContentValues();
        cv.put("icon_file_path", iconFilePath);
        try {
            generalDao.update(VoiceNoteTable.getTable(), cv, filter);
            if (onIconSelectedListener != null) {
                onIconSelectedListener.onIconSelected();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * The array keeps list order. A null entry leaves its slot null.
     */
    private String[] getVoiceNotesFilePaths() {
        String[] fileNames = new String[currentVoiceNoteList.size()];
        for (int i = 0; i < fileNames.length; i++) {
            VoiceNoteRecord voiceNote = currentVoiceNoteList.get(i);
            if (voiceNote != null) {
                fileNames[i] = voiceNote.getFilePath();
            }
        }
        return fileNames;
    }


    /**
     * This is called only after the icon path has been stored without an SQLException.
     */
    public interface OnIconSelectedListener {

        void onIconSelected();

    }

}
