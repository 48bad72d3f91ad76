package com.cymeza.customlibrary.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Semaphore;

/**
 * 
 * Class used for converting an audio source to a video file by creating a video stream which is created from a single image.<br>
 * <br>
 * To use this class, you have to follow these steps:<br>
 * 1) Create the class by calling the {@link Audio2VideoConverter#Audio2VideoConverter(Context, String, AudioVideoParameters, AudioSource, Bitmap) Audio2VideoConverter} constructor <br>
 * 2) Call {@link Audio2VideoConverter#configure(WritingProcessListener, WritingProcessListener) configure} to write the initial data in the output file. You have to call this function to start using the converter <br>
 * 3) Call {@link Audio2VideoConverter#start() start} to start the conversion process<br>
 * 4) You can {@link Audio2VideoConverter#pause() pause} or {@link Audio2VideoConverter#resume() resume} the conversion<br>
 * 5) Call {@link Audio2VideoConverter#stop() stop} to stop the conversion process and closing the output file. After this, the class can no longer be used to restart the conversion, unless it is reseted by calling 
 * {@link Audio2VideoConverter#reset() reset}<br>
 * <br>
 * When the converter reaches the stopped state, the {@link Audio2VideoConverter#reset() reset} function can be called to make the class reusable so that 
 * 3) through 5) can be used again for another conversion. The {@link Audio2VideoConverter#release() release} function should be used to release the resources
 * used in the conversion process, so that another converter instance can be created.<br>
 */
public class Audio2VideoConverter {
	
	/**
	 * Called when the mixer stops by itself rather than through stop().
	 */
	public interface AutomaticStopCallback {
		public void stopAutomatically();
	}
	
	/**
	 * Works only after construction, because the constructor creates audioVideoMixer. A null
	 * callback is allowed; the wrapper then does nothing.
	 */
	public void setAutomaticStopCallback(final AutomaticStopCallback automaticStopCallback) {
		audioVideoMixer.setAutomaticStopCallback(new AudioVideoMixer.AutomaticStopCallback() {
			
			@Override
			public void stopAutomatically() {
				if(automaticStopCallback != null)
					automaticStopCallback.stopAutomatically();
			}
		});
	}
	
	public static final String DIR_NAME = "a2vConv/";
	/**
	 * Shared by all instances and incremented for each temp file, so every file gets its own name.
	 */
	private static volatile int fileCounter = 0;
	
	private AudioVideoParameters audioVideoParameters;
	private AudioSource audioSource;
	private Yuv420BufferWriterWithDataProvider yuv420BufferWriter;
	private AudioVideoMixer audioVideoMixer;
	private RgbDataWriter rgbDataWriter;
	private Context mContext;
	private Bitmap screenImage;
	private long audioTime;
	private String destinationPath;
	private WritingProcessListener audioProcessListener;
	private WritingProcessListener videoProcessListener;
	/**
	 * A single permit, so state checks and changes in the public methods run one at a time.
	 */
	private Semaphore statusModifier;
	
	/**
	 * Allowed transitions: INITIALIZED to CONFIGURED through configure, then STARTED through
	 * start. STARTED and PAUSED switch through pause and resume. Either one goes to STOPPED
	 * through stop. STOPPED goes back to INITIALIZED through reset, or to RELEASED through
	 * release.
	 */
	protected static final int AU2VI_INITIALIZED = 0;
	protected static final int AU2VI_CONFIGURED = 1;
	protected static final int AU2VI_STARTED = 2;
	protected static final int AU2VI_PAUSED = 3;
	protected static final int AU2VI_RELEASED= 4;
	protected static final int AU2VI_STOPPED = -1;
	

	private int a2vConvStatus;
	
