/*
 * Drives one status-bar notification through the stages of a long process: started (show),
 * progress updates, paused or resumed, and completed. Every stage changes the one shared
 * NotificationCompat.Builder and then posts it through updateNotification, so settings left by an
 * earlier stage, such as content text or style, carry into later posts unless overwritten.
 * Progress, pause and resume go to a low-importance channel, while start and completion go to a
 * high-importance one; the constructors that take a channel prefix create both channels on API 26
 * and up. After a completed post, further posts are dropped until show() or the recheck in
 * setCompleted clears processCompleted.
 */
package com.cymeza.customlibrary.graphics.notifications;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.Html;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/** A simple notification to give an idea of progress */

public class NotificationProgressManager {

    protected PendingIntent fullScreenIntentOnComplete;
    protected OnNotificationWithFullScreenIntentCreatedListener onNotificationWithFullScreenIntentCreatedListener;

    protected Context mContext;
    protected NotificationCompat.Builder mBuilder;
    /**
     * Id of the main notification; cancel, startForeGround and every post use it, so posting under
     * the same id replaces what is shown.
     */
    protected int notificationID = 1;
    /**
     * Field initializers run before the constructor body, so this starts as 2 and the
     * constructors set it from the id passed in.
     */
    protected int notificationIDForFullScreenIntent = notificationID+1;
    /**
     * Optional; asked for a content intent at each state change rather than once.
     */
    protected OnPressedListener onPressedListener;

    public static final String NOTIF_CH_ID_SUFFIX_PROGRESS = "_progress";
    public static final String NOTIF_CH_ID_SUFFIX_START_STOP = "_start_stop";

    public static final String NOTIF_CH_NAME_SUFFIX_PROGRESS = " progress";
    public static final String NOTIF_CH_NAME_SUFFIX_START_STOP = " start & stop";

    /**
     * Static, so they hold the ids from the most recent initChannelIds call in any instance. The
     * instance fields below copy them at construction, which is how the constructors without a
     * prefix get ids set earlier, or null if none were set.
     */
    public static String NOTIF_CH_ID_PROGRESS;
    public static String NOTIF_CH_ID_START_STOP;

    private String mChannelIdProgress = NOTIF_CH_ID_PROGRESS;
    private String mChannelIdStartStop = NOTIF_CH_ID_START_STOP;

    protected NotificationAppearanceAttributes mAttributes;

    /**
     * Not read in this class; setPeriod keeps it at 1 or more, so a subclass taking counter %
     * period never divides by zero.
     */
    protected int period = 1;
    protected int counter = 0;
    /**
     * Latch set by a completed post; volatile so that writes made outside the lock, by show() and
     * by setCompleted's reset, are seen by the next synchronized updateNotification.
     */
    protected volatile boolean processCompleted = false;


    /**
     * Titles for the progress, completed and paused states; with_percentage is not read in this
     * class.
     */
    public static class NotificationAppearanceAttributes {
        public NotificationAppearanceAttributes() { }
        public String progress_text = "Preparing";
        public String completed_text = "Completed";
        public String paused_text = "Paused";
        public boolean with_percentage = true;
    }

    //Constructor: init context, notificationID, icon and notification channels
    public NotificationProgressManager(Context context, int notificationID, @DrawableRes int smallIconId, String channelidPrefix, String channelName, String channelDescription, NotificationAppearanceAttributes attributes){
        // Channel ids must be set before the channels are created, because both create methods
        // read mChannelIdProgress and mChannelIdStartStop.
        initChannelIds(channelidPrefix);
        mAttributes = attributes;
        mContext = context;
        this.notificationID = notificationID;
        notificationIDForFullScreenIntent = notificationID + 1;
        // Every state method in this class calls setChannelId before posting, so the channel id
        // given here is never the one used.
        mBuilder = new NotificationCompat.Builder(mContext, "id");
        mBuilder.setSmallIcon(smallIconId);
        // Green light, 500 ms on and 100 ms off.
        mBuilder.setLights(Color.GREEN, 500, 100);
        mBuilder.setCategory(NotificationCompat.CATEGORY_REMINDER);
        createChannelOreoProgressUpdate(channelName,channelDescription);
        createChannelOreoProcessStartedStopped(channelName, channelDescription);
    }

