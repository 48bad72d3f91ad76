/*
 * Decodes an Ogg Opus source into PCM short arrays between a start and an end time. A
 * StoppableFileReader pushes byte chunks into a small queue, and an OpusDecoder drains that queue
 * into the caller's output queue. prepare must run first: it computes the end time if none was
 * given and seeks to the start. After that, start, stop and setStartTime switch decoding on and
 * off, and release ends the object. A one-permit semaphore serializes these commands; a seek keeps
 * the permit until the decoder reports status 1 or fails, and its completion callbacks release it.
 */
package com.cymeza.opuslibrary;

import android.content.Context;
import android.os.Handler;

import com.cymeza.customlibrary.DoWhenRunnable;
import com.obdatec.utility.MyUtility;
import com.obdatec.utility.file.SourceFromFile;
import com.cymeza.customlibrary.StoppableFileReader;
import com.obdatec.utility.AudioTime;
import com.obdatec.utility.file.FileExtensionValidator;
import com.obdatec.utility.file.OpusHeaderCondition;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Semaphore;

public class OpusReader
{

	/**
	 * Values stored in opusReaderStatus; getStatus returns 0 if interrupted, which is none of
	 * these.
	 */
	public static final int OR_STATUS_ERROR = -1;
	public static final int OR_STATUS_UNINITIALIZED = -2;
	public static final int OR_STATUS_CONFIGURING = 1;
	public static final int OR_STATUS_PAUSED = 2;
	public static final int OR_STATUS_EXECUTING = 3;
	public static final int OR_STATUS_RELEASED = 4;

	/**
	 * Chunk size in bytes for each array the file reader queues; these initializers run before the
	 * constructor bodies, so the reader is built with them.
	 */
	protected int byteArraySize = 1000;
	protected int inputQueueCapacity = 1;
	
	protected int opusReaderStatus = OR_STATUS_UNINITIALIZED;
	/**
	 * One permit, held for the whole span of a command, including the asynchronous end of a seek.
	 */
	protected Semaphore statusModifier;
	
	protected OpusDecoder decoder;
	protected StoppableFileReader fileReader;
	protected SourceFromFile source;
	
	/**
	 * When set, decoder configuration is posted to this handler instead of running on the caller's
	 * thread.
	 */
	protected Handler configureHandler;

	protected AudioTime startingTime = null;
	/**
	 * Stays null until prepare derives it from the file, unless a constructor received one.
	 */
	protected AudioTime endingTime = null;
	
	protected static final int DEBUG_NUMBER_OF_BYTES = 100;

	/**
	 * Validates the stream against its declared extension plus an Opus header check; a null start
	 * becomes time zero and a null end is computed later in prepare.
	 */
	public OpusReader(SourceFromFile source, AudioTime start, AudioTime end, ArrayBlockingQueue<short[]> outPutQueue, int sampleFreq) throws DecoderException, InterruptedException, IllegalArgumentException, IOException 
	{
		
		if (start == null) this.startingTime = new AudioTime(0);
		else this.startingTime = start;
		
		this.endingTime = end;
		
		String fileExtension = source.fileExtension;
		// An empty extension replaces null so the validator always gets a string.
		if (fileExtension == null) fileExtension = "";

		if (! FileExtensionValidator.validateFileExtension(source.sourceStream, fileExtension, new OpusHeaderCondition(null)) )
		{
			throw new IllegalArgumentException("The file has not an opus extension");
		}
		
		ArrayBlockingQueue<byte[]> inQueue = new ArrayBlockingQueue<>(inputQueueCapacity);
		this.source = source;
		this.fileReader = new StoppableFileReader(inQueue, this.source, byteArraySize);

		commonConstructor(inQueue, outPutQueue, sampleFreq);
	
	}

