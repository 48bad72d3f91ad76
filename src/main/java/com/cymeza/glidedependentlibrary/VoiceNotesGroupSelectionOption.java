/*
 * Shows a list of voice-note groups for picking one, with a back button and a "remove from group"
 * button. Clicking a group sends that GroupRecord to OnGroupSelectedListener, the remove button
 * sends null, and the back button calls OnButtonPressedListener.onBackButton. The buttons come
 * from abstract getters that the constructors call, so subclasses must return them before their
 * own fields are set. The Activity constructor wires only the back button, while the Fragment
 * constructor wires both.
 */
package com.cymeza.glidedependentlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cymeza.customlibrary.ContextMenuWrapper;
import com.cymeza.customlibrary.database.voicenotesgroups.GroupRecord;
import com.cymeza.customlibrary.database.voicenotesgroups.VoiceNotesGroupManager;
import com.cymeza.glidedependentlibrary.graphics.VoiceNotesGroupsArrayAdapter;

public abstract class VoiceNotesGroupSelectionOption extends VoiceNotesGroupsOption {

    protected VoiceNotesGroupSelectionOption.OnGroupSelectedListener onGroupSelectedListener;

    /**
     * A non-null listener installs an element click handler on the list adapter that reads this
     * field at click time; null removes the handler.
     */
    public void setOnGroupSelectedListener(VoiceNotesGroupSelectionOption.OnGroupSelectedListener listener) {
        onGroupSelectedListener = listener;
        if(listener != null)
            listManager.getAdapter().setOnElementClickListener(
                    new VoiceNotesGroupsArrayAdapter.OnElementClickListener() {
                        @Override
                        public void onElementClick(View v, GroupRecord groupRecord) {
                            onGroupSelectedListener.onGroupSelected(groupRecord);
                        }
                    }
            );
        else
            listManager.getAdapter().setOnElementClickListener(null);
    }

    protected Button nullGroupSelectButton;
    protected Button backButton;

    protected OnButtonPressedListener onButtonPressedListener;

    public void setOnButtonPressedListener(OnButtonPressedListener listener) {
        onButtonPressedListener = listener;
    }

    /**
     * Only the back button is wired here, so nullGroupSelectButton stays null unless
     * setNullGroupButton is called later.
     */
    public VoiceNotesGroupSelectionOption(Activity activity, VoiceNotesGroupManager voiceNotesGroupManager, ListView listView, int styleIDForList, int styleIDForDialog, ContextMenuWrapper.SuperClassContextMenuMethods superClassContextMenuMethods, int checkedItemID, Handler handler) {
        super(activity, voiceNotesGroupManager, listView, styleIDForList, styleIDForDialog, superClassContextMenuMethods, checkedItemID, handler);
        setBackButton(getBackButton());
    }

    /**
     * Called during construction, before subclass fields are initialized.
     */
    public abstract Button getSelectNullGroupButton();

    public abstract Button getBackButton();

    public VoiceNotesGroupSelectionOption(Fragment fragment, VoiceNotesGroupManager voiceNotesGroupManager, ListView listView, int styleIDForList, int styleIDForDialog, ContextMenuWrapper.SuperClassContextMenuMethods superClassContextMenuMethods, int checkedItemID, Handler handler) {
        super(fragment, voiceNotesGroupManager, listView, styleIDForList, styleIDForDialog, superClassContextMenuMethods, checkedItemID, handler);
        setBackButton(getBackButton());
        setNullGroupButton(getSelectNullGroupButton());
    }

    /**
     * The button must be non-null, since its text and click listener are set right away; a press
     * reports a null group only if a listener is set.
     */
    protected void setNullGroupButton(Button button) {
        nullGroupSelectButton = button;
        nullGroupSelectButton.setText(mContext.getResources().getString(R.string.group_sel_opt_remove_from_group));
        nullGroupSelectButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onGroupSelectedListener != null)
                            onGroupSelectedListener.onGroupSelected(null);
                    }
                }
        );
    }

    /**
     * The button must be non-null; a press does nothing until setOnButtonPressedListener supplies
     * a listener.
     */
    protected void setBackButton(Button button) {
        backButton = button;
        backButton.setText(mContext.getResources().getString(R.string.back));
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onButtonPressedListener != null)
                            onButtonPressedListener.onBackButton();
                    }
                }
        );
    }

    /**
     * Both overloads build the list manager with the same arguments and a final false, differing
     * only in whether an Activity or a Fragment owns it.
     */
    @Override
    protected VoiceNotesGroupsListManager initListManager(Activity activity, VoiceNotesGroupManager voiceNotesManager, ListView listView, int itemViewStyleID, ContextMenuWrapper.SuperClassContextMenuMethods superClassContextMenuMethods, int dialogStyleID, Handler handler) {
        return new VoiceNotesGroupsListManager(activity, voiceNotesManager, listView, itemViewStyleID, superClassContextMenuMethods, dialogStyleID, handler, false);
    }

    @Override
    protected VoiceNotesGroupsListManager initListManager(Fragment fragment, VoiceNotesGroupManager voiceNotesManager, ListView listView, int itemViewStyleID, ContextMenuWrapper.SuperClassContextMenuMethods superClassContextMenuMethods, int dialogStyleID, Handler handler) {
        return new VoiceNotesGroupsListManager(fragment, voiceNotesManager, listView, itemViewStyleID, superClassContextMenuMethods, dialogStyleID, handler, false);
    }

    public interface OnButtonPressedListener {
        void onBackButton();
    }

    /**
     * group is null when the remove-from-group button is pressed.
     */
    public interface OnGroupSelectedListener {
        void onGroupSelected(GroupRecord group);
    }
}
