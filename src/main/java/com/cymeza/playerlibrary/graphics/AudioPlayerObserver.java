/*
 * Handles playback-time messages on the handler's thread, moving a ProgressBar and a TimeShower to
 * the reported time. A message is applied only while observing and when its "Id" is absent or
 * equals the id given to startObserving. reset returns both views to zero.
 */
package com.cymeza.playerlibrary.graphics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.obdatec.utility.AudioTime;

public class AudioPlayerObserver extends Handler
{
    private ProgressBar progressBar;
    private TimeShower timeShower;
    /**
     * Volatile so values set from another thread are seen by handleMessage.
     */
    private volatile String playerId;
    private volatile boolean isObserving = true;
    private AudioTime currentTime = new AudioTime(0L);

    public AudioPlayerObserver(ProgressBar progressBar, TimeShower timeShower) {
        this.progressBar = progressBar;
        this.timeShower = timeShower;
    }

    public void startObserving() {
        isObserving = true;
    }

    public void startObserving(String playerId) {
        this.playerId = playerId;
        startObserving();
    }

    public void stopObserving() {
       isObserving = false;
    }

    public void updateTimer() {
        currentTime = new AudioTime(progressBar.getProgress());
        timeShower.showTime(currentTime);
    }

    @Override
    public void handleMessage(Message inputMessage) {
        if (isObserving) {
            Bundle messageData = inputMessage.getData();
            // The long under "Current Time" is cast to int, so values beyond int range wrap.
            int time = (int)messageData.getLong("Current Time");
            String receivedPlayerId = messageData.getString("Id");
            // Messages without an id pass for any player; if playerId was never set, only those
            // pass.
            if (receivedPlayerId == null || receivedPlayerId.equals(playerId)) {
                currentTime = new AudioTime(time);
                timeShower.showTime(currentTime);
                progressBar.setProgress((int) currentTime.getTimeInMilliseconds());
                // Re-reads the bar just set, so the shown time follows the bar's value, which
                // ProgressBar clamps to its range.
                updateTimer();
            }
        }
    }

    public void reset() {
        progressBar.setProgress(0);
        currentTime = new AudioTime(0L);
        timeShower.showTime(currentTime);
    }

    public AudioTime getCurrentTime() {
        return currentTime;
    }
}