    /**
     * Uses the caller's builder with its icon and category and creates no channels; the state
     * methods still overwrite its channel id with the ids copied from the static fields.
     */
    public NotificationProgressManager(Context context, int notificationID, NotificationCompat.Builder builder, NotificationAppearanceAttributes attributes){
        mAttributes = attributes;
        mContext = context;
        this.notificationID = notificationID;
        notificationIDForFullScreenIntent = notificationID + 1;
        mBuilder = builder;
    }

    /**
     * Creates no channels; the icon, lights and category are set as in the prefixed constructor.
     */
    public NotificationProgressManager(Context context, int notificationID, @DrawableRes int smallIconId, NotificationAppearanceAttributes attributes){
        mAttributes = attributes;
        mContext = context;
        this.notificationID = notificationID;
        notificationIDForFullScreenIntent = notificationID + 1;
        mBuilder = new NotificationCompat.Builder(mContext, "id");
        mBuilder.setSmallIcon(smallIconId);
        mBuilder.setLights(Color.GREEN, 500, 100);
        mBuilder.setCategory(NotificationCompat.CATEGORY_REMINDER);
    }

    public NotificationProgressManager(Context context, int notificationID, NotificationCompat.Builder builder, String channelidPrefix, String channelName, String channelDescription, NotificationAppearanceAttributes attributes){
        initChannelIds(channelidPrefix);
        mAttributes = attributes;
        mContext = context;
        this.notificationID = notificationID;
        notificationIDForFullScreenIntent = notificationID + 1;
        createChannelOreoProgressUpdate(channelName,channelDescription);
        createChannelOreoProcessStartedStopped(channelName, channelDescription);
        mBuilder = builder;
    }

    public void setOnPressedListener(OnPressedListener listener) {
        onPressedListener = listener;
    }

    /**
     * When set, setCompleted attaches this intent instead of asking onPressedListener. The
     * completed notification is then posted a second time under notificationIDForFullScreenIntent,
     * and the listener is told afterwards.
     */
    public void setFullScreenIntentOnComplete(PendingIntent fullScreenIntent, OnNotificationWithFullScreenIntentCreatedListener listener) {
        fullScreenIntentOnComplete = fullScreenIntent;
        onNotificationWithFullScreenIntentCreatedListener = listener;
    }

    /**
     * Builds both ids from the prefix; for example, prefix "sync" gives "sync progress" and "sync
     * start & stop". Both ids go into the static fields and this instance's fields.
     */
    private void initChannelIds(String channelidPrefix) {
        NOTIF_CH_ID_PROGRESS = channelidPrefix + NOTIF_CH_NAME_SUFFIX_PROGRESS;
        NOTIF_CH_ID_START_STOP = channelidPrefix + NOTIF_CH_NAME_SUFFIX_START_STOP;
        mChannelIdProgress = NOTIF_CH_ID_PROGRESS;
        mChannelIdStartStop = NOTIF_CH_ID_START_STOP;
    }

    /**
     * Stored on the builder, so it applies from the next post onward.
     */
    public void setOnDeletion(PendingIntent pendingIntent) {
        mBuilder.setDeleteIntent(pendingIntent);
    }

    /**
     * For example, period 5 lets a subclass post on every fifth counted update. A value below 1
     * throws before assignment, so the old value stays.
     */
    public void setPeriod(int period) throws IllegalArgumentException {
        if(period < 1) throw new IllegalArgumentException("The period must be greater or equal to 1.");
        this.period = period;
    }

    /**
     * Switches to the high-importance channel, removes the progress bar, makes the notification
     * auto-cancel and posts it as completed. A content intent from onPressedAfterCompleted is
     * attached only when no full-screen intent is set; a null result attaches nothing, so whatever
     * intent an earlier state left on the builder stays.
     */
    public void setCompleted() {
        //Completed
        mBuilder.setChannelId(mChannelIdStartStop);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setProgress(0,0,false);
        mBuilder.setContentTitle(mAttributes.completed_text);
        mBuilder.setContentText("");
        mBuilder.setAutoCancel(true);
        // True only when this call attached a content or full-screen intent; only then is the
        // posted copy checked afterwards.
        boolean previousPendingIntentWasDeleted = false;
        if (fullScreenIntentOnComplete == null) {
            if(onPressedListener != null) {
                PendingIntent pi = onPressedListener.onPressedAfterCompleted();
                if (pi != null) {
                    mBuilder.setContentIntent(pi);
                    previousPendingIntentWasDeleted = true;
                }
            }
        }
        else {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setFullScreenIntent(fullScreenIntentOnComplete, false);
            previousPendingIntentWasDeleted = true;
        }

        // Posting with completed = true latches processCompleted, so later progress updates cannot
        // overwrite the completed notification; if the latch was already set, this post is
        // skipped.
        updateNotification(true);

        if(!previousPendingIntentWasDeleted)
            return;

        //If the posted notification has lost its intents, post the completed notification again.
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Lists only this app's notifications that are currently shown.
        StatusBarNotification activeNotifications[] = notificationManager.getActiveNotifications();

        // If the posted copy under notificationID carries neither intent, the lock is cleared and
        // the completed notification is posted once more.
        for(StatusBarNotification activeNotification : activeNotifications)
            if(activeNotification.getId() == notificationID && (activeNotification.getNotification().contentIntent == null && activeNotification.getNotification().fullScreenIntent == null)) {
                processCompleted = false;
                // The repost latches processCompleted again, and the loop stops at the first
                // matching id.
                updateNotification(true);
                break;
            }

    }

