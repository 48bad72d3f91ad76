/*
 * Hosts a filter option inside a dialog fragment that uses the group_list_filter_fragment layout.
 * initButtons finds the back button, filter button and check box, and the inner
 * VoiceNotesGroupsFilterOptionImpl hands those same views to the option through its getters.
 * getVoiceNotesGroupsOption builds the option with the hosting activity's group manager. It wraps
 * the button callbacks so each press first dismisses the dialog and then forwards to the chosen
 * listener. Subclasses provide the last-element layout and the drawables for item backgrounds and
 * icon placeholders.
 */
package com.cymeza.glidedependentlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cymeza.customlibrary.ContextMenuWrapper;
import com.cymeza.customlibrary.database.voicenotesgroups.VoiceNotesGroupManager;

public abstract class VoiceNotesGroupsFilterOptionDialogFragment extends VoiceNotesGroupsOptionDialogFragment {

    protected Button backButton;
    protected Button filterButton;
    protected CheckBox checkBox;
    /**
     * The two request codes handed to the option for its image picker requests.
     */
    public final int IMAGE_PICKER_REQUEST_CODE = 1003;
    public final int IMAGE_PICKER_REQUEST_CODE_2 = 1004;
    /**
     * Must be set before getVoiceNotesGroupsOption runs, because its value is captured there. It
     * is ignored when the activity itself implements the listener.
     */
    protected VoiceNotesGroupsFilterOption.OnButtonPressedListener onButtonPressedListener;

    public void setOnButtonPressedListener(VoiceNotesGroupsFilterOption.OnButtonPressedListener onButtonPressedListener) {
        this.onButtonPressedListener = onButtonPressedListener;
    }

    @Override
    protected VoiceNotesGroupsOption getVoiceNotesGroupsOption(ListView lv) {
        // The hosting activity must implement ListGroupFragmentActivityInterface; otherwise this
        // cast throws ClassCastException.
        ListGroupFragmentActivityInterface activity =
                (ListGroupFragmentActivityInterface)getActivity();
        VoiceNotesGroupsOption optionParent = new VoiceNotesGroupsFilterOptionImpl(this,activity.getVoiceNotesGroupManager()
                ,lv,IMAGE_PICKER_REQUEST_CODE,IMAGE_PICKER_REQUEST_CODE_2,
                new ContextMenuWrapper.SuperClassContextMenuMethods() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                    }

                    @Override
                    public MenuInflater getMenuInflater() {
                        return getActivity().getMenuInflater();
                    }

                    @Override
                    public boolean onContextItemSelected(MenuItem item) {
                        // The parent's implementation hands the item back to the option, so
                        // delegating there would recurse; an item not handled here is not consumed.
                        return false;
                    }

                    @Override
                    public void registerForContextMenu(View view) {
                        // Calls the superclass's registerForContextMenu on this fragment, so any
                        // override of it in this class or its subclasses is skipped.
                        VoiceNotesGroupsFilterOptionDialogFragment.super.registerForContextMenu(view);
                    }
                },getLayoutResourceForTheLastElement(),new Handler());
        optionParent.setIconPlaceHolder(getDrawableResourceForIconPlaceholder());
        optionParent.setItemBackground(getDrawableResourceForItemBackground());
        VoiceNotesGroupsFilterOption.OnButtonPressedListener activityButtonPressedListener = null;
        Activity currentActivity = getActivity();
        // An activity that implements the listener takes priority over one set through
        // setOnButtonPressedListener. When neither exists, each press still dismisses the dialog.
        if(currentActivity instanceof VoiceNotesGroupsFilterOption.OnButtonPressedListener)
        {
            activityButtonPressedListener = (VoiceNotesGroupsFilterOption.OnButtonPressedListener)currentActivity;
        }
        else
        {
            activityButtonPressedListener = onButtonPressedListener;
        }
        final VoiceNotesGroupsFilterOption.OnButtonPressedListener finalActivityButtonPressedListener = activityButtonPressedListener;
        // The cast holds because optionParent was created above as a
        // VoiceNotesGroupsFilterOptionImpl.
        VoiceNotesGroupsFilterOption option = (VoiceNotesGroupsFilterOption)optionParent;
        // Dismissal comes before forwarding, so the outer listener runs while the dialog is
        // already closing.
        option.setOnButtonPressedListener(new VoiceNotesGroupsFilterOption.OnButtonPressedListener() {
            @Override
            public void onBackButton() {
                dismiss();
                if(finalActivityButtonPressedListener != null)
                {
                    finalActivityButtonPressedListener.onBackButton();
                }
            }

            @Override
            public void onAfterFilterButton() {
                dismiss();
                if(finalActivityButtonPressedListener != null)
                {
                    finalActivityButtonPressedListener.onAfterFilterButton();
                }
            }
        });
        return option;
    }

    @Override
    protected int getLayoutForFragment() {
        return R.layout.group_list_filter_fragment;
    }

    @Override
    protected void initButtons(View v)
    {
        // The option's constructor reads these fields through the Impl getters, so this has to run
        // before getVoiceNotesGroupsOption. The layout must also contain back_button, because the
        // back button cannot be null.
        backButton = (Button)v.findViewById(R.id.back_button);
        filterButton = (Button)v.findViewById(R.id.filter_button);
        checkBox = (CheckBox)v.findViewById(R.id.visibility_check_box);
    }

    protected abstract int getLayoutResourceForTheLastElement();
    protected abstract int getDrawableResourceForItemBackground();
    protected abstract int getDrawableResourceForIconPlaceholder();

    /**
     * An inner, non-static class, so its getters can read the enclosing fragment's views. They are
     * read inside the superclass constructor, before any field of its own would be set.
     */
    protected class VoiceNotesGroupsFilterOptionImpl extends VoiceNotesGroupsFilterOption
    {
        public VoiceNotesGroupsFilterOptionImpl(Fragment fragment, VoiceNotesGroupManager manager,
                                                ListView lv, int IMAGE_PICKER_REQUEST_CODE,
                                                int IMAGE_PICKER_REQUEST_CODE_2,
                                                ContextMenuWrapper.SuperClassContextMenuMethods superClassContextMenuMethods,
                                                int layoutResourceForTheLastElement, Handler handler) {
            super(fragment, manager, lv, IMAGE_PICKER_REQUEST_CODE, IMAGE_PICKER_REQUEST_CODE_2,
                    superClassContextMenuMethods, layoutResourceForTheLastElement, handler);
        }

        @Override
        public CheckBox getNullGroupVisibilityCheckBox() {
            return VoiceNotesGroupsFilterOptionDialogFragment.this.checkBox;
        }

        @Override
        public Button getFilterButton() {
            return VoiceNotesGroupsFilterOptionDialogFragment.this.filterButton;
        }

        @Override
        public Button getBackButton() {
            return VoiceNotesGroupsFilterOptionDialogFragment.this.backButton;
        }
    }
}
