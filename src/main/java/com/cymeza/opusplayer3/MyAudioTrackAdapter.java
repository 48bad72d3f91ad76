/*
 * Adapts the shared audio track list adapter to this app's row layout. For each row, whether
 * folder or audio track, it finds the view with id item_text and passes it, cast to TextView, to
 * the base class's drawing routine. The constructors pass all their arguments, including the
 * AudioFileMapper, unchanged to the matching superclass constructors.
 */
package com.cymeza.opusplayer3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cymeza.customlibrary.file.NodeElement;
import com.cymeza.playerlibrary.AudioFileMapper;
import com.cymeza.playerlibrary.AudioTrackArrayAdapter;
import com.cymeza.playerlibrary.AudioTrackInfo;

import java.util.List;

public class MyAudioTrackAdapter extends AudioTrackArrayAdapter {
    public MyAudioTrackAdapter(Context context, int resource, AudioFileMapper audioFileMapper) {
        super(context, resource, audioFileMapper);
    }

    public MyAudioTrackAdapter(Context context, int resource, List objects, AudioFileMapper audioFileMapper) {
        super(context, resource, objects, audioFileMapper);
    }

    public MyAudioTrackAdapter(Context context, int resource, Object[] objects, AudioFileMapper audioFileMapper) {
        super(context, resource, objects, audioFileMapper);
    }

    public MyAudioTrackAdapter(Context context, int resource, int textViewResourceId, AudioFileMapper audioFileMapper) {
        super(context, resource, textViewResourceId, audioFileMapper);
    }

    public MyAudioTrackAdapter(Context context, int resource, int textViewResourceId, List objects, AudioFileMapper audioFileMapper) {
        super(context, resource, textViewResourceId, objects, audioFileMapper);
    }

    public MyAudioTrackAdapter(Context context, int resource, int textViewResourceId, Object[] objects, AudioFileMapper audioFileMapper) {
        super(context, resource, textViewResourceId, objects, audioFileMapper);
    }

    @Override
    protected void drawFolder(View view, NodeElement audioTrackElement) {
        // The row layout must contain a TextView with id item_text; a view of any other type there
        // makes the cast throw ClassCastException.
        View folderNameTextView = view.findViewById(R.id.item_text);
        super.drawFolder((TextView) folderNameTextView, audioTrackElement);
    }

    @Override
    protected void drawAudioTrackElement(View view, AudioTrackInfo audioTrackInfo, NodeElement audioTrackElement) {
        View audioTrackNameTextView = view.findViewById(R.id.item_text);
        super.drawAudioTrackElement((TextView) audioTrackNameTextView, audioTrackInfo, audioTrackElement);
    }
}