	/**
	 * Create an Audio2VideoConverter
	 * @param mContext Application Context
	 * @param destinationPath Output file path for the conversion to video
	 * @param audioVideoParameters AudioVideoParameters to use for the muxing of the audio and video source
	 * @param audioSource audio source from which the audio data is obtained  
	 * @param screenImage Bitmap representing the image to use for the output video stream
	 * @throws IOException when the conversion fails to initialize
	 * @throws IllegalArgumentException when the time of the AudioSource is unknown
	 */
	public Audio2VideoConverter(Context mContext, String destinationPath, AudioVideoParameters audioVideoParameters, AudioSource audioSource, Bitmap screenImage) throws IOException, IllegalArgumentException {
		
		this.audioVideoParameters = audioVideoParameters;
		this.audioSource = audioSource;
		this.destinationPath = destinationPath;
		this.mContext = mContext;
		this.screenImage = screenImage;
		
		// Temp files from getNameForTempFile go in this directory. All converters share it.
		File outDir = new File(mContext.getFilesDir(), Audio2VideoConverter.DIR_NAME);
		
		if(!outDir.exists())
			outDir.mkdirs();
		
		statusModifier = new Semaphore(1);
		
		a2vConvStatus = AU2VI_INITIALIZED;
		
		// The source's audio settings overwrite any the caller set, in the same parameters object
		// the caller passed in.
		AudioVideoParameters audioSorceParameters = audioSource.getAudioParameters();
		this.audioVideoParameters.audio_number_of_channels = audioSorceParameters.audio_number_of_channels;
		this.audioVideoParameters.audio_bit_rate = audioSorceParameters.audio_bit_rate;
		this.audioVideoParameters.audio_sample_rate = audioSorceParameters.audio_sample_rate;
		
		// Must be read before initVideoBufferWriter, which derives the frame count from audioTime.
		audioTime = audioSource.getTotalTimeInMillisec();
		if(audioTime <= 0)
			throw new IllegalArgumentException("The time of the audio source must be known.");
		// The order matters: this sets video_width and video_height in the parameters before the
		// mixer is built from them.
		initVideoBufferWriter(mContext, screenImage);
		initAudioVideoMixer(destinationPath);
	}
	
	/**
	 * Returns the parameters being used for the muxing of the audio and video streams
	 * @return AudioVideoParameters, audio and video parameters as a clone of those that have been defined in the constructor
	 */
	public AudioVideoParameters getAudioVideoParameters() {
		// The caller gets a clone, so changing the result cannot alter the parameters in use.
		return audioVideoParameters.clone();
	}
	
	public void setOnStopCallback(final AudioVideoMixer.OnStopCallback onStopCallback) {
		audioVideoMixer.setOnStopCallback(new AudioVideoMixer.OnStopCallback() {
			
			@Override
			public void onStop() {
				// A stop reported by the mixer, automatic or not, moves this converter to STOPPED,
				// so reset and release are allowed afterwards.
				if(a2vConvStatus != AU2VI_STOPPED)
					a2vConvStatus = AU2VI_STOPPED;
				// onStopCallback must not be null; unlike setAutomaticStopCallback, there is no
				// null check here.
				onStopCallback.onStop();
			}
		});
	}
	
	/**
	 * Get the audio time of the audio source in milliseconds
	 * @return returns the time of the audio source
	 */
	public long getAudioTimeInMillisec() {
		return audioTime;
	}
	
	/**
	 * Configures and prepares the underlying conversion process
	 * @param audioProcessListener WritingProcessListener for the audio stream
	 * @param videoProcessListener WritingProcessListener for the video stream
	 * @throws IllegalStateException if the converter is not in the INITIALIZED state
	 * @throws EOFReachedException if an end of data occurs while writing the initial data
	 * @throws InputBufferUnavailableException if no input buffer can be obtained while writing the initial data
	 * @throws UnexpectedBehaviourException When an unexpected behaviour occurs.   
	 */
	public void configure(WritingProcessListener audioProcessListener, WritingProcessListener videoProcessListener) throws IllegalStateException, MediaWriter.EOFReachedException, MediaWriter.InputBufferUnavailableException, MediaWriter.UnexpectedBehaviourException {
		
		boolean acquired = false;
		try {
			// If the wait is interrupted, the method returns normally and the state is unchanged.
			statusModifier.acquire();
			acquired = true;
			if(a2vConvStatus != AU2VI_INITIALIZED)
				throw new IllegalStateException("The Audio2VideoConverter is not in the initialized state. State: " + getState());
			
			this.audioProcessListener = audioProcessListener;
			this.videoProcessListener = videoProcessListener;
			
			// If this throws, the state stays INITIALIZED, so configure can be called again.
			doConfigure();
			a2vConvStatus = AU2VI_CONFIGURED;
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if(acquired)
				statusModifier.release();
		}
						
	}
	
	
	/**
	 * Resets the muxing process, leaving the class ready to restart another muxing with the same audioSource and screenImage
	 * @throws IOException if an I/O error occurs while resetting
	 * @throws IllegalStateException if the converter is not in the STOPPED state, so if its state is not the result of a call to the stop function
	 */
	public void reset() throws IllegalStateException, IOException {
		
		boolean acquired = false;
		try {
			statusModifier.acquire();
			acquired = true;
			if(a2vConvStatus != AU2VI_STOPPED)
				throw new IllegalStateException("The Audio2VideoConverter is not in the stopped state. State: " + getState());
			
			doReset();
			// After reset, configure must be called again before start.
			a2vConvStatus = AU2VI_INITIALIZED;
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if(acquired)
				statusModifier.release();
		}
		
	}
	
