/*
 * Abstract base that binds a seek bar, a two-state play/pause button, a stop image, two time
 * displays and a call/music toggle to a PlayerUIInterface. Subclasses supply the views through the
 * provide methods, which the constructor calls before anything else; it then restores the saved
 * toggle state, builds the observer, reads the play button's state IDs and attaches listeners. The
 * player is prepared lazily: the first play, stop, seek or stream change calls prepare, which also
 * shows the ending time. Seeks and stops run on background threads, and the shared setTimeThread
 * makes stop clicks and new seeks do nothing while a seek is running.
 */
package com.cymeza.playerlibrary.graphics;

import android.app.Activity;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.cymeza.customlibrary.UserPreferenceManager;
import com.cymeza.customlibrary.audioplayer.AudioFocusManager;
import com.cymeza.customlibrary.audioplayer.AudioTime;
import com.cymeza.customlibrary.graphics.ButtonWithState;

public abstract class PlayerUI {

    /**
     * Taken from the play button's state at index 1; isPlaying and every "is it playing" check
     * compare the button's current state with this ID.
     */
    protected final int STATE_ID_PLAYING;
    protected final int STATE_ID_PAUSE;

    /**
     * Values stored for the toggle; load falls back to the music value when nothing is saved.
     */
    protected final String PREF_VALUE_OUT_BUT_CALL = "call";
    protected final String PREF_VALUE_OUT_BUT_MUSIC = "music";
    /**
     * Appended directly to prefID, so an ID of "player" gives the key "playerout_but".
     */
    protected final String PREF_KEY_SUFFIX_OUT_BUT = "out_but";

    protected SeekBar progressBar;
    protected ButtonWithState playButton;
    protected ImageView stopButton;
    protected TimeShower timeShower;
    protected TimeShower endingTimeShower;
    protected PlayerUIInterface player;
    protected String prefID;
    protected String prefKeyOutBut;
    protected AudioPlayerObserver observer;
    protected ToggleButton outputStreamBut;
    /**
     * Set by showEndingTime when the player reports an ending time other than -1; prepare only
     * refreshes the ending time while this is false.
     */
    protected boolean isEndingTimeShown = false;
    protected Activity mActivity;

    protected AudioFocusManager focusManager;

    //Background thread that seeks the player to the seek bar position
    protected Thread setTimeThread;

    protected UserPreferenceManager preferenceManager;

    /**
     * False until prepare runs or setPlayer receives a player whose getStatus is not -2; play,
     * stop, seek and stream changes call prepare while it is false.
     */
    protected boolean initialized = false;

    private OnButtonPressedListener onButtonPressedListener;

    /**
     * Called only when a preference manager is given; it is both the key prefix and the group ID
     * the callbacks are registered and reloaded under.
     */
    protected abstract String provideUserPreferenceID();
    protected abstract SeekBar provideSeekBarView();
    protected abstract ButtonWithState providePlayButtonView();
    //Call, Music toggle button
    protected abstract ToggleButton provideOutputStreamButtonView();
    protected abstract ImageView provideStopButtonView();
    protected abstract TimeShower provideTimeShowerView();
    protected abstract TimeShower provideEndingTimeShowerView();

    public void setOnButtonPressedListener(OnButtonPressedListener onButtonPressedListener){
        this.onButtonPressedListener = onButtonPressedListener;
    }

    /**
     * Runs from the superclass constructor, before the subclass's own field initialisers, so the
     * provide methods cannot use subclass fields set there. Only endingTimeShower is null-checked
     * later; the other views are used without checks.
     */
    public void initGraphicObjects(){
        progressBar = provideSeekBarView();
        playButton = providePlayButtonView();
        stopButton = provideStopButtonView();
        timeShower = provideTimeShowerView();
        endingTimeShower = provideEndingTimeShowerView();
        outputStreamBut = provideOutputStreamButtonView();
    }