    /**
     * Moves to the low-importance channel with lights only and the paused title. The progress bar,
     * text and ongoing flag stay as the last state left them, and after completion has latched the
     * post is dropped.
     */
    public void setPaused() {
        mBuilder.setChannelId(mChannelIdProgress);
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        mBuilder.setContentTitle(mAttributes.paused_text);
        if(onPressedListener != null) {
            PendingIntent pi = onPressedListener.onPressedWhilePaused();
            if (pi != null)
                mBuilder.setContentIntent(pi);
        }
        updateNotification(false);
    }

    /**
     * Mirror of setPaused, using the progress title and the processing intent; the bar is redrawn
     * only by the next progress update.
     */
    public void setResumed() {
        mBuilder.setChannelId(mChannelIdProgress);
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        mBuilder.setContentTitle(mAttributes.progress_text);
        if(onPressedListener != null) {
            PendingIntent pi = onPressedListener.onPressedWhileProcessing();
            if (pi != null)
                mBuilder.setContentIntent(pi);
        }
        updateNotification(false);
    }

    /**
     * Removes only the main notification; a copy posted under notificationIDForFullScreenIntent
     * stays. processCompleted is not reset, so later updates stay blocked until show().
     */
    public void cancel() {
        NotificationManagerCompat.from(mContext).cancel(notificationID);
    }

    /* *
     ** Shows the notification as the start of a new, ongoing process on the start/stop channel,
     ** with high priority, so that it appears on top of the screen.
     ** This can be called to notify the start of a process after another notification advised about its completion.
     * */
    public void show(){
        // Clearing the latch first lets this post, and the updates after it, through after an
        // earlier completion.
        processCompleted = false;
        mBuilder.setChannelId(mChannelIdStartStop);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // With the indeterminate flag set, the bar animates and the max and progress values are
        // not used.
        mBuilder.setProgress(1,1,true);
        mBuilder.setContentTitle(mAttributes.progress_text);
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);
        // Drops an intent left by the completed state, so pressing the started notification opens
        // nothing until a later state attaches one.
        mBuilder.setContentIntent(null);