	public OpusReader(String filePath, AudioTime start, AudioTime end, ArrayBlockingQueue<short[]> outPutQueue, int sampleFreq) throws DecoderException, IOException, InterruptedException
	{

		if (start == null) 
		{
			this.startingTime = new AudioTime(0);
		}
		else 
		{
			this.startingTime = start;
		}
		this.endingTime = end;
		
		String fileExtension = SourceFromFile.getFileExtension(filePath);
		
		// An "opus" extension is accepted on the name alone; "ogg" or no extension is accepted
		// only if the file passes the Opus header check, so an .ogg holding another codec is
		// rejected; any other extension is rejected without opening the file.
		if (   ! "opus".equals(fileExtension)   )
		{
			if (   "ogg".equals(fileExtension) || "".equals(fileExtension)   )
			{
				if (   ! FileExtensionValidator.validateFileExtension(new File(filePath), new OpusHeaderCondition(null))   ) 
				{
					throw new IllegalArgumentException(filePath + " has not an opus extension");
				}		
			}
			else			
			{
				throw new IllegalArgumentException(filePath + " has not an opus extension");
			}
		}
		
		ArrayBlockingQueue<byte[]> inQueue = new ArrayBlockingQueue<>(inputQueueCapacity);
		this.source = new SourceFromFile((Context) null, filePath);
		this.fileReader = new StoppableFileReader(inQueue, this.source, byteArraySize);
		
		commonConstructor(inQueue, outPutQueue, sampleFreq);
		
	}
		
	/**
	 * Creates the decoder between the byte queue and the output queue; status -1 right after
	 * creation counts as failure, so the file reader is closed before throwing.
	 */
	private void commonConstructor(ArrayBlockingQueue<byte[]> inQueue, ArrayBlockingQueue<short[]> outpQueue, int sampleFreq) throws DecoderException, InterruptedException
	{
		
		
		this.statusModifier = new Semaphore(1);

		this.decoder = new OpusDecoder(inQueue, outpQueue, 10);
		this.decoder.setSampleFrequency(sampleFreq);
		if (this.decoder.getStatus() == -1)
		{
			this.fileReader.close();
			throw new DecoderException("Internal error while creating decoder. Decoder Error: " + this.decoder.getOpusDecoderError()); 
		}
		this.decoder.setSaveStateFeature(false);

		// At end of file the decoder is told no more data will come and the reader loop is told to
		// stop.
		this.fileReader.setEOFHandler(new StoppableFileReader.ErrorHandler() 
		{
			
			@Override
			public void manageError(StoppableFileReader reader) 
			{
				decoder.setEOFsignal(true);
				fileReader.setRunThread(false);
			}
		});
		
	}

	private void throwDebugException(String message)
	{
		String errorMessage = getFirstByteMessage();
		
		throw new RuntimeException(message + "\nError. File content:\n" + errorMessage);
	}