    public PlayerUI(Activity mActivity, PlayerUIInterface player, UserPreferenceManager preferenceManager){
        this.mActivity = mActivity;
        //Objects initialization
        initGraphicObjects();

        // This runs before setListeners, so a stored "call" preference only flips the toggle here
        // and no stream change reaches the player. It is pushed onto the player after setListeners.
        if(preferenceManager != null){
            initPreferenceManager(preferenceManager);
        }

        observer = new AudioPlayerObserver(progressBar, timeShower);
        this.player = player;
        // The play button needs at least two states: index 1 is the playing state, index 0 the
        // paused one.
        STATE_ID_PLAYING = playButton.getStateAt(1).getID();
        STATE_ID_PAUSE = playButton.getStateAt(0).getID();

        //Listeners initialization
        setListeners();
        if(outputStreamBut.isChecked()) setCallStream();
    }

    /**
     * On focus loss a playing button is clicked, which runs the pause handler, so the player
     * pauses and the keep-screen-on flag is cleared.
     */
    public void setAudioFocusManager(AudioFocusManager afManager){
        this.focusManager = afManager;
        afManager.addOnAudioFocusListener(new AudioFocusManager.OnAudioFocusListener() {
            @Override
            public void onAudioFocusLoss() {
                if(playButton.getCurrentState().getID() == STATE_ID_PLAYING) {
                    playButton.performClick();
                }
            }

            @Override
            public void onFailedToAcquireFocus() {

            }
        });
    }

    public PlayerUIInterface getPlayer(){
        return player;
    }

    /**
     * The player is nulled before the click, so a playing button only flips back to its play state
     * and nothing is called on the outgoing player. A new player with status -2 is left for
     * prepare to set up on first use; a stored call stream is pushed onto it at once.
     */
    public void setPlayer(PlayerUIInterface player){
        this.player = null;
        initialized = false;
        if(playButton.getCurrentState().getID() == STATE_ID_PLAYING) {
            playButton.performClick();
        }

        this.player =  player;
        if(player != null) {
            initialized = player.getStatus() != -2;
            if (outputStreamBut.isChecked()) {
                this.player.setCallStream();
                if(focusManager != null) focusManager.setAudioStream(AudioManager.STREAM_VOICE_CALL);
            }
            showEndingTime();
        }else{
            // With no player the bar range and the ending-time display both drop to zero.
            progressBar.setMax(0);
            if(endingTimeShower != null) endingTimeShower.showTime(new AudioTime(0L));
        }

        progressBar.setProgress(0);

    }

    public AudioPlayerObserver getObserver(){
        return observer;
    }

    /**
     * The stop thread captures the current player before setPlayer(null) runs, so the old player
     * is still stopped even though it is detached immediately.
     */
    public void reset(){
        if(isPlaying())
            stopButton.performClick();

        setPlayer(null);

        if(endingTimeShower != null) endingTimeShower.showTime(new AudioTime(0L));
    }

    /**
     * Goes through the stop button, so it does nothing while a seek thread is alive.
     */
    public void forceStop(){
        stopButton.performClick();
    }

    /**
     * A plain click: when already playing this pauses instead of playing.
     */
    public void forcePlay() {playButton.performClick();}

    private void setListeners(){
        setBarListener();
        setStopListener();
        setPlayListener();
        setOutputStreamListener();
    }

