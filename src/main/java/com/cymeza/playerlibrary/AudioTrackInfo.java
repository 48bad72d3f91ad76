/*
 * Holds a track's path, an optional duration and the public isUpdated flag, which starts false.
 * Durations are copied into new AudioTime objects on both set and get, so callers never share the
 * stored instance; getDuration returns null until a duration is set.
 */
package com.cymeza.playerlibrary;

import com.obdatec.utility.AudioTime;

public class AudioTrackInfo {

    private String filePath;
    private AudioTime duration;
    public boolean isUpdated;

    public AudioTrackInfo(String filePath)
    {
        isUpdated = false;
        this.filePath = filePath;
    }

    public void setDuration(AudioTime duration)
    {
        // Passing null throws NullPointerException, since the copy reads its milliseconds.
        this.duration = new AudioTime(duration.getTimeInMilliseconds());
    }

    public void setDuration(long duration)
    {
        this.duration = new AudioTime(duration);
    }

    public AudioTime getDuration()
    {
        if(duration != null)
        {
            return new AudioTime(duration.getTimeInMilliseconds());
        }
        else
        {
            return null;
        }
    }

    public String getPath()
    {
        return filePath;
    }
}
