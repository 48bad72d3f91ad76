package com.cymeza.opuslibrary;

import com.cymeza.customlibrary.PipelineElementWithStatus2;
import com.obdatec.utility.StoppableConsumer;
import com.obdatec.utility.StoppableRunnable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;

public class OpusDecoder
{
    //static initializer
    static {System.loadLibrary("opusnative"); initErrorCode(); initFID();}
    private static native int initErrorCode();
    private static native int initFID();

    //Public constants
    public final static int OD_STATUS_RELEASED = -2;
    public final static int OD_STATUS_ERROR = -1;
    public final static int OD_STATUS_UNINITIALIZED = 0;
    public final static int OD_STATUS_CONFIGURED = 1;
    public final static int OD_STATUS_EXECUTING = 2;

    //Max allowed frame size
    public final static int MAX_FRAME_SIZE = 5760;

    //Ogg playback errors
    public final static int OD_ERROR_OK = 0;
    public final static int OD_ERROR_GENERAL = -1;
    public final static int OD_ERROR_NO_PAGE_FOUND = -4;
    public final static int OD_ERROR_ARRAY_INDEX = -5;
    public final static int OD_ERROR_NULL_OBJECT = -6;
    public final static int OD_ERROR_INCONSISTENT_STATE = -7;
    public final static int OD_ERROR_NOT_SUPPORTED_FORMAT = -8;
    public final static int OD_ERROR_BAD_ARGUMENT = -9;
    public final static int OD_ERROR_EOF_REACHED = -10;
    public final static int OD_ERROR_OUT_OF_MEMORY = -1000;
    public final static int OD_ERROR_NEED_MORE_BYTES = 3;
    public final static int OD_ERROR_NO_SAMPLES = 4;
    public final static int OD_ERROR_PAGE_JUST_SYNCED = 5;
    public final static int OD_ERROR_NOT_ALLOWED_ERROR = -1234;
    public final static int OD_ERROR_NOT_SYNC = 2;

    //******************************************
    //  OPUS DECODER NATIVE PARAMETERS
    //******************************************
    private int nChannels;
    private short st_gain;
    private byte[] st_opusDecoderStruct, st_oggSyncState, st_oggSyncStateBuffer,
            st_oggPage, st_oggPageHeader, st_oggPageBody;
    private int st_pre_skip, st_streamSerNo;
    private boolean st_samplesSkipped, st_pageSynced, st_streamStarted;
    private long st_packetNumber;
    private short[] st_exceededSamples, returnedSamples;
    //******************************************

    private BlockingQueue inpQueue, outQueue;
    private Thread thread;
    private OpusDecoderRunnable runnable;
    private Semaphore statusModifier;
    private ErrorHandler errorHandler;
    private boolean saveStateFeature = false;
    private volatile int opusDecoderError = OD_ERROR_OK;
    private volatile int opusDecoderStatus = OD_STATUS_UNINITIALIZED;
    private volatile boolean EOFSignal = false;

    private int Fs = 48000;
    private int nSamples = 4800;
    private volatile boolean nChannelsSet = false;
    private long startingSample = 0;
    private long queueWaitingTime = 0;
    private long currentGranulePosition;

    //Native methods
    private native void initSyncState();
    private native int readPage(byte[] page, boolean readAll);
    private native int readPackets();
    private native int updateParameters();
    private native boolean checkExcSamples(boolean checkEOF);
    private native int setTime(byte[] decodedPacket, long startingSample, long totalGranulePosition);
    private native long getCurrentGranulePosition();
    private native int getExcSamples();
    private native int freeMemory();
    private native int saveNativeState();
    private native int loadNativeState(boolean readAll);

    /**
     * The runnable is built before updateParameters, and the thread starts right away; it idles
     * until start enables it. statusModifier does not exist until the semaphore is created, so
     * nothing before that point may call setErrorState.
     */
    public OpusDecoder(BlockingQueue inputQueue, BlockingQueue outputQueue, int lenght) {
        runnable = new OpusDecoderRunnable(inputQueue, outputQueue, lenght);
        inpQueue = inputQueue;
        outQueue = outputQueue;

        //Native allocation and starting parameters setting
        int err = updateParameters();
        // Only OD_ERROR_GENERAL is treated as failure here. ERROR is still accepted by configure,
        // so the object can be configured again.
        if (err == OD_ERROR_GENERAL){
            opusDecoderError = OD_ERROR_GENERAL;
            opusDecoderStatus = OD_STATUS_ERROR;
        }
        statusModifier = new Semaphore(1);
        thread = new Thread(runnable, "Opus decoder");
        thread.start();
    }