    /**
     * Prepares if needed, then pauses around the stream switch and resumes only if playback was
     * running before. Preference loads that click the toggle also land here once listeners exist.
     */
    private void setOutputStreamListener(){
        outputStreamBut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(player != null && !initialized) prepare();
                boolean playing = isPlaying();
                if(player != null && playing) player.pause();
                if(isChecked) {
                    setCallStream();
                }
                else{
                    setMusicStream();
                }
                if(player != null && playing) player.play();
            }
        });

    }

    /**
     * Keeps the player, the activity's volume keys and the focus manager on the same stream.
     */
    private void setCallStream(){
        if(player != null) player.setCallStream();
        mActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        if(focusManager != null) focusManager.setAudioStream(AudioManager.STREAM_VOICE_CALL);
    }

    private void setMusicStream(){
        if(player != null) player.setMusicStream();
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if(focusManager != null) focusManager.setAudioStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * The bar's range is the player's ending time, and a released position is passed straight to
     * setTime, so bar progress and player time share one unit.
     */
    private void setBarListener() {
        if(player != null && player.getEndingTime() > 0)
            progressBar.setMax((int)player.getEndingTime());
        else
            progressBar.setMax(0);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;
            int startingProgress;
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires for user drags and setProgress calls alike.
                observer.updateTimer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress();
                // Observing restarts only from the seek thread started in onStopTrackingTouch.
                observer.stopObserving();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if(player == null) return;
                if(!initialized) prepare();
                // A release while an earlier seek thread is still alive starts no new seek.
                if(setTimeThread == null || !setTimeThread.isAlive())
                {
                    //Block touches on the bar until the seek completes
                    seekBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    // Position and player are captured on the UI thread so a later setPlayer
                    // cannot redirect this seek.
                    final int targetProgress = seekBar.getProgress();
                    final PlayerUIInterface seekPlayer = player;

                    setTimeThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(seekPlayer != null)
                            {
                                seekPlayer.setTime(new AudioTime(targetProgress));
                                // Polls canPerformCommand for at most 51 one-millisecond sleeps,
                                // then gives up; an interrupt only skips one count. Observing and
                                // touches are restored whether or not the player became ready.
                                int tentative = 0;
                                while (!seekPlayer.canPerformCommand()){
                                    try {
                                        Thread.sleep(1);
                                        tentative++;
                                        if(tentative > 50){
                                            break;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                observer.startObserving();
                                seekBar.setOnTouchListener(null);
                            }
                        }
                    }, "PlayerUI set time");
                    setTimeThread.start();
                }
            }
        });
    }

    /**
     * The stop view stays unclickable until player.stop returns on the background thread. Back on
     * the UI thread a playing button is clicked into its pause handler only if stop returned true;
     * with no player stop counts as successful.
     */
    private void setStopListener(){
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(setTimeThread == null || !setTimeThread.isAlive()) {
                    if(onButtonPressedListener != null) onButtonPressedListener.onStopButtonClicked();
                    if(player != null && !initialized) prepare();
                    view.setClickable(false);
                    final PlayerUIInterface stoppingPlayer = player;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean finalStopped = stoppingPlayer != null ? stoppingPlayer.stop() : true;
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.setClickable(true);
                                    if(playButton.getCurrentState().getID() == STATE_ID_PLAYING) {
                                        if(finalStopped)
                                            playButton.performClick();
                                    }
                                }
                            });
                        }
                    }, "PlayerUI stop"
                    ).start();

                }
            }
        });
    }

    private boolean isThereASettingProcessInAct(){
        if(setTimeThread == null) return false;
        return setTimeThread.isAlive();
    }

    /**
     * The handler at index 0 starts playback and the one at index 1 pauses, matching the states
     * read in the constructor.
     */
    private void setPlayListener(){
        playButton.setOnclickListenerAt(new ButtonWithState.OnClickListenerWithState() {
            @Override
            public void onClick(View view) {
                if(onButtonPressedListener != null) onButtonPressedListener.onPlayButtonClicked();
                if(player != null) {
                    if(!initialized) prepare();
                    if(focusManager != null) focusManager.canPlay();
                    // The screen is held on while playing and released in the pause handler.
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    player.play();
                }
            }
        },0);
        playButton.setOnclickListenerAt(new ButtonWithState.OnClickListenerWithState(){
            @Override
            public void onClick(View view) {
                if(onButtonPressedListener != null) onButtonPressedListener.onPauseButtonClicked();
                if(player != null){
                    player.pause();
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        },1);
    }

    /**
     * Requires a non-null player; each caller checks that first.
     */
    private void prepare(){
        player.prepare();
        if(!isEndingTimeShown) showEndingTime();
        initialized = true;
    }

    /**
     * An ending time of -1 leaves the bar range as it was, shows zero and keeps isEndingTimeShown
     * false so the next prepare tries again.
     */
    private void showEndingTime(){
        int endingTime = (int)player.getEndingTime();
        if(endingTime != -1)
        {
            progressBar.setMax(endingTime);
            if(endingTimeShower != null) endingTimeShower.showTime(new AudioTime(player.getEndingTime()));
            isEndingTimeShown = true;
        }
        else
        {
            isEndingTimeShown = false;
            if(endingTimeShower != null) endingTimeShower.showTime(new AudioTime(0L));
        }
    }

    /**
     * Reflects the button's state, not a query to the player.
     */
    public boolean isPlaying(){
        return playButton.getCurrentState().getID() == STATE_ID_PLAYING;
    }

    /**
     * load runs at once and may click the toggle to match the saved value.
     */
    private void initPreferenceManager(UserPreferenceManager preferenceManager){
        this.preferenceManager = preferenceManager;
        prefID = provideUserPreferenceID();
        //Setup output button status user pref
        prefKeyOutBut = prefID + PREF_KEY_SUFFIX_OUT_BUT;
        UserPreferenceManager.SaveAndLoadCallBacks outputButtonUserPrefCallBacks = new OutPutButtonStatusUserPreferences();
        this.preferenceManager.registerCallbacks(outputButtonUserPrefCallBacks, prefID);
        outputButtonUserPrefCallBacks.load(this.preferenceManager);
    }

    /**
     * Pauses through the button so listener and screen flag stay consistent, hands the volume keys
     * back to the default stream and releases audio focus.
     */
    public void onActivityPaused(){
        if(this.playButton.getCurrentState().getID() == STATE_ID_PLAYING)
        {
            this.playButton.performClick();
        }
        mActivity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        if(focusManager != null)
            this.focusManager.abandonAudioFocus();

    }

    public void onActivityResumed(){
        if(outputStreamBut.isChecked())
            mActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        else
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Reloading can click the toggle and, with listeners attached now, switch the player's
        // stream.
        if(preferenceManager != null) this.preferenceManager.load(prefID);
    }

    /**
     * load clicks the toggle only when the saved value differs from its state, so the listener
     * fires only on a real change; any other stored string leaves the toggle alone.
     */
    private class OutPutButtonStatusUserPreferences implements UserPreferenceManager.SaveAndLoadCallBacks{
        @Override
        public void save(UserPreferenceManager userPreferenceManager) {
            String out;
            if(outputStreamBut != null && outputStreamBut.isChecked())
                out = PREF_VALUE_OUT_BUT_CALL;
            else
                out = PREF_VALUE_OUT_BUT_MUSIC;
            userPreferenceManager.getEditor().putString(prefKeyOutBut, out);
        }

        @Override
        public void load(UserPreferenceManager userPreferenceManager) {
            String out = userPreferenceManager.getSharedPreferences().getString(prefKeyOutBut, PREF_VALUE_OUT_BUT_MUSIC);
            if(outputStreamBut != null) {
                if(out.equals(PREF_VALUE_OUT_BUT_CALL) && !outputStreamBut.isChecked()){
                    outputStreamBut.performClick();
                }
                else if(out.equals(PREF_VALUE_OUT_BUT_MUSIC) && outputStreamBut.isChecked()){
                    outputStreamBut.performClick();
                }
            }
        }
    }

    /**
     * stop's result decides whether the UI flips to paused, canPerformCommand is polled after
     * setTime, getStatus -2 leaves the player unprepared, and an ending time of -1 shows as zero.
     */
    public interface PlayerUIInterface {
        void setMusicStream();
        void setCallStream();
        boolean canPerformCommand();
        int getStatus();
        void prepare();
        void setTime(AudioTime audioTime);
        void play();
        boolean stop();
        void pause();
        long getCurrentTimeInMilliseconds();
        long getEndingTime();
    }

    /**
     * Each callback runs before the player is acted on; the stop callback is skipped while a seek
     * is running.
     */
    public interface OnButtonPressedListener{
        void onStopButtonClicked();
        void onPlayButtonClicked();
        void onPauseButtonClicked();
    }

}