	/**
	 * Starts the muxing process from the state CONFIGURED
	 * @throws IllegalStateException if the converter is not in the CONFIGURED state 
	 * @see {@link Audio2VideoConverter#configure(WritingProcessListener, WritingProcessListener) configure}
	 */
	public void start() throws IllegalStateException {
		boolean acquired = false;
		try {
			statusModifier.acquire();
			acquired = true;
			if(a2vConvStatus != AU2VI_CONFIGURED)
				throw new IllegalStateException("The Audio2VideoConverter is not in the configured state. State: " + getState());
			
			doStart();
			a2vConvStatus = AU2VI_STARTED;
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if(acquired)
				statusModifier.release();
		}
	}
	
	/**
	 * Pauses the muxing of the audio and video source
	 * @throws IllegalStateException if the converter is not in the STARTED state
	 * @see {@link Audio2VideoConverter#start() start} 
	 */
	public void pause() throws IllegalStateException {
		
		boolean acquired = false;
		try {
			statusModifier.acquire();
			acquired = true;
			if(a2vConvStatus != AU2VI_STARTED)
				throw new IllegalStateException("The Audio2VideoConverter is not in the started state. State: " + getState());
			
			doPause();
			a2vConvStatus = AU2VI_PAUSED;
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if(acquired)
				statusModifier.release();
		}
		
	}
	
	/**
	 * Stops the muxing process, stopping the writing of the audio and video source and closing the destination file
	 * @throws IllegalStateException if the converter is neither in the STARTED nor in the PAUSED state.
	 * @see {@link Audio2VideoConverter#start() start}
	 */
	public void stop() throws IllegalStateException {
		
		boolean acquired = false;
		try {
			statusModifier.acquire();
			acquired = true;
			// Stop is accepted from PAUSED as well as STARTED.
			if(a2vConvStatus != AU2VI_STARTED && a2vConvStatus != AU2VI_PAUSED)
				throw new IllegalStateException("The Audio2VideoConverter is not in the started state. State: " + getState());
			
			doStop();
			a2vConvStatus = AU2VI_STOPPED;
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if(acquired)
				statusModifier.release();
		}
	}
	
	/**
	 * Resumes the muxing of the audio and video source
	 * @throws IllegalStateException if the converter is not in the PAUSED state 
	 * @see {@link Audio2VideoConverter#pause() pause}
	 */
	public void resume() throws IllegalStateException {
		
		boolean acquired = false;
		try {
			statusModifier.acquire();
			acquired = true;
			if(a2vConvStatus != AU2VI_PAUSED)
				throw new IllegalStateException("The Audio2VideoConverter is not in the paused state. State: " + getState());
			
			doResume();
			a2vConvStatus = AU2VI_STARTED;
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if(acquired)
				statusModifier.release();
		}
		
	}
	
	/**
	 * Releases the resources used during the muxing process, when this controller is no longer needed
	 * @throws IllegalStateException if the controller is not in the STOPPED state
	 */
	public void release() throws IllegalStateException {
		
		boolean acquired = false;
		try {
			statusModifier.acquire();
			acquired = true;
			if(a2vConvStatus != AU2VI_STOPPED)
				throw new IllegalStateException("The Audio2VideoConverter is not in the stopped state. State: " + getState());
			
			doRelease();
			a2vConvStatus = AU2VI_RELEASED;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if(acquired)
				statusModifier.release();
		}
	}
	