	/**
	 * Stops the file reader, waits up to about 51 ms for its thread to be waiting, then rewinds
	 * the source and renders its first bytes in hex, e.g. bytes 0x4F and -1 become " 4f ff". An
	 * IOException leaves the message built so far.
	 */
	private String getFirstByteMessage()
	{
		String errorMessage = "";

		this.fileReader.setRunThread(false);
		int i = 0;
		while ((! this.fileReader.isThreadWaiting() ) && (i <= 50))
		{
			try 
			{
				Thread.sleep(1);
				i++;
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		this.fileReader.stopThread();

		try {
			source.reset();

			byte[] tmpByteArray = new byte[DEBUG_NUMBER_OF_BYTES];
			int numberOfBytes = source.sourceStream.read(tmpByteArray);

			errorMessage = "number of byte read = " + numberOfBytes + "\n";

			for (int j = 0; j < 100; j++)
			{
				// Masking with 0xFF turns the signed byte into 0-255 before hex formatting.
				errorMessage += " " + Integer.toHexString(tmpByteArray[j] & 0xFF);
			}

		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		
		return errorMessage;
	}
	
	/**
	 * Marks the reader CONFIGURING, restarts the file reader and gives the decoder the target as a
	 * granule position before configuring. Only an IllegalStateException thrown here is caught;
	 * with a handler, configure runs later on the handler's thread.
	 */
	private void configureToStartingTime()
	{

		this.opusReaderStatus = OR_STATUS_CONFIGURING;
		fileReader.setRunThread(true);
		this.decoder.setStartingSample(this.startingTime.getTimeInGranulPosition());
		try 
		{
			if (this.configureHandler == null)
			{
				this.decoder.configure();
			}
			else
			{
				this.configureHandler.post(new Runnable() 
				{
					
					@Override
					public void run() {
						decoder.configure();
					}
				});
			}
			
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		}

	}

	/**
	 * Seeks to audioTime: the file reader is paused, its source and queued elements are reset, and
	 * the decoder is reset and flushed before configuring, so no data from the old position
	 * reaches the output. The caller must hold the permit; the callbacks release it.
	 */
	private void doSetStartTime(AudioTime audioTime, final int stat)
	{
		
		this.startingTime = audioTime;

		fileReader.setRunThread(false);
		int i = 0;
		while ((! fileReader.isThreadWaiting() ) && (i <= 50))
		{
			try 
			{
				Thread.sleep(1);
				i++;
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}

		fileReader.resetSource();
		fileReader.resetElements();
		
		decoder.reset();
		decoder.flush();
		
		configureToStartingTime();

		// run is called directly, so the DoWhenRunnable executes on the calling thread rather than
		// on a new one.
		Thread releaseSemaphoreAndStartThread = new Thread(new DoWhenRunnable(1, true)
		{

			@Override
			public boolean when() 
			{
				return decoder.getStatus() == 1;
			}

			@Override
			public void doThisIfSuccess() 
			{
				// Restores the status the caller asked for; decoding resumes only if that status
				// is EXECUTING.
				opusReaderStatus = stat;
				if (opusReaderStatus == OR_STATUS_EXECUTING)
				{
					decoder.start();
				}
				statusModifier.release();
			}

			@Override
			public void doThisIfNotSuccess() 
			{
				
				opusReaderStatus = OR_STATUS_ERROR;
				
				int decoderError = decoder.getOpusDecoderError();

				
				// For these two decoder errors the seek is retried 100 ms earlier while the permit
				// stays held. A start of 250 ms tries 150, then 50, then 0; a failure at 0
				// releases the permit with ERROR status.
				if ((decoderError == -10 || decoderError == -1234) && audioTime.getTimeInMilliseconds() > 0)
				{

					// Retry configuring a little earlier
					opusReaderStatus = stat;
					long backTime = audioTime.getTimeInMilliseconds() - 100;
					if (backTime < 0) backTime = 0;
					
					AudioTime previousMoment = new AudioTime(backTime);
					doSetStartTime(previousMoment, stat);
					return;
				}
				
	            statusModifier.release();
			}

			@Override
			public boolean doWhenWaiting() 
			{
				// Keeps waiting only while the decoder status is not -1.
				if (decoder.getStatus() == -1)
				{
					return false;
				}
				return true;
			}
		}, "Release thread dSst");
		releaseSemaphoreAndStartThread.run();
		
	}

	/**
	 * Loads the whole file into memory and reads its total granule position; prepare falls back to
	 * setEndingTimeReadingFile if this runs out of memory.
	 */
	private void setEndingTimeFromFileData() throws IOException, OutOfMemoryError
	{
		
		byte[] fileToSave;
		String filePath = null;
        filePath = source.filePath;
            
        if ( (filePath == null) || (filePath.equals("")))
        {
        	fileToSave = MyUtility.getFileData(source.sourceStream);
        	// Rewinds the stream after reading it fully so decoding starts from its beginning.
        	source.reset();
        }
        else
        {
        	fileToSave = MyUtility.getFileData(filePath);
        }
		
		
        if  ( (fileToSave == null) || (fileToSave.length == 0))
        {
        	throwDebugException("");
        }
        else
        {

        	//Estraggo da file
			long endLong = OpusDecoder.getTotalGranulePosition(fileToSave);
			
            // Opus granule positions count 48 kHz samples, so dividing by 48 gives milliseconds:
            // 2,880,000 becomes 60,000 ms.
            this.endingTime = new AudioTime((long)((double)(endLong)/48));           

        }

	}
	
	/**
	 * Finds the end time by configuring the decoder at the largest possible start time, waiting
	 * for status -1 with error -10, and taking the decoder's highest granule position; this avoids
	 * holding the whole file in memory.
	 */
	private void setEndingTimeReadingFile() throws InterruptedException
	{

		// Configure past the end of the file so that the decoder reports the last granule position
		AudioTime tmp = this.startingTime;
		this.startingTime = new AudioTime(AudioTime.MAX_VALUE_MILLISECONDS);
		
		// The status is saved so it can be restored once the end is known, because configuring
		// sets CONFIGURING.
		final int stat = this.opusReaderStatus;
		configureToStartingTime();
		
		Thread readAtOverflow = new Thread(new DoWhenRunnable()
		{

			@Override
			public boolean when() 
			{
				if ((decoder.getStatus() == -1) && (decoder.getOpusDecoderError() == -10) )
				{
					return true;
				}
				else return false;
			}

			@Override
			public void doThisIfSuccess() 
			{
				
				opusReaderStatus = stat;
				
				long granulPos = decoder.getMaxGranulePosition();
				if (granulPos > 0)
				{
					// Converts samples at 48 kHz to milliseconds: 96,000 gives 2,000 ms. A
					// non-positive position counts as failure.
					endingTime = new AudioTime(granulPos * 1000/48000);
				}
				else
				{
					doThisIfNotSuccess();
				}
			}

			@Override
			public void doThisIfNotSuccess() 
			{
				opusReaderStatus = OR_STATUS_ERROR;
			}

			@Override
			public boolean doWhenWaiting() 
			{
				// Stops waiting once the status is 1; otherwise waits while the status is not -1
				// or the error is -10.
				if (decoder.getStatus() == 1) return false;
				else if ( (decoder.getStatus() != -1) || (decoder.getOpusDecoderError() == -10) ) return true;
				else return false;
			}
			
		});
		readAtOverflow.run();

		if (this.opusReaderStatus == OpusReader.OR_STATUS_ERROR)
		{
			String message = "";
			if (endingTime != null) message += "Ending time: " + endingTime.getMilliSeconds();
			throwDebugException(message);
		}
		else
		{
			// Restores the real starting time saved in tmp; prepare seeks to it.
			this.startingTime = tmp;
		}
	
	}

	/**
	 * Acts only from UNINITIALIZED, so later calls do nothing. The permit acquired here is
	 * released by doSetStartTime's callbacks, which leave the reader PAUSED at the starting time
	 * or in ERROR.
	 */
	public void prepare() throws IllegalStateException, InterruptedException, IOException
	{
		if (this.opusReaderStatus == OR_STATUS_UNINITIALIZED)
		{
			if (this.opusReaderStatus == OR_STATUS_RELEASED)
			{
				throw new IllegalStateException("this opus reader is no longer available");
			}
			this.statusModifier.acquire();
		
			// Ending time
			if (this.endingTime == null)
			{
				try
				{
					setEndingTimeFromFileData();
				}
				catch (OutOfMemoryError e)
				{
					setEndingTimeReadingFile();
				}
			}
			
			
			// Conclusion method
			// doSetStartTime's callbacks set the status and release the permit.
			doSetStartTime(this.startingTime, OpusReader.OR_STATUS_PAUSED);
		}
	}
	
	/**
	 * Starts decoding under the permit, so it waits for a pending seek to finish. An
	 * IllegalStateException is rethrown, with status set to ERROR, only when the decoder status is
	 * -1; otherwise it is dropped and the status is unchanged.
	 */
	public void start() throws IllegalStateException
	{
		
		if (this.opusReaderStatus == OR_STATUS_RELEASED)
		{
			throw new IllegalStateException("this opus reader is no longer available");
		}
		else if (this.opusReaderStatus == OR_STATUS_UNINITIALIZED)
		{
			throw new IllegalStateException("this opus reader is not initialized");
		}
		
		boolean acquired = false;
		try 
		{
			this.statusModifier.acquire();
			acquired = true;
			this.decoder.start();
			this.opusReaderStatus = OR_STATUS_EXECUTING;
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			if (this.decoder.getStatus() == -1)
			{
				this.opusReaderStatus = OR_STATUS_ERROR;
				throw e;
			}
		}
		finally
		{
			// Releases only a permit actually acquired, so an interrupted acquire leaves the
			// permit count intact.
			if (acquired) this.statusModifier.release();
		}

		
	}

	/**
	 * Pauses decoding under the permit; errors are handled as in start.
	 */
	public void stop() throws IllegalStateException
	{
		
		if (this.opusReaderStatus == OR_STATUS_RELEASED)
		{
			throw new IllegalStateException("this opus reader is no long available");
		}
		else if (this.opusReaderStatus == OR_STATUS_UNINITIALIZED)
		{
			throw new IllegalStateException("this opus reader is not initialized");
		}
		
		try 
		{
			this.statusModifier.acquire();
			this.decoder.stop();
			this.opusReaderStatus = OR_STATUS_PAUSED;
			this.statusModifier.release();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			// The permit is released before any rethrow so later commands are not blocked.
			this.statusModifier.release();
			if (this.decoder.getStatus() == -1)
			{
				this.opusReaderStatus = OR_STATUS_ERROR;
				throw e;
			}
		}
		
	

	}
	
	/**
	 * Stops decoding if it is running, then stops and closes the file reader and releases the
	 * decoder; afterwards start, stop and setStartTime throw.
	 */
	public void release()
	{
		try
		{
			this.statusModifier.acquire();
			if (this.opusReaderStatus == OR_STATUS_EXECUTING) 
			{
				try
				{
					this.decoder.stop();
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
			}
			this.fileReader.stopThread();
			this.fileReader.close();
			this.decoder.release();
			this.opusReaderStatus = OpusReader.OR_STATUS_RELEASED;
			this.statusModifier.release();

		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}

	}

	/**
	 * Waits while another command holds the permit before reading the status.
	 */
	public int getStatus()
	{
		try 
		{
			this.statusModifier.acquire();
			int stat = this.opusReaderStatus;
			this.statusModifier.release();
			return stat;
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Reads the current status first so the reader returns to it after seeking; an executing
	 * reader resumes decoding from the new time.
	 */
	public void setStartTime(AudioTime startTime) throws IllegalStateException
	{

		final int stat = getStatus();
		if (stat == OpusReader.OR_STATUS_RELEASED)
		{
			throw new IllegalStateException("this opus reader is no long available");
		}		
		
		try 
		{
			this.statusModifier.acquire();
			doSetStartTime(startTime, stat);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Also updates the file reader, so later reads use the new chunk size.
	 */
	public void setFileByteArraySize(int size)
	{
		byteArraySize = size;
		fileReader.setArraySize(size);
	}
	
	/**
	 * The same wait time is given to both the file reader and the decoder.
	 */
	public void setQueueWaitingTime(long ms)
	{
		fileReader.setTime(ms);
		decoder.setQueueWaitingTime(ms);
	}
	
	public void setDecoderErrorStatusHandler(OpusDecoder.ErrorHandler handler)
	{
		decoder.setErrorStatusHandler(handler);
	}
	
	public int getOpusDecoderError()
	{
		return this.decoder.getOpusDecoderError();
	}

	public void setSampleFrequency(int sampleFrequency)throws IllegalArgumentException
	{
		decoder.setSampleFrequency(sampleFrequency);
	}

	public AudioTime getEndingTime() 
	{
		return this.endingTime;
	}
	
	public AudioTime getStartingTime()
	{
		return this.startingTime;
	}
	
	public void setNSamplesPerOutput(int numberOfSamplesPerOutput)throws IllegalArgumentException
	{
		decoder.setNSamplesPerOutput(numberOfSamplesPerOutput);
	}
	
	public int getNChannels()
	{
		return decoder.getNchannels();
	}

	/**
	 * True while any command holds the permit, including a seek waiting for the decoder.
	 */
	public boolean isObjectExecutingCommand()
	{
		return statusModifier.availablePermits() == 0;
	}

	public class DecoderException extends Exception {

		public DecoderException(String message) 
		{
			super(message);
		}

		public DecoderException() {
			super();
		}
		
	}
	
	/**
	 * Affects only configurations started after this call, so set it before prepare or
	 * setStartTime.
	 */
	public void setConfigureHandler(Handler handler)
	{
		this.configureHandler = handler;
	}
	
}
