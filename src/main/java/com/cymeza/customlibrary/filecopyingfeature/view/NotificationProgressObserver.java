/*
 * Connects a ProgressBarPresenter to a progress notification through the inherited
 * NotificationProgressManager. The four constructors only forward their arguments to the matching
 * base constructors. Each time the presenter reports a change, update() pulls the bar bounds, the
 * title and the body from the presenter and redraws the notification with them.
 */
package com.cymeza.customlibrary.filecopyingfeature.view;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.cymeza.customlibrary.filecopyingfeature.presenter.ProgressBarPresenter;
import com.cymeza.customlibrary.filecopyingfeature.presenter.ProgressObserver;
import com.cymeza.customlibrary.graphics.notifications.NotificationProgressManager;

public class NotificationProgressObserver extends NotificationProgressManager implements ProgressObserver {

    public NotificationProgressObserver(Context context, int notificationID, NotificationCompat.Builder builder, NotificationAppearanceAttributes settings) {
        super(context, notificationID, builder, settings);
    }

    public NotificationProgressObserver(Context context, int notificationID, int iconID, NotificationAppearanceAttributes settings) {
        super(context, notificationID, iconID, settings);
    }

    public NotificationProgressObserver(Context context, int notificationID, NotificationCompat.Builder builder, String ticker, String title, String text, NotificationAppearanceAttributes settings) {
        super(context, notificationID, builder, ticker, title, text, settings);
    }

    public NotificationProgressObserver(Context context, int notificationID, int iconID, String ticker, String title, String text, NotificationAppearanceAttributes settings) {
        super(context, notificationID, iconID, ticker, title, text, settings);
    }

    @Override
    public void update(ProgressBarPresenter presenter) {
        // The title is stored in the inherited attributes' progress_text before the redraw;
        // getTitle is called a second time for the title argument, so it re-reads the provider.
        mAttributes.progress_text = presenter.getTitle();
        updateProgressNotification(presenter.getMaxProgress(),
                presenter.getCurrentProgress(),
                presenter.getTitle(),
                presenter.getText(),
                new NotificationCompat.BigTextStyle()
        );
    }
}
