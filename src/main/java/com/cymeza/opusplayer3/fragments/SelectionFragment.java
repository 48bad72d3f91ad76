package com.cymeza.opusplayer3.fragments;

import com.cymeza.glidedependentlibrary.VoiceNotesGroupsSelectionOptionDialogFragment;
import com.cymeza.opusplayer3.R;

public class SelectionFragment extends VoiceNotesGroupsSelectionOptionDialogFragment {


    /**
     * This method must return the resource id of the layout
     * used as the last element of the list.
     * */
    @Override
    protected int getLayoutResourceForTheLastElement() {

        return R.layout.group_list_last_item;
    }


    @Override
    protected int getDrawableResourceForIconPlaceholder() {
        return R.drawable.icon_placeholder;
    }


    @Override
    protected int getDrawableResourceForItemBackground() {
        // Android never assigns 0 as a resource id, so no item background drawable is requested.
        return 0;
    }

    @Override
    protected boolean isScreenOrientationLocked() {
        // Orientation stays free here, unlike FilterFragment, which is otherwise identical.
        return false;
    }
}