	/**
	 * Clears the directory use by this controller for its temporary files
	 */
	public void clearTempFiles() {
		
		// The directory is shared, so this deletes the temp files of every converter in the
		// process, not just this one's. Delete results are ignored.
		File outDir = new File(mContext.getFilesDir(), Audio2VideoConverter.DIR_NAME);
		File[] fileList = outDir.listFiles();
		
		for(int i = 0; i < fileList.length; i++) {
			fileList[i].delete();
		}
		
	}
	
	
	private void doConfigure() throws IllegalStateException, MediaWriter.EOFReachedException, MediaWriter.InputBufferUnavailableException, MediaWriter.UnexpectedBehaviourException {
		// The audio writer is fetched from the source on each configure, so a reset source
		// supplies a fresh one.
		audioVideoMixer.configure(audioSource.getAudioBufferWriter(), yuv420BufferWriter);
	}
	
	private void doReset() throws IOException {
		// The source is reset, the video side gets new temp files and a new writer thread, and the
		// mixer reopens the same destination path.
		audioSource.reset();
		initVideoBufferWriter(mContext, screenImage);
		audioVideoMixer.reset(destinationPath);
	}
	
	private void doStart() {
		audioVideoMixer.start(audioProcessListener, videoProcessListener);
	}
	
	private void doPause() {
		audioVideoMixer.pause();
	}
	
	private void doStop() {
		audioVideoMixer.stop();
	}
	
	private void doResume() {
		audioVideoMixer.resume();
	}
	
	private void doRelease() {
		audioSource.release();
		rgbDataWriter.dispose();
	}
	
	private void initVideoBufferWriter(Context context, Bitmap screenImage) throws IOException {
		// The bitmap size becomes the video size. It must be set before the converter and the
		// mixer read it.
		audioVideoParameters.video_width = screenImage.getWidth();
		audioVideoParameters.video_height = screenImage.getHeight();
				
		// The size getters read the parameters at call time rather than keeping a copy.
		RgbToYuv420PlanarImageConverter rgbToYuvConverter = new RgbToYuv420PlanarImageConverter(new File(context.getFilesDir(), getNameForTempFile())) {
			
			@Override
			protected int getWidth() {
				return audioVideoParameters.video_width;
			}
			
			@Override
			protected int getHeight() {
				return audioVideoParameters.video_height;
			}
			
			@Override
			protected boolean hasAlphaChannel() {
				return true;
			}
		};

		rgbDataWriter = new RgbDataWriter(rgbToYuvConverter, screenImage, new File(context.getFilesDir(), getNameForTempFile()), 3);
		rgbDataWriter.setRunThread(true);
		// The RGB writer runs on its own thread. doRelease disposes the latest one.
		new Thread(rgbDataWriter, "RGB buffer writer.").start();
		
		// Frames = duration in ms × frame rate / 1000, with the fraction dropped. For example,
		// 90,000 ms at 30 fps gives 2700 frames, and 1,001 ms at 30 fps gives 30.
		int totalFrames = (int) (((double) audioTime * audioVideoParameters.video_frame_rate) / 1000d);
		
		Yuv420BufferWriter.OnEndOfDataListener endOfDataListener = new Yuv420BufferWriter.OnEndOfDataListener() {
			
			@Override
			public void onEndOfData() {
				System.out.println("EOD");				
			}
		};
		
		yuv420BufferWriter = new Yuv420BufferWriterWithDataProvider(audioVideoParameters.video_width, audioVideoParameters.video_height,
				totalFrames, audioVideoParameters.video_frame_rate,
				audioVideoParameters.video_key_frame_interval_sec, endOfDataListener,
				rgbToYuvConverter);
	}
	
	private void initAudioVideoMixer(String destinationPath) throws IOException {
		audioVideoMixer = new AudioVideoMixer(destinationPath, audioVideoParameters);
	}
	
	private String getNameForTempFile() {
		// The name is relative and includes DIR_NAME, so new File(getFilesDir(), name) lands in
		// the temp directory, for example "a2vConv/0", then "a2vConv/1".
		synchronized (Audio2VideoConverter.class) {
			return Audio2VideoConverter.DIR_NAME + (fileCounter++);
		}
	}
	
	private String getState() {
		switch(a2vConvStatus) {
		case AU2VI_CONFIGURED:
			return "CONFIGURED";
		case AU2VI_INITIALIZED:
			return "INITIALIZED";
		case AU2VI_PAUSED:
			return "PAUSED";
		case AU2VI_RELEASED:
			return "RELEASED";
		case AU2VI_STARTED:
			return "STARTED";
		case AU2VI_STOPPED:
			return "STOPPED";
		default:
			// An unknown state is reported as "-2147483648".
			return Integer.MIN_VALUE + "";
		
		}
	}
	
	
	
}
