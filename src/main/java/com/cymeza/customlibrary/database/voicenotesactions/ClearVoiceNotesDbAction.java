/*
 * Removes voice-note rows whose audio file is no longer on disk, after asking for permission to
 * read external storage. clearVnDb starts the permission request, and the host activity must pass
 * its permission results to onRequestPermissionsResult. Once every permission is granted, a
 * ClearDbRunnable scans all voice-note records. It runs on a new thread or on the calling thread,
 * as set by setIfRunningInAnotherThread. It then notifies the optional OnDbClearedListener.
 */
package com.cymeza.customlibrary.database.voicenotesactions;

import android.Manifest;
import android.app.Activity;

import com.cymeza.customlibrary.GeneralPermissionRequester;
import com.cymeza.sqlitedatabase.GeneralDao;
import com.cymeza.sqlitedatabase.Record;
import com.cymeza.sqlitedatabase.VoiceNoteRecord;
import com.cymeza.sqlitedatabase.VoiceNoteTable;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ClearVoiceNotesDbAction {
	private GeneralPermissionRequester permissionRequester;
	private GeneralDao generalDao;
	
	private boolean isRunningInAnotherThread;
	private OnDbClearedListener onDbClearedListener;
	
	public void setOnDbClearedListener(OnDbClearedListener onDbClearedListener) {
		this.onDbClearedListener = onDbClearedListener;
	}
	
	public ClearVoiceNotesDbAction(Activity context, GeneralDao generalDao) {
		this.generalDao = generalDao;
        // The constructor body runs after field initializers, so permissionS is already set when
        // this array is built.
        permissionRequester = new GeneralPermissionRequester(context, new String[]
                {permissionS}) {
            @Override
            public void onAllPermissionGranted() {
                ClearDbRunnable clearDbRunnable = new ClearDbRunnable();
				// The flag is read when permission is granted, not when the object is built, so
				// setting it any time before that takes effect.
				if(isRunningInAnotherThread)
					new Thread(clearDbRunnable, "Clear db").start();
				else
					clearDbRunnable.run();
            }
        };
	}
	
	public void setIfRunningInAnotherThread(boolean runningInAnotherThread) {
		this.isRunningInAnotherThread = runningInAnotherThread;
	}
	
	private void clearDB() throws NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		// Each record from the voice-note table is cast to VoiceNoteRecord; the row is removed
		// when no file exists at its stored path.
		List<Record> vnRecords = generalDao.getAllRecords(VoiceNoteTable.getTable());
		VoiceNoteRecord vnRecord;
		for(int i = 0; i < vnRecords.size(); i++) {
			vnRecord = (VoiceNoteRecord)vnRecords.get(i);
			File voiceNoteFile = new File(vnRecord.getFilePath());
			if(!voiceNoteFile.exists()) {
				generalDao.remove(vnRecord);
			}
		}
	}
	
	private final String permissionS = Manifest.permission.READ_EXTERNAL_STORAGE;

	public void clearVnDb() {
		permissionRequester.requestPermissions();
	}
	
	/**
	 * Without this forwarding the requester never learns of the grant, and the clear never runs.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
	
	public interface OnDbClearedListener {
		void onDbCleared();
	}
	
	private class ClearDbRunnable implements Runnable {

		@Override
		public void run() {
			// The listener is called only after clearDB returns; on a reflection exception the
			// trace is printed and the listener is not called. With threading on, the callback
			// runs on the "Clear db" thread.
			try {
				clearDB();
				if(onDbClearedListener != null)
					onDbClearedListener.onDbCleared();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
	}
}
