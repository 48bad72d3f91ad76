/*
 * Base dialog that hosts a voice-notes group list and controls locking the screen orientation
 * through a two-link permission chain. The constructor links the outer chain element to an inner
 * one; the outer link decides whether this dialog may lock and release orientation, and the inner
 * link is handed to the group option. Setters called before the view exists only store values.
 * onCreateView creates the option through the subclass and pushes those stored values into it.
 * After that, activity results and context-menu events go to the option.
 */
package com.cymeza.glidedependentlibrary;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cymeza.customlibrary.MyUtility;
import com.cymeza.customlibrary.PermissionChainElement;
import com.cymeza.customlibrary.PermissionChainObject;
import com.cymeza.glidedependentlibrary.copyingfeature.CopyingActionOnMultipleVoiceNotes;

public abstract class VoiceNotesGroupsOptionDialogFragment  extends DialogFragment implements PermissionChainObject {
    protected VoiceNotesGroupsOption option;
    protected int dialogStyleID = 0;
    protected PermissionChainElement chainElement;
    /**
     * The second link of the chain. onCreateView gives it to the option, so the option's
     * permission requests go through this link.
     */
    protected PermissionChainElement innerChainElement;
    protected OnDismissDialogListener onDismissDialogListener;
    protected VoiceNotesGroupsContextMenu.VoiceNotesDeleterDelegate voiceNotesDeleter;
    protected VoiceNotesGroupsContextMenu.OnVNVisibilityChangedListener onVNVisibilityChangedListener;
    protected CopyingActionOnMultipleVoiceNotes copyingActionOnMultipleVoiceNotes;

    abstract protected int getLayoutForFragment();
    abstract protected void initButtons(View fragmentLayout);
    abstract protected VoiceNotesGroupsOption getVoiceNotesGroupsOption(ListView groupListView);
    abstract protected boolean isScreenOrientationLocked();

    /**
     * isScreenOrientationLocked is called here, during base construction, while subclass fields
     * still hold their default values. Its override must not depend on them.
     */
    public VoiceNotesGroupsOptionDialogFragment() {
        super();
        this.chainElement = new PermissionChainElement();
        this.innerChainElement = new PermissionChainElement();
        this.chainElement.setNext(this.innerChainElement);
        // If the dialog locks orientation, the outer link starts out holding permission; otherwise
        // it starts without it.
        if (isScreenOrientationLocked()) {
            this.chainElement.takePermission();
        } else {
            this.chainElement.losePermission();
        }
    }

    @Override
    public PermissionChainElement getPermissionChainElement() {
        return this.chainElement;
    }

    @Override
    public void setPermissionChainElement(PermissionChainElement permissionChainElement) {
        // Only the outer reference is replaced. The new element is not linked to innerChainElement
        // here, and onCreate and onDestroy consult whichever element is current.
        this.chainElement = permissionChainElement;
    }

    public static interface OnDismissDialogListener {
        void onDismiss(DialogInterface dialog);
    }

    public void setOnDismissDialogListener(OnDismissDialogListener onDismissDialogListener) {
        this.onDismissDialogListener = onDismissDialogListener;
    }

    public void setOnVNVisibilityChangedListener(VoiceNotesGroupsContextMenu.OnVNVisibilityChangedListener onVNVisibilityChangedListener) {
        this.onVNVisibilityChangedListener = onVNVisibilityChangedListener;
    }

    public void setCopyingActionToSaveAllVoiceNotesInAGroup(CopyingActionOnMultipleVoiceNotes copyingActionToSaveAllVoiceNotesInAGroup) {
        this.copyingActionOnMultipleVoiceNotes = copyingActionToSaveAllVoiceNotesInAGroup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isScreenOrientationLocked()) {
            //Check if we have permission to change the orientation
            if (getPermissionChainElement().hasPermission() || getPermissionChainElement().requestPermission()) {
                try {
                    // An IllegalStateException from locking is printed and ignored, so the
                    // fragment is still created.
                    MyUtility.lockOrientation(getActivity());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isScreenOrientationLocked()) {
            // The same permission check as in onCreate, so release is attempted under the same
            // conditions as the lock.
            if (getPermissionChainElement().hasPermission() || getPermissionChainElement().requestPermission()) {
                MyUtility.releaseOrientation(getActivity());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The framework dismissal runs first, then the optional listener is told.
        super.onDismiss(dialog);
        if (onDismissDialogListener != null) {
            onDismissDialogListener.onDismiss(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(getLayoutForFragment(), container, false);
        // Buttons are looked up before the option is created, so a subclass can hand those buttons
        // to the option it builds.
        initButtons(fragmentLayout);
        ListView listView = (ListView) fragmentLayout.findViewById(R.id.group_list);
        this.option = getVoiceNotesGroupsOption(listView);
        // Values stored by the setters are applied here. Calling a setter after the view is
        // created only updates the field, not the existing option.
        option.setCopyingActionToSaveAllVoiceNotesInAGroup(copyingActionOnMultipleVoiceNotes);
        // The option gets the inner link, not the outer one.
        option.setPermissionChainElement(innerChainElement);
        option.setStyle(dialogStyleID);
        option.setVoiceNotesDeleter(voiceNotesDeleter);
        option.setOnVNVisibilityChangedListener(onVNVisibilityChangedListener);
        return fragmentLayout;
    }

    /**
     * Set the style passed to the group list option when the view is created
     * @param styleID the style identifier
     */
    public void setStyleForDialog(int styleID) {
        // Defaults to 0 when never set.
        this.dialogStyleID = styleID;
    }

    public void setVoiceNotesDeleter(VoiceNotesGroupsContextMenu.VoiceNotesDeleterDelegate voiceNotesDeleter) {
        this.voiceNotesDeleter = voiceNotesDeleter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (option != null) {
            option.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (option != null) {
            option.onCreateContextMenu(menu, view, menuInfo);
        }
        // The size is read after the option has added its items, so every item present at this
        // point gets a listener.
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            final MenuItem finalItem = menu.getItem(i);
            // Each item routes its own click to onContextItemSelected, and from there to the
            // option.
            finalItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onContextItemSelected(finalItem);
                }
            });
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Before onCreateView has built the option, selections fall back to the framework's
        // handling.
        if (option != null) {
            return option.onContextItemSelected(item);
        } else {
            return super.onContextItemSelected(item);
        }
    }

}
