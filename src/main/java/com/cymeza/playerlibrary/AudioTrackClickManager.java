/*
 * Owns the single current AudioPlayer shown by a PlayerUI. A click on a track stops observing,
 * releases the old player on a new thread, builds a player for the track's path, ties it to the
 * UI's observer and then calls the registered listeners. Subclasses supply the AudioPlayerBuilder
 * and decide through the abstract manage methods what each construction failure does.
 * setCurrentPlayer installs a player built elsewhere, and releaseCurrentPlayer releases on the
 * calling thread.
 */
package com.cymeza.playerlibrary;

import android.content.Context;
import android.os.Handler;

import com.cymeza.customlibrary.SourceFromFile;
import com.cymeza.customlibrary.audioplayer.AudioTime;
import com.cymeza.customlibrary.audioplayer.builder.AudioPlayerBuilder;
import com.cymeza.opuslibrary.OpusPlayer;
import com.cymeza.opuslibrary.OpusReader;
import com.cymeza.playerlibrary.graphics.PlayerUI;

import java.io.IOException;
import java.util.ArrayList;

public abstract class AudioTrackClickManager {

    /**
     * May stay null. Then players are built from a source with no Context.
     */
    private Context mContext;

    private AudioPlayer currentPlayer;
    private String currentFilePath;
    private ArrayList<OnClickOnAudioTrackElementListener> listeners;
    private PlayerUI playerUI;
    private Handler handler;

    public AudioTrackClickManager(PlayerUI playerUI, Handler handler)
    {
        this.playerUI = playerUI;
        this.handler = handler;
        this.listeners = new ArrayList<>();
    }

    public AudioTrackClickManager(Context context, PlayerUI playerUI, Handler handler)
    {
        this.mContext = context;
        this.playerUI = playerUI;
        this.handler = handler;
        this.listeners = new ArrayList<>();
    }

