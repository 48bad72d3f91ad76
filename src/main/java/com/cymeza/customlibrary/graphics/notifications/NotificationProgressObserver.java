/*
 * Adapts the imported notification manager to java.util.Observer, so it can be registered on a
 * ProcessProgressManager and refresh the notification whenever that object notifies its observers.
 * The four constructors only forward to the superclass, and all the work happens in update.
 */
package com.cymeza.customlibrary.graphics.notifications;

import com.obdatec.utility.android.notifications.NotificationProgressManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.obdatec.utility.android.notifications.ProcessProgressManager;

import java.util.Observable;
import java.util.Observer;

/** An enhance version of {@link NotificationProgressManager} that implements {@link Observer}
 * and thus can simply be registered to a {@link ProgressManager} object, in order to show
 * notifications with the attached {@link ProgressManager}.*/

public class NotificationProgressObserver extends NotificationProgressManager implements Observer {

    public NotificationProgressObserver(Context context, int notificationID, NotificationCompat.Builder builder, NotificationAppearanceAttributes attributes) {
        super(context, notificationID, builder, attributes);
    }

    public NotificationProgressObserver(Context context, int notificationID, int smallIconId, NotificationAppearanceAttributes attributes) {
        super(context, notificationID, smallIconId, attributes);
    }

    public NotificationProgressObserver(Context context, int notificationID, NotificationCompat.Builder builder, String channelidPrefix, String channelName, String channelDescription, NotificationAppearanceAttributes attributes) {
        super(context, notificationID, builder, channelidPrefix, channelName, channelDescription, attributes);
    }

    public NotificationProgressObserver(Context context, int notificationID, int smallIconId, String channelidPrefix, String channelName, String channelDescription, NotificationAppearanceAttributes attributes) {
        super(context, notificationID, smallIconId, channelidPrefix, channelName, channelDescription, attributes);
    }


    @Override
    public void update(Observable o, Object arg) {
        // Every call is counted, whatever the observable, so period paces calls rather than
        // progress values; with period 3, calls 3, 6 and 9 reach the update and the others do
        // nothing.
        counter++;

        if(counter%period == 0 && o instanceof ProcessProgressManager) {
            ProcessProgressManager progressManager = (ProcessProgressManager)o;
            int progress_max = progressManager.getMax();
            int progress_curr = progressManager.getProgress();
            String progress_title = mAttributes.progress_text;
            // With the flag set and progress_text "Preparing", a percentage of 42 gives the title
            // "Preparing - 42\t%".
            if(mAttributes.with_percentage)
                progress_title += " - " + progressManager.getPercentage() + "\t%";

            // Null text and style are passed, so each update supplies only the bar values and the
            // title.
            updateProgressNotification(progress_max, progress_curr, progress_title,null,null);
        }
    }

}
