/*
 * Drives one status-bar notification through the stages of a long-running process. show() posts an
 * indeterminate start notice, updateProgress() posts throttled progress bars from a
 * ProcessProgressManager, setPaused() and setResumed() change the title, and setCompleted() posts
 * the final alert. Every stage changes the one shared builder and moves it between a quiet
 * progress channel and a high-importance start/stop channel. It then posts through
 * updateNotification(), which ignores all posts after completion until show() clears the flag.
 * Optional listeners supply a tap intent for each stage and are told about cancellation or
 * full-screen posting.
 */
package com.obdatec.utility.android.notifications;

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

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationProgressManager implements NotificationProgressPresenter {
    public static final String NOTIF_CH_ID_SUFFIX_START_STOP = "_start_stop";
    /**
     * Mutable and shared by all instances, this stays null until a constructor taking a channel-id
     * prefix runs. Each later construction overwrites it.
     */
    public static String NOTIF_CH_ID_START_STOP;
    public static final String NOTIF_CH_NAME_SUFFIX_START_STOP = " start & stop";

    public static final String NOTIF_CH_ID_SUFFIX_PROGRESS = "_progress";
    public static String NOTIF_CH_ID_PROGRESS;
    public static final String NOTIF_CH_NAME_SUFFIX_PROGRESS = " progress";

    /**
     * Field initializers copy the static ids at construction time. Instances built without a
     * prefix therefore reuse the ids from the last prefixed construction, or null if there was
     * none.
     */
    private String mChannelIdProgress = NOTIF_CH_ID_PROGRESS;
    private String mChannelIdStartStop = NOTIF_CH_ID_START_STOP;

    /**
     * The second id is used only for the duplicate post made when a full-screen intent is set. The
     * counter counts every updateProgress() call, and period sets how many calls pass between
     * progress posts.
     */
    protected int notificationID = 1, notificationIDForFullScreenIntent = 2, period = 1, counter = 0;
    /**
     * Once true, updateNotification() posts nothing more. It is set by a completing post and
     * cleared by show() or by a completion retry. It is volatile because updateNotification() is
     * synchronized while show() writes the flag without the lock.
     */
    protected volatile boolean processCompleted = false;
    /**
     * When true, progress notifications are posted as not ongoing, so the user can swipe them
     * away.
     */
    public boolean canNotificationBeCanceled = false;

    protected PendingIntent fullScreenIntentOnComplete;
    protected Context mContext;
    protected NotificationCompat.Builder mBuilder;

    protected NotificationAppearanceAttributes mAttributes;

    /**
     * Registering a cancel callback also makes the progress notification dismissible through
     * canNotificationBeCanceled.
     */
    public void setOnNotificationCancelled(OnNotificationCancelled onNotificationCancelled) {
        this.onNotificationCancelled = onNotificationCancelled;
        this.canNotificationBeCanceled = true;
    }

    protected OnNotificationWithFullScreenIntentCreatedListener onNotificationWithFullScreenIntentCreatedListener;

    protected OnNotificationCancelled onNotificationCancelled;

    public void setOnPressedListener(OnPressedListener onPressedListener) {
        this.onPressedListener = onPressedListener;
    }

    protected OnPressedListener onPressedListener;

    /**
     * The builder starts on the placeholder channel "id". Every stage method calls setChannelId
     * before posting, so the placeholder is never what gets posted by those paths. The lights
     * blink green, 500 ms on and 100 ms off.
     */
    public NotificationProgressManager(Context context, int notificationID, int smallIcon, NotificationAppearanceAttributes appearanceAttributes) {
        this.mAttributes = appearanceAttributes;
        this.mContext = context;
        this.notificationID = notificationID;
        this.mBuilder = new NotificationCompat.Builder(mContext, "id");
        mBuilder.setSmallIcon(smallIcon);
        mBuilder.setLights(0xFF00FF00, 500, 100);
        mBuilder.setCategory(Notification.CATEGORY_REMINDER);
    }

    public NotificationProgressManager(Context context, int notificationID, int smallIcon, String notificationChannelIdPrefix, String notificationChannelName, String notificationChannelDescription, NotificationAppearanceAttributes appearanceAttributes) {
        // This must run before the channel helpers, because they read mChannelIdProgress and
        // mChannelIdStartStop, which the field initializers filled from the old static values.
        initChannelIds(notificationChannelIdPrefix);
        this.mAttributes = appearanceAttributes;
        this.mContext = context;
        this.notificationID = notificationID;
        this.mBuilder = new NotificationCompat.Builder(mContext, "id");
        mBuilder.setSmallIcon(smallIcon);
        mBuilder.setLights(0xFF00FF00, 500, 100);
        mBuilder.setCategory(Notification.CATEGORY_REMINDER);

        createChannelOreoProgressUpdate(notificationChannelName, notificationChannelDescription);
        createChannelOreoProcessStartedStopped(notificationChannelName, notificationChannelDescription);
    }

    /**
     * Builder must be already initiated with icon.
     */

    public NotificationProgressManager(Context context, int notificationID, NotificationCompat.Builder builder, NotificationAppearanceAttributes appearanceAttributes) {

        this.mAttributes = appearanceAttributes;
        this.mContext = context;
        this.notificationID = notificationID;
        this.mBuilder = builder;

        //No need to create a channel because builder was already loaded with one or not if not Oreo.

    }

    /**
     * Builder must be already initiated with icon.
     */

    public NotificationProgressManager(Context context, int notificationID, NotificationCompat.Builder builder, String notificationChannelIdPrefix, String notificationChannelName, String notificationChannelDescription, NotificationAppearanceAttributes appearanceAttributes) {
        // The ids are set first so that both channels are registered under the new prefix. The
        // channel helpers do not touch mBuilder, so it is safe to assign it last.
        initChannelIds(notificationChannelIdPrefix);

        this.mAttributes = appearanceAttributes;
        this.mContext = context;
        this.notificationID = notificationID;

        createChannelOreoProgressUpdate(notificationChannelName, notificationChannelDescription);
        createChannelOreoProcessStartedStopped(notificationChannelName, notificationChannelDescription);

        this.mBuilder = builder;
    }

    /**
     * When pIntent is non-null, setCompleted() uses it as a full-screen intent instead of asking
     * the press listener for a content intent. The listener is told after the completed
     * notification has been posted.
     */
    public void setFullScreenIntentOnComplete(PendingIntent pIntent, OnNotificationWithFullScreenIntentCreatedListener onNotificationWithFullScreenIntentCreatedListener) {
        this.fullScreenIntentOnComplete = pIntent;
        this.onNotificationWithFullScreenIntentCreatedListener = onNotificationWithFullScreenIntentCreatedListener;
    }

    /**
     * Builds both ids by appending the suffixes that the channel names also use. It writes them to
     * the shared statics and to this instance. For example, prefix "app" gives the progress id
     * "app progress".
     */
    private void initChannelIds(String notificationChannelIdPrefix) {
        NotificationProgressManager.NOTIF_CH_ID_PROGRESS = notificationChannelIdPrefix + NotificationProgressManager.NOTIF_CH_NAME_SUFFIX_PROGRESS;
        NotificationProgressManager.NOTIF_CH_ID_START_STOP = notificationChannelIdPrefix + NotificationProgressManager.NOTIF_CH_NAME_SUFFIX_START_STOP;
        mChannelIdProgress = NOTIF_CH_ID_PROGRESS;
        mChannelIdStartStop = NOTIF_CH_ID_START_STOP;
    }

    public void setOnDeletion(PendingIntent pendingIntent) {
        mBuilder.setDeleteIntent(pendingIntent);
    }

    /**
     * For example, with period 3 only the 3rd, 6th and 9th updateProgress() calls post a
     * notification. Values below 1 are rejected, which avoids a modulo by zero.
     */
    public void setPeriod(int period) throws IllegalArgumentException {
        if (period < 1) {
            throw new IllegalArgumentException("The period must be greater or equal to 1.");
        }
        this.period = period;
    }

    /**
     * This counts completion re-posts across all setCompleted() calls on this manager and is never
     * reset in this class.
     */
    private int setCompletedTriesNumber = 0;
    private final int MAX_SET_COMPLETED_TRIES = 20;

    @Override
    public void setCompleted() {
        // The high-importance start/stop channel plus DEFAULT_ALL makes the completion alert
        // sound, vibrate and light up.
        mBuilder.setChannelId(mChannelIdStartStop);

        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Passing zeros removes the progress bar.
        mBuilder.setProgress(0, 0, false);
        mBuilder.setContentTitle(mAttributes.completed_text);
        mBuilder.setContentText(""); //Needed to delete old subtext after progress update

        // Auto-cancel lets the completed notification disappear when tapped.
        mBuilder.setAutoCancel(true);

        // hasAction records whether an intent was attached. The re-post check below runs only in
        // that case.
        boolean hasAction = false;

        if (fullScreenIntentOnComplete == null) {
            if (onPressedListener != null) {
                // A null intent leaves whatever content intent the builder already holds.
                PendingIntent pendingIntent = onPressedListener.onPressedAfterCompleted();
                if (pendingIntent != null) {
                    mBuilder.setContentIntent(pendingIntent);
                    hasAction = true;
                }
            }
        } else {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setFullScreenIntent(fullScreenIntentOnComplete, false);
            hasAction = true;
        }

        // Passing true marks the process completed, so later pause, resume or progress calls are
        // ignored.
        updateNotification(true);

        //Android 6 and above: if the shown notification still has no intent, post the completed notification again
        // (up to MAX_SET_COMPLETED_TRIES times)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // After posting, the active notifications are searched for this id. If the posted copy
            // carries neither a content nor a full-screen intent, processCompleted is cleared so
            // the recursive call can post again. This happens at most MAX_SET_COMPLETED_TRIES
            // times, after which the flag is set back to true.
            if (hasAction) {
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                for (StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
                    if (sbn.getId() == notificationID) {
                        if (sbn.getNotification().contentIntent == null && sbn.getNotification().fullScreenIntent == null) {
                            if (++setCompletedTriesNumber <= MAX_SET_COMPLETED_TRIES) {
                                processCompleted = false;
                                setCompleted();
                            } else
                                processCompleted = true;
                        }

                    }
                }
            }
        }
    }

    @Override
    public void setPaused() {
        // Pausing goes to the quiet progress channel at low priority and keeps the current
        // progress bar. Only the title and possibly the tap intent change.
        mBuilder.setChannelId(mChannelIdProgress);

        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);

        mBuilder.setContentTitle(mAttributes.paused_text);

        if (onPressedListener != null) {
            PendingIntent pendingIntent = onPressedListener.onPressedWhilePaused();
            if (pendingIntent != null) {
                mBuilder.setContentIntent(pendingIntent);
            }

        }

        updateNotification(false);
    }

    @Override
    public void setResumed() {
        // Mirrors setPaused(), but uses the progress title and the while-processing tap intent.
        mBuilder.setChannelId(mChannelIdProgress);

        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);

        mBuilder.setContentTitle(mAttributes.progress_text);

        if (onPressedListener != null) {
            PendingIntent pendingIntent = onPressedListener.onPressedWhileProcessing();
            if (pendingIntent != null) {
                mBuilder.setContentIntent(pendingIntent);
            }

        }
        updateNotification(false);

    }

    @Override
    public void cancel() {
        // This removes only the notification under notificationID. The copy posted under
        // notificationIDForFullScreenIntent is left alone.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        notificationManager.cancel(notificationID);
        if (onNotificationCancelled != null) {
            onNotificationCancelled.onNotificationCancelled();
        }
    }

    @Override
    public void show() {
        // Clearing the flag re-enables posting after an earlier completion, so one manager can run
        // several processes in sequence.
        processCompleted = false;

        mBuilder.setChannelId(mChannelIdStartStop);

        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // An indeterminate bar is shown until the first real progress update arrives.
        mBuilder.setProgress(1, 1, true);
        mBuilder.setContentTitle(mAttributes.progress_text);
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(false);

        //Clears any content intent left from a previous run.
        mBuilder.setContentIntent(null);

        updateNotification(false);
    }

    public void startForeGround(Service service) {
        // This builds from the builder's current content, which is only switched to the progress
        // channel. On Android 12 and later, if a foreground start is refused, the exception is
        // printed and the service keeps running without foreground status.
        mBuilder.setChannelId(mChannelIdProgress);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                service.startForeground(notificationID, mBuilder.build());
            } catch (ForegroundServiceStartNotAllowedException e) {
                e.printStackTrace();
            }
        } else {
            service.startForeground(notificationID, mBuilder.build());
        }
    }

    public void startForeGround(Service service, int fgsType) {
        // The typed startForeground overload exists from Android 10. Older versions fall back to
        // the untyped call and drop fgsType.
        mBuilder.setChannelId(mChannelIdProgress);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                service.startForeground(notificationID, mBuilder.build(), fgsType);
            } catch (ForegroundServiceStartNotAllowedException e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(notificationID, mBuilder.build(), fgsType);
        } else {
            service.startForeground(notificationID, mBuilder.build());
        }
    }

    public void addAction(int icon, CharSequence title, PendingIntent intent) {
        mBuilder.addAction(icon, title, intent);
    }

    /**
     * setOnlyAlertOnce keeps frequent progress posts from sounding again. A null contentText keeps
     * the previous text, and a null style keeps the previous style.
     */
    protected void updateProgressNotification(int max, int progress, String contentTitle, String contentText, NotificationCompat.Style style) {
        mBuilder.setChannelId(mChannelIdProgress);

        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setOnlyAlertOnce(true);

        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        mBuilder.setProgress(max, progress, false);
        // The notification is ongoing, so it cannot be swiped away, unless a cancel callback was
        // registered.
        mBuilder.setOngoing(!canNotificationBeCanceled);
        mBuilder.setContentTitle(contentTitle);

        if (onPressedListener != null) {
            PendingIntent pendingIntent = onPressedListener.onPressedWhileProcessing();
            // Unlike the other stages, a null intent here is set as-is and clears any earlier tap
            // intent.
            mBuilder.setContentIntent(pendingIntent);
        }

        if (style != null) {
            mBuilder.setStyle(style);
        }

        if (contentText != null) {
            // The content text is parsed as HTML. From Android 7 the legacy-mode overload is used,
            // and older versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mBuilder.setContentText(Html.fromHtml(contentText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                mBuilder.setContentText(Html.fromHtml(contentText));
            }
        }

        updateNotification(false);
    }

    @Override
    public void updateProgress(ProcessProgressManager processProgressManager) {
        // The counter grows on every call, including calls that post nothing.
        ++counter;
        if (counter % period == 0) {
            int max = processProgressManager.getMax();

            int progress = processProgressManager.getProgress();
            String contentTitle = mAttributes.progress_text;
            if (mAttributes.with_percentage) {
                // For example, with the default texts and 42 percent, the title becomes "Preparing
                // - 42\t%".
                contentTitle += " - " + processProgressManager.getPercentage() + "\t%";
            }
            updateProgressNotification(max, progress, contentTitle, null, null);
        }
    }

    /**
     * The method is synchronized so that the check of processCompleted and its update happen
     * together with the post. This stops a late progress update from replacing the completed
     * notification.
     */
    protected synchronized void updateNotification(boolean complete) {
        if (!processCompleted) {
            this.processCompleted = complete;
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
            Notification notification = mBuilder.build();
            // With a full-screen intent, the same notification is posted under both ids before the
            // listener is notified.
            if (complete && fullScreenIntentOnComplete != null) {
                notificationManager.notify(notificationID, notification);
                notificationManager.notify(notificationIDForFullScreenIntent, notification);

                if (onNotificationWithFullScreenIntentCreatedListener != null) {
                    onNotificationWithFullScreenIntentCreatedListener.onNotificationCreated();
                }
            } else {
                notificationManager.notify(notificationID, notification);
            }
        }
    }

    private void createChannelOreoProgressUpdate(String notificationChannelName, String notificationChannelDescription) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        String channelName = notificationChannelName + NotificationProgressManager.NOTIF_CH_NAME_SUFFIX_PROGRESS;
        // The channel is created as low importance and then raised to default before it is
        // registered, so it is registered at default importance.
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel notificationChannel = new NotificationChannel(mChannelIdProgress, channelName, importance);

        notificationChannel.setDescription(notificationChannelDescription);
        notificationChannel.setShowBadge(false);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void createChannelOreoProcessStartedStopped(String notificationChannelName, String notificationChannelDescription) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        String channelName = notificationChannelName + NotificationProgressManager.NOTIF_CH_NAME_SUFFIX_START_STOP;
        // This channel vibrates with no delay, 100 ms on, 100 ms off and 100 ms on.
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel notificationChannel = new NotificationChannel(mChannelIdStartStop, channelName, importance);

        notificationChannel.setDescription(notificationChannelDescription);
        notificationChannel.setShowBadge(false);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{0, 100, 100, 100});
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

        NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Each method supplies the tap intent for one stage. These are called every time the matching
     * stage is posted.
     */
    public interface OnPressedListener {
        PendingIntent onPressedWhilePaused();

        PendingIntent onPressedWhileProcessing();

        PendingIntent onPressedAfterCompleted();
    }

    public interface OnNotificationCancelled {
        void onNotificationCancelled();
    }

    public interface OnNotificationWithFullScreenIntentCreatedListener {
        void onNotificationCreated();
    }

    /**
     * These defaults apply unless the caller replaces them. with_percentage adds the percentage to
     * progress titles.
     */
    public static class NotificationAppearanceAttributes {
        public String progress_text = "Preparing", completed_text = "Completed", paused_text = "Paused";
        public boolean with_percentage = true;
    }
}