    public void setSaveStateFeature(boolean saveState){
        saveStateFeature = saveState;
    }

    //**********************************************************************************************
    //                                 Public OpusDecoder Interface
    //**********************************************************************************************

    /**
     * It defines an {@code handErrorState()} method which allows to
     * manage an error when the {@link OpusDecoder} object goes in ERROR state.
     */
    public interface ErrorHandler{
        /**
         * This method is called from {@link OpusDecoder} object when it goes
         * in ERROR state and there is an error handler object assigned.
         * @param pe the {@link OpusDecoder} object that goes in ERROR state
         */
        void handErrorState(OpusDecoder pe);
    }

    /**
     * This method allows to assign an "early error handler" for the {@code OpusDecoder} object.
     * The {@code ErrorHandler} handles the error immediately when the
     * {@code OpusDecoder} goes in ERROR state.
     * @param eh the custom {@link ErrorHandler} object
     */
    public void setErrorStatusHandler(ErrorHandler eh){
        errorHandler = eh;
    }

    /**
     * Returns the most recent error code
     * @return an {@code int} which is the most recent error code
     */
    public int getOpusDecoderError(){
        return opusDecoderError;
    }

    public void configure() throws IllegalStateException {
        if (opusDecoderStatus != OD_STATUS_UNINITIALIZED &&
                opusDecoderStatus != OD_STATUS_ERROR){
            throw new IllegalStateException("This function must be called in an uninitialized state");
        }


        // configure returns as soon as the time setter thread starts. The status becomes
        // CONFIGURED or ERROR only when that thread stops, so callers should wait for getStatus to
        // leave UNINITIALIZED before calling start.
        loadNativeState(true);

        OpusDecoderTimeSetter timeSetter = new OpusDecoderTimeSetter(inpQueue);
        if (queueWaitingTime > 0) {
            timeSetter.setQueuWaitingTime(queueWaitingTime);
        }
        timeSetter.startTimeSetting();
    }

