/*
 * Plain holder that groups the channel parameters, notification id, icon resource id and
 * appearance texts for a notification.
 */
package com.obdatec.utility.android.notifications;

public class NotificationAttributes {
    public NotificationChannelParameters channelParameters;
    public int notificationId;
    public int notificationIconId;
    public NotificationProgressManager.NotificationAppearanceAttributes appearanceAttributes;
}
