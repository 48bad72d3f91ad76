/*
 * Groups the id, icon, channel parameters and appearance texts for a progress notification.
 */
package com.cymeza.customlibrary.graphics.notifications;

public class NotificationAttributes {
    public int notificationId;
    public int notificationIconId;
    public NotificationChannelParameters channelParameters;
    public NotificationProgressManager.NotificationAppearanceAttributes appearanceAttributes;
}
