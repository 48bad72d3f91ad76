/*
 * Runs the long-press menu for a list of voice-note groups. The constructor registers the list
 * with the host. onCreateContextMenu lets the host add its own items before inflating the group
 * menu, and onContextItemSelected turns the chosen item into one group action. A selection is
 * resolved through idMap to a local option ID and applied to the GroupRecord at the pressed
 * adapter position; unknown items or missing records go back to the host. Rename and delete open
 * dialogs styled by the ID from setStyle, and icon changes go through a SelectGroupIconAction that
 * needs onActivityResult forwarded to it. Bulk delete or copy of a group's notes goes to delegates
 * injected by setters.
 */
package com.cymeza.glidedependentlibrary;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cymeza.customlibrary.ConfirmationRequestAction;
import com.cymeza.customlibrary.ContextMenuWrapper;
import com.cymeza.customlibrary.ImagePathPicker;
import com.cymeza.customlibrary.PermissionChainElement;
import com.cymeza.customlibrary.PermissionChainObject;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.database.voicenotesgroups.DeleteGroupAction;
import com.cymeza.customlibrary.database.voicenotesgroups.GroupRecord;
import com.cymeza.customlibrary.database.voicenotesgroups.SelectGroupIconAction;
import com.cymeza.customlibrary.database.voicenotesgroups.SelectGroupNameAction;
import com.cymeza.customlibrary.database.voicenotesgroups.VoiceNotesGroupManager;
import com.cymeza.glidedependentlibrary.copyingfeature.CopyingActionOnMultipleVoiceNotes;
import com.cymeza.glidedependentlibrary.graphics.VoiceNotesGroupsArrayAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

public class VoiceNotesGroupsContextMenu extends ContextMenuWrapper implements PermissionChainObject {

    protected VoiceNotesGroupsArrayAdapter mAdapter;
    protected VoiceNotesGroupManager mManager;
    protected ImagePathPicker mPicker;
    /**
     * Optional; while it is null the save item is consumed but copies nothing.
     */
    protected CopyingActionOnMultipleVoiceNotes copyingActionOnMultipleVoiceNotes;
    /**
     * Optional; while it is null the delete-notes item is consumed but deletes nothing.
     */
    protected VoiceNotesDeleterDelegate voiceNotesDeleter;
    protected SelectGroupIconAction iconAction;
    /**
     * Dialog style passed to the rename and delete dialogs; it stays 0 until setStyle is called.
     */
    protected int mStyleID;

    /**
     * Permission state lives in the picker, so both accessors depend on the picker passed to the
     * constructor being non-null.
     */
    @Override
    public PermissionChainElement getPermissionChainElement() {
        return mPicker.getPermissionChainElement();
    }

    @Override
    public void setPermissionChainElement(PermissionChainElement permissionChainElement) {
        mPicker.setPermissionChainElement(permissionChainElement);
    }

    /**
     * Receives a group's notes together with a localized confirmation message; it is only called
     * with a non-empty list.
     */
    public interface VoiceNotesDeleterDelegate
    {
        void deleteVoiceNotes(List<VoiceNoteRecord> toDelete,String message);
    }

    public void setOnVNVisibilityChangedListener(OnVNVisibilityChangedListener onVNVisibilityChangedListener)
    {
        this.onVNVisibilityChangedListener = onVNVisibilityChangedListener;
    }

    /**
     * Optional; it is notified only after a confirmed deletion of a group whose additional text
     * equals "I" and that still holds notes.
     */
    protected OnVNVisibilityChangedListener onVNVisibilityChangedListener;

    public interface OnVNVisibilityChangedListener
    {
        void onVisibilityChanged();
    }

    public void setVoiceNotesDeleter(VoiceNotesDeleterDelegate voiceNotesDeleter) {
        this.voiceNotesDeleter = voiceNotesDeleter;
    }

    public void setCopyingActionOnMultipleVoiceNotes(CopyingActionOnMultipleVoiceNotes copyingActionOnMultipleVoiceNotes) {
        this.copyingActionOnMultipleVoiceNotes = copyingActionOnMultipleVoiceNotes;
    }

    /**
     * Registers lv for context menus through the host methods, so long presses on it reach
     * onCreateContextMenu. The icon action shares the same picker and manager.
     */
    public VoiceNotesGroupsContextMenu(Context context,
                                       SuperClassContextMenuMethods mContextMenuMethods,
                                       ListView lv,
                                       VoiceNotesGroupsArrayAdapter adapter,
                                       VoiceNotesGroupManager vngManager,
                                       ImagePathPicker pathPicker)
    {
        super(context,mContextMenuMethods);
        this.mAdapter = adapter;
        this.mManager = vngManager;
        this.mContextMenuMethods.registerForContextMenu(lv);
        this.mPicker = pathPicker;
        iconAction = new SelectGroupIconAction(mPicker,mManager);
    }

    /**
     * Local option IDs that the switch in onContextItemSelected works on; registerItemIDinTheMap
     * maps the menu resource IDs to them.
     */
    protected static final int context_menu_rename_group_ID = 0;
    protected static final int context_menu_delete_group_ID = 1;
    protected static final int context_menu_change_icon_ID = 2;
    protected static final int context_menu_remove_icon_ID = 3;
    protected static final int context_menu_delete_vn_in_group_ID = 4;
    protected static final int context_menu_save_voice_notes_ID = 5;

