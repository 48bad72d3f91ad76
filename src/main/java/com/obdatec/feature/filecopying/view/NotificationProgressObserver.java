/*
 * Shows file-copy progress in a notification by acting as a progress observer. Each update pulls
 * the title, text, current and maximum progress from the presenter and passes them to the
 * inherited notification updater. The constructors only forward to the parent. They choose between
 * a supplied builder and a request code for the intent, with or without a channel id, name and
 * description.
 */
package com.obdatec.feature.filecopying.view;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.obdatec.feature.filecopying.presenter.ProgressBarPresenter;
import com.obdatec.feature.filecopying.presenter.ProgressObserver;
import com.obdatec.utility.android.notifications.NotificationProgressManager;

public class NotificationProgressObserver extends NotificationProgressManager implements ProgressObserver {
    public NotificationProgressObserver(Context context, int notificationId, NotificationCompat.Builder builder, NotificationAppearanceAttributes attributes) {
        super(context, notificationId, builder, attributes);
    }

    public NotificationProgressObserver(Context context, int notificationId, int requestCodeIntent, NotificationAppearanceAttributes attributes) {
        super(context, notificationId, requestCodeIntent, attributes);
    }

    public NotificationProgressObserver(Context context, int notificationId, NotificationCompat.Builder builder, String channelId, String channelName, String channelDescription, NotificationAppearanceAttributes attributes) {
        super(context, notificationId, builder, channelId, channelName, channelDescription, attributes);
    }

    public NotificationProgressObserver(Context context, int notificationId, int requestCodeIntent, String channelId, String channelName, String channelDescription, NotificationAppearanceAttributes attributes) {
        super(context, notificationId, requestCodeIntent, channelId, channelName, channelDescription, attributes);
    }

    @Override
    public void update(ProgressBarPresenter progressObservable) {
        // The title is also stored in the shared appearance attributes before the notification is
        // rebuilt, so the progress text the parent draws matches the title passed on the same
        // call.
        mAttributes.progress_text = progressObservable.getTitle();
        updateProgressNotification(
                progressObservable.getMaxProgress(),
                progressObservable.getCurrentProgress(),
                progressObservable.getTitle(),
                progressObservable.getText(),
                new NotificationCompat.BigTextStyle()
        );
    }
}
