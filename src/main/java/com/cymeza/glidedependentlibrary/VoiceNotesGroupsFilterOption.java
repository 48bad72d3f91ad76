/*
 * Adds filter controls to a group list option: a check box for notes outside any group, a filter
 * button that applies it, and a back button. Subclasses supply the three views through abstract
 * getters. Both constructors call these getters right after the superclass constructor, so the
 * views must already exist and subclass instance fields are not yet initialised at that point. The
 * check box state is read from and written to listManager, and both button clicks report to an
 * OnButtonPressedListener that is set afterwards.
 */
package com.cymeza.glidedependentlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cymeza.customlibrary.ContextMenuWrapper;
import com.cymeza.customlibrary.database.GeneralDao;
import com.cymeza.customlibrary.database.voicenotesgroups.VoiceNotesGroupManager;

public abstract class VoiceNotesGroupsFilterOption extends VoiceNotesGroupsOption {

    protected Button backButton;
    protected CheckBox nullGroupVisibilityCheckBox;
    protected Button filterButton;
    protected OnButtonPressedListener onButtonPressedListener;

    public interface OnButtonPressedListener
    {
        void onBackButton();
        void onAfterFilterButton();
    }

    public void setOnButtonPressedListener(OnButtonPressedListener onButtonPressedListener) {
        this.onButtonPressedListener = onButtonPressedListener;
    }

    public VoiceNotesGroupsFilterOption(final Activity activity, final VoiceNotesGroupManager manager, ListView lv,
                                        final int IMAGE_PICKER_REQUEST_CODE, final int IMAGE_PICKER_REQUEST_CODE_2,
                                        ContextMenuWrapper.SuperClassContextMenuMethods methods, int layoutResourceForTheLastElement,
                                        Handler handler)
    {
        super(activity,manager,lv,IMAGE_PICKER_REQUEST_CODE,IMAGE_PICKER_REQUEST_CODE_2,methods,
                layoutResourceForTheLastElement,handler);
        setCheckBox(getNullGroupVisibilityCheckBox());
        setBackButton(getBackButton());
        setFilterButton(getFilterButton());
    }

    public VoiceNotesGroupsFilterOption(Fragment fragment, VoiceNotesGroupManager manager, ListView lv,
                                        final int IMAGE_PICKER_REQUEST_CODE, final int IMAGE_PICKER_REQUEST_CODE_2,
                                        ContextMenuWrapper.SuperClassContextMenuMethods methods, int layoutResourceForTheLastElement,
                                        Handler handler)
    {
        super(fragment,manager,lv,IMAGE_PICKER_REQUEST_CODE,IMAGE_PICKER_REQUEST_CODE_2,methods,
                layoutResourceForTheLastElement,handler);
        setCheckBox(getNullGroupVisibilityCheckBox());
        setBackButton(getBackButton());
        setFilterButton(getFilterButton());
    }


    /**
     * With a check box, the list manager is told that this screen controls null-group visibility,
     * and the box starts from the stored value. If that value is not found, the error is printed
     * and the box starts unchecked. Without a check box, the manager is told not to control it.
     */
    protected void setCheckBox(CheckBox nullGroupVisibilityCheckBox)
    {
        this.nullGroupVisibilityCheckBox = nullGroupVisibilityCheckBox;
        if(nullGroupVisibilityCheckBox != null)
        {
            listManager.setControlVisibilityOfNullGroup(true);
            boolean visibilityValue = false;
            try {
                visibilityValue = listManager.getVisibilityOfVNNotInGroup();
            } catch (GeneralDao.NotFoundException e) {
                e.printStackTrace();
            }
            this.nullGroupVisibilityCheckBox.setChecked(visibilityValue);
        }
        else
        {
            listManager.setControlVisibilityOfNullGroup(false);
        }
    }

    /**
     * Called from the constructors. The check box and filter button may be null; the back button
     * may not.
     */
    public abstract CheckBox getNullGroupVisibilityCheckBox();
    public abstract Button getFilterButton();
    public abstract Button getBackButton();

    protected void setFilterButton(Button filterButton) {
        this.filterButton = filterButton;

        if(this.filterButton != null)
        {
            this.filterButton.setText(mContext.getResources().getString(R.string.filter));
            // The stored visibility is written before updateVoiceNotesVisibility so the refresh
            // uses the new choice, and the listener hears of it only afterwards.
            this.filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNullGroupVisibility();
                    listManager.updateVoiceNotesVisibility();
                    if(onButtonPressedListener != null)
                    {
                        onButtonPressedListener.onAfterFilterButton();
                    }
                }
            });
        }
    }

    /**
     * Does nothing without a check box, so the stored visibility keeps its previous value.
     */
    protected void setNullGroupVisibility() {
        if(nullGroupVisibilityCheckBox != null)
        {
            boolean value = nullGroupVisibilityCheckBox.isChecked();
            listManager.setVisibilityOfVNNotInGroup(value);
        }
    }

    /**
     * Requires a non-null button: unlike the filter button and the check box, it is dereferenced
     * without a check during construction.
     */
    protected void setBackButton(Button backButton) {
        this.backButton = backButton;
        this.backButton.setText(mContext.getResources().getString(R.string.back));

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onButtonPressedListener != null)
                {
                    onButtonPressedListener.onBackButton();
                }
            }
        });
    }

    /**
     * Both overrides build the list manager from the given arguments with true as the final flag.
     * Only the fragment variant also stores the result in listManager itself before returning it.
     */
    @Override
    protected VoiceNotesGroupsListManager initListManager(Activity activity,
                                                          VoiceNotesGroupManager manager,ListView lv,
                                                          int MEDIA_PLAYER_REQUESTCODE,
                                                          ContextMenuWrapper.SuperClassContextMenuMethods methods,
                                                          int updaterSubmissionRequest,
                                                          Handler updaterHandler) {
        return new VoiceNotesGroupsListManager(activity,manager,lv,
                MEDIA_PLAYER_REQUESTCODE,methods,updaterSubmissionRequest,updaterHandler,true);
    }

    @Override
    protected VoiceNotesGroupsListManager initListManager(Fragment fragment, VoiceNotesGroupManager manager, ListView lv, int MEDIA_PLAYER_REQUESTCODE, ContextMenuWrapper.SuperClassContextMenuMethods methods, int updaterSubmissionRequest, Handler updaterHandler) {
        listManager = new VoiceNotesGroupsListManager(fragment,manager,lv,
                MEDIA_PLAYER_REQUESTCODE,methods,updaterSubmissionRequest,updaterHandler,true);
        return listManager;
    }
}
