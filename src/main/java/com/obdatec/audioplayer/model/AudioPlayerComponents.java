/*
 * Plain holder for the four components an AudioPlayer uses. Its fields are public and are filled
 * in by AudioPlayerComponentProvider.
 */
package com.obdatec.audioplayer.model;

import com.obdatec.audioplayer.model.playingmanager.PlayingStatusManager;
import com.obdatec.audioplayer.model.timesetter.TimeSetter;

public class AudioPlayerComponents {
    public PlayingStatusManager playingStatusManager;
    public DeviceOutputController deviceOutputController;
    public TimeTracker timeTracker;
    public TimeSetter timeSetter;
}
