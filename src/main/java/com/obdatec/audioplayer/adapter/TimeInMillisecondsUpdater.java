/*
 * Forwards playback times to an Android Handler as Messages, throttled so that only every
 * updatePeriod-th non-zero time is sent. Each message carries the time in a Bundle under "Current
 * Time" and, when set, the observable id under "Id".
 */
package com.obdatec.audioplayer.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdatec.utility.Updater;

/**
 * Implementazione dell' interfaccia Updater che utilizza l'oggetto handler per mandare il messaggio di aggiornamento
 * che rappresenta il tempo passato in millisecondi fino a quel momento di riproduzione
 */
public class TimeInMillisecondsUpdater extends Updater {
    private int updatePeriod = 1;
    private int count = 0;

    public TimeInMillisecondsUpdater(Handler messageDispatcher) {
        super(messageDispatcher);
    }

    public TimeInMillisecondsUpdater(Handler messageDispatcher, int updatePeriod) {
        super(messageDispatcher);
        this.updatePeriod = updatePeriod;
    }

    public TimeInMillisecondsUpdater(Handler messageDispatcher, int updatePeriod, String observableId) {
        super(messageDispatcher);
        this.updatePeriod = updatePeriod;
        this.observableId = observableId;
    }

    @Override
    protected void update(Object object, Handler messageDispatcher) {
        long timeInMilliseconds = (long) object;
        if (timeInMilliseconds == 0) {
            sendMessageWithTime(timeInMilliseconds, messageDispatcher);
        } else {
            if (count % updatePeriod == 0) {
                try {
                    sendMessageWithTime(timeInMilliseconds, messageDispatcher);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    count--;
                }
            }
        }
        count++;
    }

    private void sendMessageWithTime(long timeInMilliseconds, Handler messageDispatcher) {
        Bundle b = new Bundle();
        b.putLong("Current Time", timeInMilliseconds);
        if (observableId != null) {
            b.putString("Id", observableId);
        }
        Message msg = new Message();
        msg.setData(b);
        messageDispatcher.sendMessage(msg);
    }
}
