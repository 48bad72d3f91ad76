/*
 * Tracks audio and video writing progress as two slots of one MultiProcessProgressManager, slot 0
 * for audio and slot 1 for video, each fed by its own WritingProcessListener. Observers register
 * on that shared manager.
 */
package com.cymeza.customlibrary.media;

import com.obdatec.utility.buffers.BufferWriter;
import com.cymeza.customlibrary.processes.MultiProcessProgressManager;

import java.util.Observer;

public class Audio2VideoProgressManager {
	

	protected MultiProcessProgressManager processManager;
	protected WritingProcessListener audioListener;
	protected WritingProcessListener videoListener;
	
	public Audio2VideoProgressManager(int maxAudioProgress, int maxVideoProgress) {
		super();
		processManager = new MultiProcessProgressManager(new int[] {maxAudioProgress, maxVideoProgress});
		audioListener = new ProcessListener(0);
		videoListener = new ProcessListener(1);
	}
	
	public WritingProcessListener getAudioListener() {
		return audioListener;
	}
	
	public WritingProcessListener getVideoListener() {
		return videoListener;
	}
	
	public void addObserver(Observer observer) {
		processManager.addObserver(observer);
	}
	
	public void deleteObserver(Observer observer) {
		processManager.deleteObserver(observer);
	}
	
	public void setMaxValues(int audioMax, int videoMax) {
		processManager.setMaxValue(new int[] {audioMax, videoMax});
		// The listeners are replaced, so progress restarts at zero, and listeners handed out
		// earlier are no longer the ones returned.
		audioListener = new ProcessListener(0);
		videoListener = new ProcessListener(1);
	}
	
	public int getMaxValue() {
		return processManager.getMax();
	}
	
	private class ProcessListener implements WritingProcessListener {
		
		private int currentProgress = 0;
		private int index;
		
		public ProcessListener(int index) {
			this.index = index;
		}

		@Override
		public void update(BufferWriter bufferWriter, int amount) {
			// Integer division on each call drops any remainder; for example, amounts of 2500 and
			// 800 add 2 and 0, so progress is counted in thousands.
			currentProgress += (amount / 1000);
			processManager.updateProgress(currentProgress, index);
		}
		
	}

}
