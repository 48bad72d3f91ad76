package com.cymeza.opusplayer3.fragments;

import com.cymeza.glidedependentlibrary.VoiceNotesGroupsFilterOptionDialogFragment;
import com.cymeza.opusplayer3.R;

public class FilterFragment extends VoiceNotesGroupsFilterOptionDialogFragment {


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


    /**
     * Android never assigns 0 as a resource id, so no item background drawable is requested.
     */
    @Override
    protected int getDrawableResourceForItemBackground() {
        return 0;
    }

    /**
     * Orientation is locked here, unlike SelectionFragment, which is otherwise identical.
     */
    @Override
    protected boolean isScreenOrientationLocked() {
        return true;
    }
}
