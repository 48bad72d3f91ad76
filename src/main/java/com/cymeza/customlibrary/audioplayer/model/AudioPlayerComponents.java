/*
 * Holds the four parts AudioPlayer calls into: play state, output stream routing, time tracking
 * and seeking.
 */
package com.cymeza.customlibrary.audioplayer.model;

import com.cymeza.customlibrary.audioplayer.model.playingmanager.PlayingStatusManager;
import com.cymeza.customlibrary.audioplayer.model.timesetter.TimeSetter;

public class AudioPlayerComponents {
    public PlayingStatusManager playingStatusManager;
    public DeviceOutputController deviceOutputController;
    public TimeTracker timeTracker;
    public TimeSetter timeSetter;
}
