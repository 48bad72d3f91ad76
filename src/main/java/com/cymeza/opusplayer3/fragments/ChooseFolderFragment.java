package com.cymeza.opusplayer3.fragments;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.file.graphics.DoubleFolderPathsListDialogFragment;

/**
 * The R imported here is the library's, so this layout, the list titles and the button text all
 * come from customlibrary resources.
 */
public class ChooseFolderFragment extends DoubleFolderPathsListDialogFragment {



    /**
     * This method must return the id of the layout that represent this fragment.
     * */
    @Override
    protected int getFragmentLayoutID() {
        return R.layout.double_list_fragment_layout;
    }


    /**
     * This method must return the title for the first list
     * */
    @Override
    protected String getFirstListTitle() {
        return getActivity().getString(R.string.opus_player_opt_fold_chooser_first_list_title);
    }

    /**
     * This method must return the title for the second list
     * */
    @Override
    protected String getSecondListTitle() {
        return getActivity().getString(R.string.opus_player_opt_fold_chooser_second_list_title);
    }


    /**
     * Return the text for the OK button.
     * */
    @Override
    protected String getOkButtonString() {
        return getActivity().getString(R.string.opus_player_opt_fold_chooser_ok_but);
    }


    /**
     * Return the layout id of the folder chooser view.
     * */
    @Override
    protected int getFolderChooserResourceID() {
        return R.layout.folder_chooser_layout;
    }


    /**
     * Screen orientation is locked while this chooser is open.
     */
    @Override
    protected boolean isScreenOrientationLocked() {
        return true;
    }
}
