/*
 * Keeps one AudioTrackInfo per file path in a map, filled through addAll or addAudioTrack.
 * requestInfo only sets isUpdated on entries already in the map and fetches nothing itself.
 * getAudioTrackInfo answers only for paths added earlier and throws IllegalArgumentException for
 * any other path. Registered observers get a null Observable and the given object from
 * notifyAllObserver.
 */
package com.cymeza.playerlibrary;

import androidx.collection.ArrayMap;

import com.cymeza.customlibrary.StoppableRunnable;
import com.cymeza.customlibrary.file.FileDbManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observer;

public class AudioFileMapper implements FileDbManager {

    Map<String, AudioTrackInfo> audioTrackMap;
    StoppableRunnable infoRetriever;
    ArrayList<Observer> observers;

    public AudioFileMapper()
    {
        audioTrackMap = new ArrayMap<>();
        observers = new ArrayList<>();
    }

    public void addAudioTrack(String filePath)
    {
        AudioTrackInfo info = new AudioTrackInfo(filePath);
        // put replaces an existing entry for the same path, so adding a path again resets its
        // isUpdated flag and drops any duration set on the old info.
        audioTrackMap.put(filePath, info);
    }

    public void requestInfo(ArrayList<String> filePaths)
    {
        for(int i = 0; i < filePaths.size(); i++)
        {
            String filePath = filePaths.get(i);
            AudioTrackInfo info = audioTrackMap.get(filePath);
            // Paths that were never added are skipped without error, and entries already marked
            // stay as they are.
            if(info != null && !info.isUpdated)
            {
                info.isUpdated = true;
            }
        }
    }

    public AudioTrackInfo getAudioTrackInfo(String filePath) throws IllegalArgumentException
    {
        AudioTrackInfo info = audioTrackMap.get(filePath);
        if(info != null)
        {
            return info;
        }
        else
        {
            throw new IllegalArgumentException("The file path " + filePath + " is not related to an audio track.");
        }
    }

    @Override
    public void addAll(ArrayList<String> filePaths) {
        for(int i = 0; i < filePaths.size(); i++)
        {
            String filePath = filePaths.get(i);
            this.addAudioTrack(filePath);
        }
    }

    public void addObserver(Observer observer)
    {
        this.observers.add(observer);
    }

    private void notifyAllObserver(Object info)
    {
        for(int i = 0; i < this.observers.size(); i++)
        {
            // The Observable argument is always null, so observers can rely only on the second
            // argument.
            this.observers.get(i).update(null, info);
        }
    }
}
