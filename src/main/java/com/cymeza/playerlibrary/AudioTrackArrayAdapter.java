/*
 * Array adapter over NodeElement entries that shows each row as a TextView holding the node's
 * name, asking an AudioFileMapper about leaf nodes. addAll lets the superclass store the items,
 * then sends the content strings of ending nodes to the mapper's requestInfo. getView looks each
 * ending node up in the mapper and draws it as a folder when the mapper does not know its path.
 * Subclasses can override drawAudioTrackElement and drawFolder to change how rows look.
 */
package com.cymeza.playerlibrary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymeza.customlibrary.file.NodeElement;
import com.cymeza.customlibrary.graphics.NodeStructureArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AudioTrackArrayAdapter extends NodeStructureArrayAdapter {

    private AudioFileMapper fileMapper;

    public AudioTrackArrayAdapter(Context context, int resource, AudioFileMapper fileMapper) {
        super(context, resource);
        this.fileMapper = fileMapper;
    }

    public AudioTrackArrayAdapter(Context context, int resource, List objects, AudioFileMapper fileMapper) {
        super(context, resource, objects);
        this.fileMapper = fileMapper;
    }

    public AudioTrackArrayAdapter(Context context, int resource, Object[] objects, AudioFileMapper fileMapper)
    {
        super(context, resource, objects);
        this.fileMapper = fileMapper;
    }

    public AudioTrackArrayAdapter(Context context, int resource, int textViewResourceId, AudioFileMapper fileMapper) {
        super(context, resource, textViewResourceId);
        this.fileMapper = fileMapper;
    }

    public AudioTrackArrayAdapter(Context context, int resource, int textViewResourceId, List objects, AudioFileMapper fileMapper) {
        super(context, resource, textViewResourceId, objects);
        this.fileMapper = fileMapper;
    }

    public AudioTrackArrayAdapter(Context context, int resource, int textViewResourceId, Object[] objects, AudioFileMapper fileMapper) {
        super(context, resource, textViewResourceId, objects);
        this.fileMapper = fileMapper;
    }

    @Override
    public void addAll(Collection collection) {
        // The superclass stores every item, including those that are not NodeElements, before the
        // paths are collected.
        super.addAll(collection);
        Object[] entries = collection.toArray();
        ArrayList<String> filePaths = new ArrayList<String>();
        for(int i = 0; i < entries.length; i++)
        {
            Object object = entries[i];
            if(object instanceof NodeElement)
            {
                NodeElement element = (NodeElement)object;
                if(element.isEndingNode()) {
                    // The content of an ending node is cast to String, so content of another type
                    // throws ClassCastException here.
                    filePaths.add((String)element.getContent());
                }
            }
        }
        // requestInfo only marks paths already added to the mapper, so paths missing there are
        // ignored.
        this.fileMapper.requestInfo(filePaths);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
        {
            // Rows are recycled: a new view is inflated from itemLayoutId only when no old one is
            // passed in.
            convertView = mInflater.inflate(this.itemLayoutId, parent, false);
        }
        // Every item is cast to NodeElement. For a null item the recycled view is returned
        // unchanged and keeps its previous text.
        NodeElement currentElement = (NodeElement) getItem(position);
        if(currentElement != null)
        {
            if(currentElement.isEndingNode())
            {
                try {
                    AudioTrackInfo trackInfo = this.fileMapper.getAudioTrackInfo((String) currentElement.getContent());
                    drawAudioTrackElement(convertView, trackInfo, currentElement);
                }catch(IllegalArgumentException e)
                {
                    e.printStackTrace();
                    drawFolder(convertView, currentElement);
                }
            }
            else
            {
                drawFolder(convertView, currentElement);
            }
        }
        return convertView;
    }

    //Draw the name of this audio track
    protected void drawAudioTrackElement(View convertView, AudioTrackInfo trackInfo, NodeElement currentElement)
    {
        // The cast requires the root of the item layout to be a TextView.
        TextView textView = (TextView)convertView;
        textView.setText(currentElement.getName());
    }

    //Draw the name of the folder
    protected void drawFolder(View convertView, NodeElement currentElement)
    {
        TextView textView = (TextView)convertView;
        textView.setText(currentElement.getName());
    }
}