    @Override
    protected void registerItemIDinTheMap(HashMap<Integer,Integer> map)
    {
        // Every item in voice_notes_groups_context_menu needs an entry here. Otherwise
        // onContextItemSelected passes the item on to the host handler.
        idMap.put(R.id.context_menu_rename_group,context_menu_rename_group_ID);
        idMap.put(R.id.context_menu_delete_group,context_menu_delete_group_ID);
        idMap.put(R.id.context_menu_change_icon,context_menu_change_icon_ID);
        idMap.put(R.id.context_menu_remove_icon,context_menu_remove_icon_ID);
        idMap.put(R.id.context_menu_delete_vn_in_group,context_menu_delete_vn_in_group_ID);
        idMap.put(R.id.context_menu_save_vns,context_menu_save_voice_notes_ID);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The host's items are added first, so the group items are appended after them; without an
        // inflater only the host's items appear.
        mContextMenuMethods.onCreateContextMenu(menu,v,menuInfo);
        MenuInflater inflater = mContextMenuMethods.getMenuInflater();
        if(inflater != null) {
            inflater.inflate(R.menu.voice_notes_groups_context_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item IDs not registered in registerItemIDinTheMap go to the host handler.
        Integer mappedOption = idMap.get(item.getItemId());
        if(mappedOption == null)
        {
            return mContextMenuMethods.onContextItemSelected(item);
        }
        int selectedOption = mappedOption;
        // The cast holds only for menus opened from an AdapterView such as the registered
        // ListView; position indexes the adapter directly.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        GroupRecord record = mAdapter.getItem(position);
        // A position with no record is treated like an unhandled item and given to the host.
        if(record == null)
        {
            return mContextMenuMethods.onContextItemSelected(item);
        }
        switch(selectedOption)
        {
            case context_menu_rename_group_ID:
                SelectGroupNameAction.selectGroupName(mContext,record,mManager,mStyleID);
                return true;
            case context_menu_delete_group_ID:
                DeleteGroupAction action = new DeleteGroupAction(mContext,mManager);
                action.setGroupToDelete(record);
                action.setStyle(mStyleID);
                setDeleteActionListener(action,record);
                action.showDialog();
                return true;
            case context_menu_change_icon_ID:
                iconAction.selectGroupIcon(record);
                return true;
            // Clearing the path and persisting it with update is followed by notifyObservers so
            // the manager's observers refresh the group without its icon.
            case context_menu_remove_icon_ID:
                record.setIconFilePath(null);
                mManager.update(record);
                mManager.notifyObservers();
                return true;
            case context_menu_delete_vn_in_group_ID:
                deleteVoiceNoteInTheGroup(record);
                return true;
            case context_menu_save_voice_notes_ID:
                copyGroupVoiceNotes(record);
                return true;
        }
        // Reached only when a mapped ID has no matching case in the switch.
        return mContextMenuMethods.onContextItemSelected(item);
    }

    /**
     * Chooses what runs once the user confirms the deletion. Only a group whose additional text
     * equals "I" and that still holds notes gets a listener that calls onVisibilityChanged. Every
     * other case, including a lookup whose reflection exception is printed, registers a null
     * listener instead.
     */
    private void setDeleteActionListener(DeleteGroupAction action, GroupRecord record) {
        try {
            if(onVNVisibilityChangedListener != null && record.getAdditionalText() != null)
            {
                if(record.getAdditionalText().equals("I") && mManager.getVoiceNoteInTheGroup(record).size() != 0)
                {
                    action.addOnAfterPositiveAnswerListener(new ConfirmationRequestAction.OnAfterPositiveAnswerListener() {
                        @Override
                        public void onAfterPositiveAnswer(boolean answer) {
                            onVNVisibilityChangedListener.onVisibilityChanged();
                        }
                    });
                    return;
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        action.addOnAfterPositiveAnswerListener(null);
    }

    /**
     * A failed lookup is printed and nothing is deleted. An empty group or a missing delegate also
     * leaves the notes untouched, so the message string is only loaded when it will be passed on.
     */
    private void deleteVoiceNoteInTheGroup(GroupRecord g) {
        try {
            List<VoiceNoteRecord> toDelete = mManager.getVoiceNoteInTheGroup(g);
            if(toDelete.size() > 0 && voiceNotesDeleter != null)
            {
                String message = mContext.getResources().
                        getString(com.cymeza.customlibrary.R.string.context_menu_delete_message);
                voiceNotesDeleter.deleteVoiceNotes(toDelete,message);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void copyGroupVoiceNotes(GroupRecord g) {
        if(copyingActionOnMultipleVoiceNotes != null) {
            // The subfolder is set to the group name before the lookup, so it stays set even when
            // the group turns out empty or the lookup fails.
            copyingActionOnMultipleVoiceNotes.setSubfolderDestinationDirectory(g.getName());
            try {
                List<VoiceNoteRecord> toBecopied = mManager.getVoiceNoteInTheGroup(g);
                if(toBecopied != null && toBecopied.size() > 0) {
                    copyingActionOnMultipleVoiceNotes.executeActionOnVoiceNotes(toBecopied);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The host has to forward its activity results here so that the picker started by the
     * change-icon item can complete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(iconAction != null) {
            iconAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The style is read each time rename or delete is chosen, so a change takes effect with the
     * next dialog.
     */
    public void setStyle(int styleID)
    {
        this.mStyleID = styleID;
    }
}
