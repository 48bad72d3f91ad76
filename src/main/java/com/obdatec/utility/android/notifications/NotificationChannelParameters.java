/*
 * Plain holder for the id, visible name and description of a notification channel.
 */
package com.obdatec.utility.android.notifications;

public class NotificationChannelParameters {
    public String id;
    public String name;
    public String description;
}