    private void doStart() throws IllegalStateException{
        if (opusDecoderStatus == OD_STATUS_RELEASED){
            throw new IllegalStateException("This object is no long valid");
        }

        if (opusDecoderStatus == OD_STATUS_EXECUTING){
            throw new IllegalStateException("The OpusDecoder is already running");
        }

        if (opusDecoderStatus == OD_STATUS_UNINITIALIZED){
            throw new IllegalStateException("The OpusDecoder is not initialized");
        }

        if (opusDecoderStatus == OD_STATUS_ERROR){
            throw new IllegalStateException("An error occurred "
                    + opusDecoderError);
        }

        opusDecoderStatus = OD_STATUS_EXECUTING;

        runnable.setRunThread(true);

        // This waits up to about 100 ms for the runnable to leave its pause, then continues
        // whether or not it has.
        int i = 0;
        //Waiting for the activation pause of underlying thread
        while (runnable.isThreadWaiting()) {
            try {
                Thread.sleep(1);
                i++;
                if (i>100) break;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() throws IllegalStateException{
        try {
            // statusModifier has one permit and serialises status changes. On
            // IllegalStateException the permit is returned before the exception is rethrown.
            statusModifier.acquire();
            doStart();
            statusModifier.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted before the OpusDecoder could start");
        } catch (IllegalStateException e){
            e.printStackTrace();
            statusModifier.release();
            throw e;
        }
    }

    private void doStop() throws IllegalStateException {
        if (opusDecoderStatus == OD_STATUS_RELEASED){
            throw new IllegalStateException("This object is no long valid");
        }

        if (opusDecoderStatus == OD_STATUS_CONFIGURED) {
            throw new IllegalStateException("The OpusDecoder is not running");
        }

        if (opusDecoderStatus == OD_STATUS_UNINITIALIZED) {
            throw new IllegalStateException("The OpusDecoder is not running");
        }

        // Stopping from ERROR is allowed only for OD_ERROR_EOF_REACHED, so a decoder that reached
        // the end of the stream can return to CONFIGURED.
        if (opusDecoderStatus == OD_STATUS_ERROR && opusDecoderError != OD_ERROR_EOF_REACHED) {
            throw new IllegalStateException("An error occurred "
                    + opusDecoderError);
        }

        opusDecoderStatus = OD_STATUS_CONFIGURED;

        //Stopping underlying thread
        runnable.setRunThread(false);
        //Waiting for the thread to stop
        int i = 0;
        // This waits up to about 100 ms for the runnable to reach its pause.
        while (!runnable.isThreadWaiting()){
            try {
                //Suspending thread for 1 millisecond
                Thread.sleep(1);
                i++;
                if (i>100) break;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() throws IllegalStateException{
        try {
            statusModifier.acquire();
            doStop();
            statusModifier.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            statusModifier.release();
            throw e;
        }
    }

    /**
     * Callers must already hold statusModifier. setErrorState takes it first, and the time
     * setter's onStop calls this directly because it still holds the permit. The semaphore is not
     * reentrant, so an ErrorHandler that calls getStatus, start, stop, reset, release or
     * getMaxGranulePosition from inside handErrorState blocks forever.
     */
    private void doSetErrorState(int error){
        //Stopping the underlying thread
        if (opusDecoderStatus == OD_STATUS_EXECUTING)runnable.setRunThread(false);

        opusDecoderStatus = OD_STATUS_ERROR;
        opusDecoderError = error;

        if (errorHandler != null){
            errorHandler.handErrorState(this);
        }
    }

    private void setErrorState(int error){
        try {
            statusModifier.acquire();
            doSetErrorState(error);
            statusModifier.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void doRelease(){
        // The status becomes RELEASED first so later start or stop calls are refused. freeMemory
        // runs only after the thread has ended or about 50 ms have passed.
        opusDecoderStatus = OD_STATUS_RELEASED;

        //------------------------------------------------------------------------------------------

        runnable.stopThread();

        int i = 0;
        while (thread.isAlive()){
            try {
                Thread.sleep(1);
                i++;
                if (i>50) break;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        freeMemory();

        st_exceededSamples = null;
        st_gain = 0;
        st_oggPage = null;
        st_oggPageBody = null;
        st_oggPageHeader = null;
        st_oggSyncState = null;
        st_oggSyncStateBuffer = null;
        st_opusDecoderStruct = null;
        st_packetNumber = 0;
        st_pageSynced = false;
        st_pre_skip = 0;
        st_samplesSkipped = false;
        st_streamStarted = false;
        st_streamSerNo = 0;
    }

    /**
     * This method must be used to release an instance of the {@code OpusDecoder} object.
     * After this method has be called the object becomes invalid and can't be used again.
     */
    public void release(){
        try {
            statusModifier.acquire();
            doRelease();
            statusModifier.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }
    
    public void doReset(){
        // The runnable is paused before freeMemory so decoding is not left running on native state
        // that is being freed.
        if (!runnable.isThreadWaiting()){
            runnable.setRunThread(false);

            //Waiting for the activation pause of underlying thread
            int i = 0;
            while (!runnable.isThreadWaiting()) {
                try {
                    Thread.sleep(1);
                    i++;
                    if (i>100) break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        freeMemory();

        // The end-of-stream signal is cleared so the next configure does not end at once on an
        // empty queue.
        setEOFsignal(false);

        st_exceededSamples = null;
        st_gain = 0;
        st_oggPage = null;
        st_oggPageBody = null;
        st_oggPageHeader = null;
        st_oggSyncState = null;
        st_oggSyncStateBuffer = null;
        st_opusDecoderStruct = null;
        st_packetNumber = 0;
        st_pageSynced = false;
        st_pre_skip = 0;
        st_samplesSkipped = false;
        st_streamStarted = false;
        st_streamSerNo = 0;

        //Changing state to UNINITIALIZED
        opusDecoderStatus = OD_STATUS_UNINITIALIZED;
    }

    public void reset(){
        try {
            statusModifier.acquire();
            doReset();
            statusModifier.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

    }

    /**
     * Flush just the following queue:
     * <ul>
     *     <li>Decoder input queue</li>
     * </ul>.
     * This method must be called only when the decoder is not running.
     */
    public void flush() throws IllegalStateException{
        if (opusDecoderStatus == OD_STATUS_EXECUTING){
            throw new IllegalStateException("flush() must be called only when the decoder is not running.");
        }
        runnable.resetElements();
    }

    /**
     * Signals that the {@code Opus Decoder} has to finish, asap.
     * @param val {@code true} if the decoder is not expected to receive any new data,
     *                      {@code false} otherwise.
     */
    public void setEOFsignal(boolean val){
        EOFSignal = val;
    }

    /**
     * Returns the current {@code Opus Decoder} status.
     * @return an {@code int} which represent the current {@code Opus Decoder} status.
     *          This int could be one of this value:
     *           <ul>
     *               <li>{@link #OD_STATUS_RELEASED}</li>
     *               <li>{@link #OD_STATUS_ERROR}</li>
     *               <li>{@link #OD_STATUS_UNINITIALIZED}</li>
     *               <li>{@link #OD_STATUS_CONFIGURED}</li>
     *               <li>{@link #OD_STATUS_EXECUTING}</li>
     *           </ul>
     */
    public int getStatus(){

        int status;

        try {
            statusModifier.acquire();
            status = opusDecoderStatus;
            statusModifier.release();
        } catch (InterruptedException ie){
            ie.printStackTrace();
            status = OD_STATUS_ERROR;
            Thread.currentThread().interrupt();
        }

        return status;
    }

    /**
     * Sets the sampling frequency (Fs) of the {@code Opus Decoder}.
     * This parameter can assume only these values: 8000Hz, 12000Hz, 16000Hz, 24000Hz, 48000Hz.
     * @param Fs the sample frequency
     * @throws IllegalArgumentException if the {@code Fs} is not one of the possible values.
     */
    public void setSampleFrequency(int Fs) throws IllegalArgumentException{
        // Only 8000, 12000, 16000, 24000 and 48000 Hz are accepted; any other rate throws before
        // Fs changes.
        if (Fs != 8000 && Fs != 12000 && Fs != 16000 &&
                Fs != 24000 && Fs != 48000){
            throw new IllegalArgumentException("Not allowed frequency. It must be one of the following number: 8000, 12000, 16000, 24000, 48000");
        }

        this.Fs = Fs;
        // The native parameters are rebuilt with the new rate; the same happens when the number of
        // samples changes.
        updateParameters();
    }

    /**
     * Returns the current sampling frequency
     * @return the current sampling frequency
     */
    public int getSampleFrequency(){
        return Fs;
    }

    /**
     * Set the number of samples that are processed (decoded) at each iteration.
     * @param n, the number of samples per output
     * @throws IllegalArgumentException if n is not greater than zero
     */
    public void setNSamplesPerOutput(int n) throws IllegalArgumentException{

        // Zero or a negative count is rejected before nSamples changes.
        if (n <= 0){
            throw new IllegalArgumentException("Number must be greater than 0");
        }

        nSamples = n;
        updateParameters();
    }

    /**
     * Returns the number of samples that are processed at each iteration.
     * @return the number of samples per output
     */
    public int getNSamplesPerOutput(){
        return nSamples;
    }


    /**
     * This method must be used to set the starting sample that
     * the decoder uses when setting the time of the stream.
     * @param n the starting sample. If this function is not called this starting sample will be zero
     * @throws IllegalArgumentException if n is less than zero
     */
    public void setStartingSample(long n) throws IllegalArgumentException {

        if (n < 0){
            throw new IllegalArgumentException("n must be greater than or equal to 0");
        }

        startingSample = n;
    }

    public void setQueueWaitingTime(long t) {
        // Values of zero or less are ignored, and the previous waiting time stays. The default of
        // 0 leaves the time setter's own waiting time in place.
        if (t > 0) {
            queueWaitingTime = t;
            runnable.setTime(t);
        }
    }

    /**
     * Returns the total granule position of the read file.
     * This will be the last granule position read by the decoder.
     * The decoder returns this value only in {@link #OD_STATUS_ERROR}
     * status with the {@link #OD_ERROR_EOF_REACHED} error, otherwise will be returned
     * a value less than zero.
     * @return the maximum granule position for the Opus stream or -1
     * if the decoder is not in {@link #OD_ERROR_EOF_REACHED}
     * error, or -2 in case of an error
     */
    public long getMaxGranulePosition(){
        try {
            statusModifier.acquire();
            // currentGranulePosition is returned only in the EOF error state. Otherwise the result
            // is -1, and -2 if the thread is interrupted.
            if (opusDecoderStatus == OD_STATUS_ERROR && opusDecoderError == OD_ERROR_EOF_REACHED){
                long result = currentGranulePosition;
                statusModifier.release();
                return result;
            } else {
                statusModifier.release();
                return -1L;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return -2L;
        }
    }

    /**
     * This method allows to get the number of overall channels of the encoded stream.
     * It returns -1 while the number of channels has not been set.
     * @return the numbers of channels of the decoded stream, or -1
     */
    public int getNchannels(){
        // This returns -1 until nChannelsSet becomes true.
        if (!nChannelsSet) return -1;
        return nChannels;
    }

    /**
     * Returns a value computed by the native code.
     * @return an {@code int} value from the native code.
     */
    public static native int getVariable();


    /**
     * This method is used to extract the total granule position from an Opus stream.
     * @param pageArray the ogg page from which the total granule position has to be extracted.
     * @return the extracted total granule position
     */
    public static native long getTotalGranulePosition(byte[] pageArray);

    // ***************************************************************************************************************************
    //                                           OpusDecoderRunnable
    // ***************************************************************************************************************************

    private class OpusDecoderRunnable extends PipelineElementWithStatus2 {



        /**
         * firstRead keeps checkEOF false until the first input has been processed, so an empty
         * queue at startup is not taken as end of stream even if EOFSignal is already set.
         * newBytes is passed to readPage and loadNativeState. It turns false after a page is read
         * with OD_ERROR_OK and back to true whenever more input is asked for.
         */
        private boolean firstRead = true, newBytes = true;

        public OpusDecoderRunnable(BlockingQueue input, BlockingQueue output, int lenght) {
            super(input,output,lenght);

            super.setEmptyInputQueueErrorHandler(new EmptyQueueManager());
        }

        private class EmptyQueueManager implements PipelineElementWithStatus2.ErrorHandler {
            @Override
            public void manageError(PipelineElementWithStatus2 pe) {
                // An empty input queue is reported as end of stream only when EOFSignal is set and
                // at least one input has been read.
                if (OpusDecoderRunnable.this.checkEOF()){
                    OpusDecoder.this.currentGranulePosition = OpusDecoder.this.getCurrentGranulePosition();
                    OpusDecoder.this.setErrorState(OD_ERROR_EOF_REACHED);
                }
            }
        }

        private boolean checkEOF(){
            boolean empty = inputQueue.isEmpty();
            return OpusDecoder.this.EOFSignal && empty && !firstRead;
        }

        @Override
        protected void runFirst() {
        }

        @Override
        protected PipelineElementWithStatus2.Result elaborateInput(Object currentObject){

            PipelineElementWithStatus2.Result res = new PipelineElementWithStatus2.Result();
            // eof is computed before firstRead is cleared, so the very first call never counts as
            // end of stream.
            boolean eof = checkEOF();
            if (firstRead){
                firstRead = false;
            }

            // Leftover samples from an earlier packet are returned before any new page is read.
            // done stays false whenever samples are returned or an error is set.
            if (checkExcSamples(eof)){

                res.done = false;
                int err = getExcSamples();

                if (err == OD_ERROR_OK){

                    res.resultObject = returnedSamples;
                    res.done = false;

                } else {
                    OpusDecoder.this.setErrorState(err);
                }

                return res;
            }

            int result;

            result = readPage((byte[])currentObject, newBytes);
            // A negative result is an error. OD_ERROR_OK and OD_ERROR_PAGE_JUST_SYNCED go on to
            // packet reading. Any other positive code, such as OD_ERROR_NEED_MORE_BYTES or
            // OD_ERROR_NOT_SYNC, asks for the next input with done true.
            if ( result < OD_ERROR_OK ) {
                //Error
                OpusDecoder.this.setErrorState(result);
                res.done = false;
                return res;
            } else if (result == OD_ERROR_OK || result == OD_ERROR_PAGE_JUST_SYNCED) {
                //Page ready: go on reading packets
            } else {
                //Continue
                newBytes = true;
                res.resultObject = null;
                res.done = true;

                return res;
            }

            //We start read packets
            if (result == OD_ERROR_OK){
                newBytes = false;
            }

            result = readPackets();

            if (result < OD_ERROR_OK) {
                OpusDecoder.this.setErrorState(result);
                res.done = false;
                return res;
            } else if (result == OD_ERROR_NO_SAMPLES) {
                newBytes = true;
                res.resultObject = null;
                res.done = true;

                if (eof){
                    OpusDecoder.this.currentGranulePosition = OpusDecoder.this.getCurrentGranulePosition();
                    OpusDecoder.this.setErrorState(OD_ERROR_EOF_REACHED);
                }

                return res;
            } else {
                res.resultObject = returnedSamples;
                res.done = false;
                return res;
            }

        }

        @Override
        protected void saveState(){

            // Saving and loading native state do nothing unless setSaveStateFeature(true) was
            // called.
            if (OpusDecoder.this.saveStateFeature) {
                int errorCode = OpusDecoder.this.saveNativeState();
                if (errorCode != OD_ERROR_OK) {
                    OpusDecoder.this.setErrorState(errorCode);
                }
            }
        }

        @Override
        protected void loadState(){

            if (OpusDecoder.this.saveStateFeature) {
                // newBytes is passed so the restored state agrees with whether the next readPage
                // takes new input.
                int errorCode = OpusDecoder.this.loadNativeState(newBytes);
                if (errorCode != OD_ERROR_OK) {
                    OpusDecoder.this.setErrorState(errorCode);
                }
            }
        }

    }


    // ***************************************************************************************************************************

    // ***************************************************************************************************************************
    //                                           OpusDecoderTimeSetter
    // ***************************************************************************************************************************

    private class OpusDecoderTimeSetter extends  StoppableConsumer {

        /**
         * The last consumed object is kept so onStop can pass it to the decoding runnable.
         */
        Object currentObject;
        int result = 0;

        public Thread thread;

        /**
         * Unlike the decoder's checkEOF, there is no first-read guard here, so EOFSignal with an
         * empty queue ends time setting right away.
         */
        private boolean checkEOF(){
            boolean empty = queue.isEmpty();
            return OpusDecoder.this.EOFSignal && empty;
        }

        protected OpusDecoderTimeSetter(BlockingQueue input) {
            super(input);

            thread = new Thread(this,"Decoder time setter");

            super.setEmptyQueueManager(new StoppableConsumer.ErrorHandler() {
                @Override
                public void manageError(StoppableConsumer pe) {
                    if (OpusDecoderTimeSetter.this.checkEOF()){
                        OpusDecoderTimeSetter.this.result = OD_ERROR_EOF_REACHED;
                        // The granule position is captured before stopping so
                        // getMaxGranulePosition can report it once the decoder is in the EOF error
                        // state.
                        OpusDecoder.this.currentGranulePosition = OpusDecoder.this.getCurrentGranulePosition();
                        OpusDecoderTimeSetter.this.stopThread();
                    }
                }
            });

            super.setOnStartingAndStopping(new StoppableRunnable.OnStartingAndStopping() {
                @Override
                public void onStart(StoppableRunnable pe) {

                    //The semaphore is held until the time setting stops
                    try {
                        // The permit taken here is held for the whole time setting and released
                        // only in onStop. Until then, every status method called from another
                        // thread blocks.
                        OpusDecoder.this.statusModifier.acquire();
                        OpusDecoder.this.initSyncState();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStop(StoppableRunnable pe) {

                    // When saveStateFeature is on, the native state is saved before the status
                    // becomes CONFIGURED.
                    OpusDecoder.this.runnable.saveState();

                    if (OpusDecoderTimeSetter.this.result != OD_ERROR_OK) {
                        // This calls doSetErrorState rather than setErrorState because the permit
                        // from onStart is still held; acquiring it again would deadlock.
                        OpusDecoder.this.doSetErrorState(OpusDecoderTimeSetter.this.result);
                    } else {
                        // The last input consumed by the time setter is handed to the decoding
                        // runnable.
                        OpusDecoder.this.runnable.passInputQueueStatus(false, OpusDecoderTimeSetter.this.currentObject);
                        OpusDecoder.this.opusDecoderStatus = OD_STATUS_CONFIGURED;
                    }

                    OpusDecoder.this.statusModifier.release();
                }
            });
        }




        @Override
        protected void consume(Object currentObject) {

            this.currentObject = currentObject;

            int errorCode;
            long totGranPos = OpusDecoder.this.getCurrentGranulePosition();

            // setTime returns a negative code on error, OD_ERROR_OK when the time is set, and any
            // other value when it needs more bytes. In that last case consuming continues unless
            // the end-of-stream condition holds.
            errorCode = OpusDecoder.this.setTime((byte[])currentObject, OpusDecoder.this.startingSample, totGranPos);

            if ( errorCode < 0 ) {
                //Error
                result = errorCode;
                stopThread();

            } else if (errorCode != OD_ERROR_OK) {
                //There are still some bytes to be read
                if (checkEOF()){
                    result = OD_ERROR_EOF_REACHED;
                    OpusDecoder.this.currentGranulePosition = OpusDecoder.this.getCurrentGranulePosition();
                    stopThread();
                }
                return;
            } else {
                //OK, the time has been set
                result = OD_ERROR_OK;
                stopThread();
            }
        }

        public void startTimeSetting(){
            // The time setter's thread is started before it is enabled with setRunThread(true).
            thread.start();
            this.setRunThread(true);
        }


        @Override
        protected void runFirst() {
        }
    }

    // ***************************************************************************************************************************
}
