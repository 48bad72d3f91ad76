/*
 * Holds a notification channel's id, name and description as plain public fields.
 */
package com.cymeza.customlibrary.graphics.notifications;

public class NotificationChannelParameters {
    public String id;
    public String name;
    public String description;
}
