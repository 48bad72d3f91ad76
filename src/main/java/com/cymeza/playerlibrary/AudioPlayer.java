/*
 * Wraps one audio backend behind PlayerUI.PlayerUIInterface, keeping an AudioPlayerImp for
 * playback commands and an AudioPlayerController for status, time and error reporting. The main
 * constructor chooses the backend in order: the builder's player when MediaUtility accepts the
 * source, then the builder again after swapping the Ogg and Opus MIME types, and otherwise an
 * OpusPlayer that fills both roles once extension and header checks pass. Library failures during
 * that choice are rethrown as this class's own NotSupportedFileException. Controller error states
 * reach the optional ErrorInterface through setError, and the command methods delegate, so they
 * need a backend to have been set first.
 */
package com.cymeza.playerlibrary;

import android.os.Handler;

import com.cymeza.customlibrary.SourceFromFile;
import com.cymeza.customlibrary.audioplayer.AudioPlayerController;
import com.cymeza.customlibrary.audioplayer.AudioPlayerImp;
import com.cymeza.customlibrary.audioplayer.AudioTime;
import com.cymeza.customlibrary.audioplayer.builder.AudioPlayerBuilder;
import com.cymeza.customlibrary.file.FileExtensionValidator;
import com.cymeza.customlibrary.file.OpusHeaderCondition;
import com.cymeza.customlibrary.media.MediaUtility;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;
import com.cymeza.opuslibrary.OpusPlayer;
import com.cymeza.opuslibrary.OpusReader;
import com.cymeza.playerlibrary.graphics.PlayerUI;

import java.io.IOException;

public class AudioPlayer implements PlayerUI.PlayerUIInterface {

    public interface ErrorInterface
    {
        void manageError(int errorCode);
    }

    private ErrorInterface errorInterface;

    private SourceFromFile source;
    private AudioPlayerImp implementation;
    private AudioPlayerController controller;
    /**
     * Stream ids handed to setAudioTrackStream by setCallStream and setMusicStream.
     */
    private final int AUDIO_STREAM_CALL = 0x0;
    private final int AUDIO_STREAM_MUSIC = 0x3;

    /**
     * switchMimeTypeIfOpusFile changes the caller's source in place, so the swapped MIME type
     * stays on it afterwards. For example, an unsupported "audio/ogg" source becomes "audio/opus"
     * and is checked again; if that also fails, the OpusPlayer route is tried and the source keeps
     * "audio/opus".
     */
    public AudioPlayer(SourceFromFile source, AudioTime initialTime, AudioPlayerBuilder builder) throws NotSupportedFileException, OpusReader.DecoderException, InterruptedException, OpusPlayer.ReaderException, IOException {
        this.source = source;
        try {
            if(MediaUtility.isAudioFileSupported(this.source))
            {
                setImplementationFromAudioPlayerBuilder(builder, this.source, initialTime);
            }
            else if(switchMimeTypeIfOpusFile(this.source) == true)
            {
                if (MediaUtility.isAudioFileSupported(this.source)) {
                    setImplementationFromAudioPlayerBuilder(builder, this.source, initialTime);
                }
                else
                {
                    setImplementationFromOtherAudioPlayers(initialTime);
                }
            }
            else
            {
                setImplementationFromOtherAudioPlayers(initialTime);
            }
        }catch(com.cymeza.customlibrary.audioplayer.NotSupportedFileException e)
        {
            e.printStackTrace();
            throw new NotSupportedFileException("This file is not supported.");
        }
        catch (CodecException e)
        {
            e.printStackTrace();
            throw new NotSupportedFileException("This file is not supported.");
        }
        catch(IllegalArgumentException e)
        {
            e.printStackTrace();
            throw new NotSupportedFileException("This file is not supported.");
        }
    }

    /**
     * Takes an already built pair as it is. Unlike the main constructor, it installs no error
     * handler on the controller and leaves source null.
     */
    public AudioPlayer(AudioPlayerImp imp, AudioPlayerController controller)
    {
        this.implementation = imp;
        this.controller = controller;
    }

    public void setErrorInterface(ErrorInterface errorInterface)
    {
        this.errorInterface = errorInterface;
    }

    /**
     * Toggles between "audio/ogg" and "audio/opus" in place and returns true. Any other type,
     * including null, is left unchanged and gives false.
     */
    private boolean switchMimeTypeIfOpusFile(SourceFromFile source)
    {
        boolean switched = true;
        String mimeType = source.mimeType;

        if("audio/ogg".equals(mimeType))
        {
            source.mimeType = "audio/opus";
        }
        else if("audio/opus".equals(mimeType))
        {
            source.mimeType = "audio/ogg";
        }
        else
        {
            switched = false;
        }
        return switched;
    }