        updateNotification(false);
    }

    /**
     * Hands the current builder state to the service as its foreground notification under
     * notificationID, on the low-importance channel. On API 31 and up a
     * ForegroundServiceStartNotAllowedException is caught and the method returns with nothing else
     * done; that exception type exists only from API 31, hence the plain call below it.
     */
    public void startForeGround(Service service) {
        mBuilder.setChannelId(mChannelIdProgress);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                service.startForeground(notificationID, mBuilder.build());
            }
            catch (ForegroundServiceStartNotAllowedException e) {

            }
        }
        else
            service.startForeground(notificationID, mBuilder.build());
    }

    /**
     * The service type is passed on API 29 and up, where the three-argument startForeground
     * exists; below that it is dropped.
     */
    public void startForeGround(Service service, int foregroundServiceType) {
        mBuilder.setChannelId(mChannelIdProgress);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                service.startForeground(notificationID, mBuilder.build(), foregroundServiceType);
            }
            catch (ForegroundServiceStartNotAllowedException e) {

            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            service.startForeground(notificationID, mBuilder.build(), foregroundServiceType);
        else
            service.startForeground(notificationID, mBuilder.build());
    }

    /**
     * Posts a determinate bar at curr of max; for example, max 200 and curr 50 show a quarter-full
     * bar. Unlike the pause and resume paths, the content intent is set even when the listener
     * returns null, which clears an earlier one. A null style or text leaves the previous one on
     * the builder, and text is parsed as HTML, so tags such as <b> show as formatting.
     */
    protected void updateProgressNotification( int max, int curr, String contentTitle, String contentText, NotificationCompat.Style style)
    {
        mBuilder.setChannelId(mChannelIdProgress);
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        mBuilder.setProgress(max,curr,false);
        // Lets the user swipe the notification away during updates, undoing the ongoing flag set
        // by show().
        mBuilder.setOngoing(false);
        mBuilder.setContentTitle(contentTitle);
        if(onPressedListener != null) {
            PendingIntent pi = onPressedListener.onPressedWhileProcessing();
            mBuilder.setContentIntent(pi);
        }
        if(style != null)
            mBuilder.setStyle(style);
        if(contentText != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mBuilder.setContentText(Html.fromHtml(contentText,Html.FROM_HTML_MODE_LEGACY));
            else
                mBuilder.setContentText(Html.fromHtml(contentText));
        }

        updateNotification(false);
    }

    /**
     * Synchronized so that the check and set of processCompleted and the post happen together.
     * Once a completed post sets the flag, every call returns without posting; passing completed =
     * false never clears it.
     */
    protected synchronized void updateNotification(boolean completed) {
        if(!processCompleted) {
            processCompleted = completed;
            NotificationManagerCompat manager = NotificationManagerCompat.from(mContext);
            Notification notification = mBuilder.build();
            // With a full-screen intent, the same notification is posted under notificationID and
            // under notificationID + 1, and the listener is called after both posts.
            if(completed && fullScreenIntentOnComplete != null) {
                manager.notify(notificationID, notification);
                manager.notify(notificationIDForFullScreenIntent, notification);
                if(onNotificationWithFullScreenIntentCreatedListener != null)
                    onNotificationWithFullScreenIntentCreatedListener.onNotificationCreated();
            }
            else
                manager.notify(notificationID, notification);
        }
    }

    /**
     * Does nothing below API 26. An existing channel with this id keeps its stored settings apart from name
     * and description.
     */
    private void createChannelOreoProgressUpdate(String channelName, String channelDescription) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // The visible name is the given name plus " progress"; for example, "Sync" gives "Sync
        // progress".
        NotificationChannel progress_update_channel = new NotificationChannel(mChannelIdProgress, channelName + NOTIF_CH_NAME_SUFFIX_PROGRESS, NotificationManager.IMPORTANCE_LOW);
        progress_update_channel.setDescription(channelDescription);
        progress_update_channel.setShowBadge(false);
        progress_update_channel.enableLights(true);
        progress_update_channel.setLightColor(Color.GREEN);
        progress_update_channel.setImportance(NotificationManager.IMPORTANCE_LOW);
        // If no NotificationManager is returned, no channel is created.
        NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
        if(notificationManager != null)
            notificationManager.createNotificationChannel(progress_update_channel);
    }

    /**
     * Same steps as the progress channel but at high importance with vibration, so start and
     * completion posts can appear on top of the screen.
     */
    private void createChannelOreoProcessStartedStopped(String channelName, String channelDescription) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel process_started_channel = new NotificationChannel(mChannelIdStartStop, channelName + NOTIF_CH_NAME_SUFFIX_START_STOP, NotificationManager.IMPORTANCE_HIGH);
        process_started_channel.setDescription(channelDescription);
        process_started_channel.setShowBadge(false);
        process_started_channel.enableLights(true);
        process_started_channel.setLightColor(Color.GREEN);
        process_started_channel.enableVibration(true);
        // Durations in milliseconds alternating off and on, starting with off: no delay, 100 on,
        // 100 off, 100 on.
        process_started_channel.setVibrationPattern(new long[]{0, 100, 100, 100 });
        process_started_channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
        if(notificationManager != null)
            notificationManager.createNotificationChannel(process_started_channel);
    }

    /**
     * Each method supplies the content intent for one state and is called on every change to that
     * state; how a null return is handled differs by caller.
     */
    public interface OnPressedListener {
        PendingIntent onPressedWhileProcessing();
        PendingIntent onPressedWhilePaused();
        PendingIntent onPressedAfterCompleted();
    }

    /**
     * Called after the completed notification has been posted under both ids.
     */
    public interface OnNotificationWithFullScreenIntentCreatedListener {
        void onNotificationCreated();
    }


}
