/*
 * Dialog for choosing a group: it builds a VoiceNotesGroupSelectionOption bound to this fragment
 * and to buttons found in its own layout. The host activity must supply the group manager.
 * Choosing a group or pressing back dismisses the dialog, and a selection is then reported to the
 * host activity or, failing that, to a listener set on the fragment. Subclasses provide the
 * drawables and the layout of the list's last element.
 */
package com.cymeza.glidedependentlibrary;

import android.app.Activity;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cymeza.customlibrary.ContextMenuWrapper;
import com.cymeza.customlibrary.database.voicenotesgroups.GroupRecord;

public abstract class VoiceNotesGroupsSelectionOptionDialogFragment extends VoiceNotesGroupsOptionDialogFragment {
    /**
     * Two distinct request codes passed to the option, so results for its two request-code
     * parameters can be told apart in onActivityResult.
     */
    public final int IMAGE_PICKER_REQUEST_CODE = 1003;
    public final int IMAGE_PICKER_REQUEST_CODE_2 = 1004;
    protected VoiceNotesGroupSelectionOption.OnGroupSelectedListener mOnGroupSelectedListener;
    protected Button backButton;
    protected Button removeFromGroupButton;

    abstract protected int getDrawableResourceForIconPlaceholder();
    abstract protected int getDrawableResourceForItemBackground();
    abstract protected int getLayoutResourceForTheLastElement();

    public VoiceNotesGroupsSelectionOptionDialogFragment() {
        super();
    }

    public void setOnGroupSelectedListener(VoiceNotesGroupSelectionOption.OnGroupSelectedListener onGroupSelectedListener) {
        this.mOnGroupSelectedListener = onGroupSelectedListener;
    }

    protected VoiceNotesGroupsOption getVoiceNotesGroupsOption(ListView listView) {
        // Throws ClassCastException if the host activity does not implement
        // ListGroupFragmentActivityInterface.
        ListGroupFragmentActivityInterface activityInterface = (ListGroupFragmentActivityInterface) getActivity();
        VoiceNotesGroupSelectionOption option =
                new VoiceNotesGroupSelectionOption(this,activityInterface.getVoiceNotesGroupManager(),
                        listView, IMAGE_PICKER_REQUEST_CODE, IMAGE_PICKER_REQUEST_CODE_2,
                        new ContextMenuWrapper.SuperClassContextMenuMethods() {
                            @Override
                            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                            }

                            @Override
                            public void registerForContextMenu(View view) {
                                // The qualified super call runs the inherited Fragment
                                // registration on this dialog, not a method of the anonymous
                                // object.
                                VoiceNotesGroupsSelectionOptionDialogFragment.super.registerForContextMenu(view);
                            }

                            @Override
                            public boolean onContextItemSelected(MenuItem item) {
                                return false;
                            }

                            @Override
                            public MenuInflater getMenuInflater() {
                                return getActivity().getMenuInflater();
                            }
                        },
                        getLayoutResourceForTheLastElement(),
                        new Handler()) {

                    // These return the fields filled by initButtons, which the base onCreateView
                    // runs before this method. They are null if the layout lacks those ids.
                    @Override
                    public Button getBackButton() {
                        return backButton;
                    }

                    @Override
                    public Button getSelectNullGroupButton() {
                        return removeFromGroupButton;
                    }
                };
        option.setIconPlaceHolder(getDrawableResourceForIconPlaceholder());
        option.setItemBackground(getDrawableResourceForItemBackground());
        option.setOnButtonPressedListener(new VoiceNotesGroupSelectionOption.OnButtonPressedListener() {
            @Override
            public void onBackButton() {
                dismiss();
            }
        });
        Activity contextActivity = getActivity();
        // A host activity that implements the listener takes precedence over one set with
        // setOnGroupSelectedListener. The choice is fixed here, so setting a listener after the
        // view is created does not affect this option.
        final VoiceNotesGroupSelectionOption.OnGroupSelectedListener finalOnActivityGroupListener = (contextActivity instanceof VoiceNotesGroupSelectionOption.OnGroupSelectedListener) ?
                (VoiceNotesGroupSelectionOption.OnGroupSelectedListener)contextActivity : mOnGroupSelectedListener;
        option.setOnGroupSelectedListener(new VoiceNotesGroupSelectionOption.OnGroupSelectedListener() {
            @Override
            public void onGroupSelected(GroupRecord group) {
                // The dialog is dismissed before the selection is forwarded. With no listener at
                // all, selecting a group only closes the dialog.
                dismiss();
                if (finalOnActivityGroupListener != null) {
                    finalOnActivityGroupListener.onGroupSelected(group);
                }
            }
        });
        return option;
    }

    @Override
    protected int getLayoutForFragment() {
        return R.layout.group_list_select_fragment;
    }

    @Override
    protected void initButtons(View fragmentLayout) {
        backButton = (Button) fragmentLayout.findViewById(R.id.back_button);
        removeFromGroupButton = (Button) fragmentLayout.findViewById(R.id.remove_from_group);
    }

}