    public void clickOnAudioTrackElement(AudioTrackInfo info)
    {
        // A null info changes nothing and keeps the current player.
        if(info != null)
        {
            try {
                //If there is a player instance
                if (currentPlayer != null) {
                    // Observation stops and the UI is cleared before the new player is built. If
                    // construction then throws, the UI is left with no player.
                    playerUI.getObserver().stopObserving();
                    releasePlayerInANewThread(currentPlayer);
                    currentPlayer = null;
                    currentFilePath = null;
                    playerUI.setPlayer(null);
                }
                // The path is stored only after construction. If construction throws, no player
                // and no path are current.
                if (info.getPath() != null) {
                    // The track duration from the info is passed as the player's initial time
                    // and may be null if it was never set. The player takes the older time type.
                    AudioTime initialTime = info.getDuration() == null ? null : new AudioTime(info.getDuration().getTimeInMilliseconds());
                    // The context only decides which SourceFromFile constructor receives the path.
                    if (mContext != null) {
                        currentPlayer = getAudioPlayer(mContext, info.getPath(), initialTime);
                    } else {
                        currentPlayer = getAudioPlayer(info.getPath(), initialTime);
                    }
                    currentFilePath = info.getPath();

                    // setUpdater and startObserving both use the player's toString, which ties the
                    // observer's time updates to this player.
                    currentPlayer.setUpdater(playerUI.getObserver());

                    playerUI.setPlayer(currentPlayer);
                    playerUI.getObserver().startObserving(currentPlayer.toString());

                    //Before getting everything ready, wait just a bit
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Now reset the state
                            playerUI.getObserver().reset();
                        }
                    }, 50);

                    // Listeners run only when a player was built, in order of registration, each
                    // getting this manager.
                    for(int i = 0; i < listeners.size(); i++)
                    {
                        listeners.get(i).onClick(this);
                    }
                }
            } catch (AudioPlayer.NotSupportedFileException e) {
                e.printStackTrace();
                manageNotSupportedFileException(e);
            } catch (OpusReader.DecoderException e) {
                e.printStackTrace();
                manageDecoderException(e);
            } catch (InterruptedException e) {
                e.printStackTrace();
                manageInterruptedException(e);
            } catch (IOException e) {
                e.printStackTrace();
                manageIOException(e);
            } catch (OpusPlayer.ReaderException e) {
                e.printStackTrace();
                manageReaderException(e);
            }
        }
    }

    private void releasePlayerInANewThread(AudioPlayer player)
    {
        ReleaseRunnable releaseRun = new ReleaseRunnable(player);
        // Each release gets a thread of its own, so pausing and releasing the old player does not
        // hold up the caller while the new one is built.
        Thread releaseThread = new Thread(releaseRun, "Release thread");
        releaseThread.start();
    }

    private class ReleaseRunnable implements Runnable
    {
        private AudioPlayer player;

        ReleaseRunnable(AudioPlayer player)
        {
            this.player = player;
        }

        @Override
        public void run()
        {
            if(player != null)
            {
                int status = player.getStatus();
                //-2 means the player has already been released
                if(status != -2)
                {
                    // Pausing is skipped for a player that is already released; release is still
                    // called.
                    player.pause();
                }
                player.release();
            }
        }
    }

    private AudioPlayer getAudioPlayer(String filePath, AudioTime initialTime) throws IOException, InterruptedException, OpusPlayer.ReaderException, AudioPlayer.NotSupportedFileException, OpusReader.DecoderException
    {
        // The Context cast picks the SourceFromFile constructor that takes a Context and passes it
        // null.
        return new AudioPlayer(new SourceFromFile((Context) null, filePath), initialTime, getAudioPlayerBuilder());
    }

    private AudioPlayer getAudioPlayer(Context context, String filePath, AudioTime initialTime) throws IOException, InterruptedException, OpusPlayer.ReaderException, AudioPlayer.NotSupportedFileException, OpusReader.DecoderException
    {
        return new AudioPlayer(new SourceFromFile(context, filePath), initialTime, getAudioPlayerBuilder());
    }

    public abstract AudioPlayerBuilder getAudioPlayerBuilder();
    public abstract void manageNotSupportedFileException(AudioPlayer.NotSupportedFileException exception);
    public abstract void manageDecoderException(OpusReader.DecoderException exception);
    public abstract void manageInterruptedException(InterruptedException exception);
    public abstract void manageIOException(IOException exception);
    public abstract void manageReaderException(OpusPlayer.ReaderException exception);

    public void addOnClickOnAudioTrackElementListener(OnClickOnAudioTrackElementListener listener)
    {
        this.listeners.add(listener);
    }

    public void removeAllListeners()
    {
        this.listeners.clear();
    }

    public String getAudioFilePath()
    {
        return currentFilePath;
    }

    public void releaseCurrentPlayer()
    {
        if(currentPlayer != null)
        {
            // Runs on the caller's thread, unlike the click path, and leaves the PlayerUI and its
            // observer unchanged.
            currentPlayer.release();
            currentPlayer = null;
            currentFilePath = null;
        }
    }

    /**
     * Replaces the current player without releasing the previous one, and player must be non-null.
     * It prepares, links the observer and UI, seeks to playingTime and only then starts playback
     * through forcePlay when autoplay is true.
     */
    public void setCurrentPlayer(AudioPlayer player, String filePath, boolean autoplay, AudioTime playingTime)
    {
        this.currentPlayer = player;
        this.currentFilePath = filePath;
        currentPlayer.prepare();
        currentPlayer.setUpdater(this.playerUI.getObserver());
        playerUI.setPlayer(this.currentPlayer);
        playerUI.getObserver().startObserving(currentPlayer.toString());
        currentPlayer.setTime(playingTime);
        if(autoplay == true)
        {
            playerUI.forcePlay();
        }
    }

    public interface OnClickOnAudioTrackElementListener
    {
        void onClick(AudioTrackClickManager manager);
    }
}