    //This method should be used only if low-level APIs are not available
    private void setImplementationFromOtherAudioPlayers(AudioTime initialTime) throws NotSupportedFileException, IOException, InterruptedException, OpusPlayer.ReaderException, OpusReader.DecoderException, IllegalArgumentException {
        //If there isn't an audio backend that supports this file use another player

        //But i check if this format at least is supported
        if(FileExtensionValidator.validateFileExtension(source.sourceStream, source.fileExtension, null) == false)
        {
            throw new NotSupportedFileException("This format is not supported");
        }

        //To do this I have to re-check every file extension and see if the file is supported
        if("opus".equals(source.fileExtension)) {
            setOpusPlayerAsImplementation(initialTime);
        }
        else if((source.fileExtension != null && source.fileExtension.equals("ogg")) || source.fileExtension == null || "".equals(source.fileExtension))
        {
            if(source.fileExtension == null)
            {
                // The source keeps the empty extension after this, so the header check and
                // OpusPlayer see "" instead of null.
                source.fileExtension = "";
            }
            //If it is .ogg check if it is an opus file
            if(FileExtensionValidator.validateFileExtension(source.sourceStream, source.fileExtension, new OpusHeaderCondition(source)) == false)
            {
                throw new NotSupportedFileException("This format is not supported");
            }

            setOpusPlayerAsImplementation(initialTime);

        }
        else
        {
            // Any other extension is refused here even when the generic extension check accepted
            // it.
            throw new NotSupportedFileException("This format is not supported");
        }

    }

    /**
     * Does nothing until setErrorInterface has been called, so errors raised before that are
     * dropped.
     */
    public void setError(int errorCode)
    {
        if(this.errorInterface != null)
        {
            this.errorInterface.manageError(errorCode);
        }
    }

    private void sendExtensionError()
    {

    }

    @Override
    public void prepare() {
        try {
            // A library NotSupportedFileException is printed and not rethrown, so prepare returns
            // normally either way.
            implementation.prepare();
        }catch(com.cymeza.customlibrary.audioplayer.NotSupportedFileException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void play() {
        this.implementation.play();
    }

    @Override
    public void pause() {
        this.implementation.pause();
    }

    @Override
    public boolean stop() {
        return this.implementation.stop();
    }

    @Override
    public void setTime(AudioTime audioTime) {
        this.implementation.setTime(audioTime);
    }

    @Override
    public long getEndingTime() {
        AudioTime time = this.implementation.getEndingTime();
        if(time != null)
        {
            return time.getTimeInMilliseconds();
        }
        else
        {
            // -1 stands for an ending time the backend could not report.
            return -1;
        }
    }

    private void setOpusPlayerAsImplementation(AudioTime initialTime) throws InterruptedException, OpusPlayer.ReaderException, OpusReader.DecoderException, IOException, IllegalArgumentException {
        this.implementation = new OpusPlayer(source, initialTime);
        // OpusPlayer is cast to AudioPlayerController, so one object serves as both implementation
        // and controller.
        this.controller = (AudioPlayerController)implementation;
        this.controller.setErrorStatusHandler(new AudioPlayerController.ErrorHandler() {
            @Override
            public void handErrorState(Object error) {
                // The code is read from the controller, not from the error argument, and goes
                // through setError, which reads errorInterface when the error happens, so an
                // interface set after construction still gets it.
                int errorCode = controller.getError();
                setError(errorCode);
            }
        });
    }

    private void setImplementationFromAudioPlayerBuilder(AudioPlayerBuilder audioPlayerBuilder, SourceFromFile source, AudioTime initialTime) throws com.cymeza.customlibrary.audioplayer.NotSupportedFileException, IOException, CodecException {
            this.implementation = audioPlayerBuilder.getAudioPlayerImp(source, initialTime, false);
            // Implementation and controller come from two separate builder calls with the same
            // source, time and false flag.
            this.controller = audioPlayerBuilder.getAudioPlayerController(source, initialTime, false);
            this.controller.setErrorStatusHandler(new AudioPlayerController.ErrorHandler() {
                @Override
                public void handErrorState(Object error) {
                    int errorCode = controller.getError();
                    setError(errorCode);
                }
            });
    }

    public void setUpdater(Handler handler)
    {
        // The key this.toString() must match the one AudioTrackClickManager passes to
        // startObserving for the same player.
        this.controller.setTimeUpdater(null, handler, this.toString());
    }

    public void release()
    {
        this.controller.release();
    }

    @Override
    public boolean canPerformCommand()
    {
        return this.controller.canPerformCommand();
    }

    public boolean  isPlaying()
    {
        return this.controller.isPlaying();
    }

    @Override
    public void setCallStream()
    {
        this.implementation.setAudioTrackStream(AUDIO_STREAM_CALL);
    }

    @Override
    public void setMusicStream()
    {
        this.implementation.setAudioTrackStream(AUDIO_STREAM_MUSIC);
    }

    @Override
    public int getStatus()
    {
        return this.controller.getPlayerStatus();
    }

    @Override
    public long getCurrentTimeInMilliseconds()
    {
        return this.controller.getCurrentTimeInMilliseconds();
    }

    /**
     * This is a non-static inner class, so it is tied to an AudioPlayer instance. It is distinct
     * from the library exception of the same simple name, which the constructor rethrows as this one.
     */
    public class NotSupportedFileException extends Exception
    {
        public NotSupportedFileException(String message) {
            super(message);
        }
    }
}
