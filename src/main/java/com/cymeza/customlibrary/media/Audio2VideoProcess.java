/*
 * Wraps an Audio2VideoConverter in the start, pause, resume and stop controls of
 * UserControlForProcess, and feeds its progress to an optional Observer. The constructor
 * configures the converter, so the converter it receives must still be INITIALIZED. When the
 * converter stops by itself, this process stops and then calls OnProcessFinished.
 */
package com.cymeza.customlibrary.media;

import com.cymeza.customlibrary.processes.UserControlForProcess;

import java.util.Observer;
import java.util.concurrent.Semaphore;

public class Audio2VideoProcess extends UserControlForProcess {
	
	public interface OnProcessFinished {
		public void onProcessFinished();
	}
	
	private Audio2VideoConverter converter;
	private Audio2VideoProgressManager progressManager;
	private Observer mObserver;
	private Semaphore semaphore;

	public Audio2VideoProcess(Audio2VideoConverter converter, AudioVideoParameters audioVideoParameters, Observer mObserver, final OnProcessFinished onProcessFinished) throws IllegalStateException, MediaWriter.EOFReachedException, MediaWriter.InputBufferUnavailableException, MediaWriter.UnexpectedBehaviourException {
		super();
		this.converter = converter;
		converter.setAutomaticStopCallback(new Audio2VideoConverter.AutomaticStopCallback() {
			
			@Override
			public void stopAutomatically() {
				Audio2VideoProcess.this.stop();
				if(onProcessFinished != null)
					onProcessFinished.onProcessFinished();
			}
		});
		// The audio maximum is the total sample count over all channels divided by 1000, matching
		// the listeners that add amount/1000; for example, 10000 ms at 48000 Hz stereo gives 960.
		int maxAudio = (int) ((converter.getAudioTimeInMillisec() * audioVideoParameters.audio_sample_rate * audioVideoParameters.audio_number_of_channels) / 1000 / 1000);
		// The video maximum is the total YUV420 byte count (1.5 bytes per pixel) divided by 1000;
		// for example, 640x480 at 30 fps for 10000 ms gives 138240.
		int maxVideo = (int) (audioVideoParameters.video_height * audioVideoParameters.video_width * 1.5 * audioVideoParameters.video_frame_rate * converter.getAudioTimeInMillisec() / 1000.0 / 1000.0);
		this.progressManager = new Audio2VideoProgressManager(maxAudio, maxVideo);
		this.mObserver = mObserver;
		if(mObserver != null)
			progressManager.addObserver(mObserver);
		converter.configure(progressManager.getAudioListener(), progressManager.getVideoListener());
		semaphore = new Semaphore(1);
	}
	
	@Override
	public boolean start() throws IllegalStateException {
		return super.start();
	}
	
	@Override
	public boolean pause() throws IllegalStateException {
		return super.pause();
	}
	
	@Override
	public boolean resume() throws IllegalStateException {
		// This calls the converter directly instead of super.resume, and tryAcquire makes an
		// overlapping resume return false at once rather than wait.
		boolean resumeCall = semaphore.tryAcquire();
		if(resumeCall) {
			try {
				converter.resume();
			} finally {
				semaphore.release();
			}
		}
		return resumeCall;
	}
	
	@Override
	public boolean stop() throws IllegalStateException {
		return super.stop();
	}
	
	@Override
	protected void doStart() throws IllegalStateException {
		converter.start();
	}
	
	@Override
	protected void doPause() throws IllegalStateException {
		converter.pause();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This stays empty because resume drives the converter itself.
	 */
	@Override
	protected void doResume() throws IllegalStateException {
	}
	
	@Override
	protected void doStop() throws IllegalStateException {
		// Releasing right after stopping moves the converter to RELEASED, so it cannot be reset
		// and reused through this process.
		converter.stop();
		converter.release();
	}
	
	public void stopObserving() {
		if(mObserver != null)
			progressManager.deleteObserver(mObserver);
	}
	
	public void startObserving() {
		if(mObserver != null)
			progressManager.addObserver(mObserver);
	}

}
