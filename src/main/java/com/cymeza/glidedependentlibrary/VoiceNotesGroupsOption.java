/*
 * Builds a list of voice-note groups and wires tapping and long-pressing a group's icon to either
 * showing the current icon or picking a new image. Each constructor first asks the subclass to
 * create the list manager, then attaches one icon listener to that manager's adapter. The listener
 * owns an image picker and a SelectGroupIconAction, and the outer class forwards activity results,
 * context-menu events and settings down to the list manager and the listener. A
 * PermissionChainElement held in chainElement is shared by the list manager and the icon action,
 * and setPermissionChainElement replaces it in both places.
 */
package com.cymeza.glidedependentlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.cymeza.customlibrary.ContextMenuWrapper;
import com.cymeza.customlibrary.ImagePathPicker;
import com.cymeza.customlibrary.PermissionChainElement;
import com.cymeza.customlibrary.PermissionChainObject;
import com.cymeza.customlibrary.database.voicenotesgroups.GroupRecord;
import com.cymeza.customlibrary.database.voicenotesgroups.SelectGroupIconAction;
import com.cymeza.customlibrary.database.voicenotesgroups.VoiceNotesGroupManager;
import com.cymeza.glidedependentlibrary.copyingfeature.CopyingActionOnMultipleVoiceNotes;
import com.cymeza.glidedependentlibrary.graphics.VoiceNotesGroupsArrayAdapter;

public abstract class VoiceNotesGroupsOption implements PermissionChainObject {
    protected VoiceNotesGroupsListManager listManager;
    protected Context mContext;
    protected IconClickListener onIconClickListener;
    /**
     * Shared permission link. The Activity constructor creates it; the Fragment constructor leaves
     * it null until setPermissionChainElement is called.
     */
    protected PermissionChainElement chainElement;

    /**
     * The context is the fragment's activity. The list manager must exist before
     * initAdapterClickListener runs, because that method reads listManager.getAdapter().
     */
    public VoiceNotesGroupsOption(Fragment fragment, VoiceNotesGroupManager manager, ListView listView, int iconClickListenerRequestCode, int fragmentOnActivityResultRequestCode, ContextMenuWrapper.SuperClassContextMenuMethods superClassContextMenuMethods, int orientationVerticalOrHorizontal, Handler handler) {
        this.mContext = fragment.getActivity();
        this.listManager =
                initListManager(fragment, manager, listView, iconClickListenerRequestCode, superClassContextMenuMethods, orientationVerticalOrHorizontal, handler);
        initAdapterClickListener(fragment, manager, fragmentOnActivityResultRequestCode);

    }

    public VoiceNotesGroupsOption(Activity activity, VoiceNotesGroupManager manager, ListView listView, int iconClickListenerRequestCode, int fragmentOnActivityResultRequestCode, ContextMenuWrapper.SuperClassContextMenuMethods superClassContextMenuMethods, int orientationVerticalOrHorizontal, Handler handler) {
        this.mContext = activity;
        this.listManager =
                initListManager(activity, manager, listView, iconClickListenerRequestCode, superClassContextMenuMethods, orientationVerticalOrHorizontal, handler);
        // Assigned before the listener is built, so its picker gets this same chain element.
        chainElement = new PermissionChainElement();
        // Runs after chainElement is set. The next line then gives the same element to the list
        // manager, so the picker and the list share one link.
        initAdapterClickListener(activity, manager, fragmentOnActivityResultRequestCode);
        listManager.setPermissionChainElement(chainElement);

    }

    /**
     * Called from the constructors, so a subclass override runs before the subclass's own field
     * initializers and constructor body. It can only use its parameters and state set by this
     * class.
     */
    protected abstract VoiceNotesGroupsListManager initListManager(Fragment fragment, VoiceNotesGroupManager manager, ListView listView, int iconClickListenerRequestCode, ContextMenuWrapper.SuperClassContextMenuMethods superClassContextMenuMethods, int orientationVerticalOrHorizontal, Handler handler);
    protected abstract VoiceNotesGroupsListManager initListManager(Activity activity, VoiceNotesGroupManager manager, ListView listView, int iconClickListenerRequestCode, ContextMenuWrapper.SuperClassContextMenuMethods superClassContextMenuMethods, int orientationVerticalOrHorizontal, Handler handler);

    public void setVoiceNotesDeleter(VoiceNotesGroupsContextMenu.VoiceNotesDeleterDelegate voiceNotesDeleter) {
        listManager.setVoiceNotesDeleter(voiceNotesDeleter);
    }

    /**
     * One listener instance handles both taps and long-presses on icons. It is kept in
     * onIconClickListener so that onActivityResult and setPermissionChainElement can reach its
     * icon action later.
     */
    protected void initAdapterClickListener(Activity activity, VoiceNotesGroupManager manager, int actionRequestCode) {
        onIconClickListener = new IconClickListener(activity,actionRequestCode,manager);
        listManager.getAdapter().setOnIconClickListener(onIconClickListener);
        listManager.getAdapter().setOnIconLongClickListener(onIconClickListener);
    }

    protected void initAdapterClickListener(Fragment fragment, VoiceNotesGroupManager manager, int actionRequestCode) {
        onIconClickListener = new IconClickListener(fragment,actionRequestCode,manager);
        listManager.getAdapter().setOnIconClickListener(onIconClickListener);
        listManager.getAdapter().setOnIconLongClickListener(onIconClickListener);
    }

    /**
     * Inner, non-static class, so each constructor reads the outer chainElement at the moment the
     * listener is built.
     */
    protected class IconClickListener implements VoiceNotesGroupsArrayAdapter.OnIconClickListener, VoiceNotesGroupsArrayAdapter.OnIconLongClickListener {
        Activity mActivity;
        SelectGroupIconAction iconAction;

        public IconClickListener(Activity activity, int requestCode, VoiceNotesGroupManager manager) {
            // The picker requests a URI path type. It is tied to the given request code, which is
            // the code its results must later come back with through onActivityResult.
            ImagePathPicker imagePathPicker = new ImagePathPicker(activity,requestCode, ImagePathPicker.PathType.URI);
            imagePathPicker.setPermissionChainElement(chainElement);
            this.iconAction = new SelectGroupIconAction(imagePathPicker, manager);
            this.mActivity = activity;
        }

        public IconClickListener(Fragment fragment, int requestCode, VoiceNotesGroupManager manager) {
            ImagePathPicker imagePathPicker = new ImagePathPicker(fragment,requestCode, ImagePathPicker.PathType.URI);
            imagePathPicker.setPermissionChainElement(chainElement);
            this.iconAction = new SelectGroupIconAction(imagePathPicker, manager);
            this.mActivity = fragment.getActivity();
        }

        @Override
        public void onIconClick(View view, GroupRecord record) {
            // Example: a group with no icon path opens the picker, while a group that already has
            // a path only displays that image.
            if (record.getIconFilePath() == null) {
                iconAction.selectGroupIcon(record);
            } else {
                //Show the current group icon in a dialog
                ImageShowAction.showImageInADialog(mActivity, record.getIconFilePath());
            }
        }

        /**
         * Not an interface method. The outer onActivityResult calls it, and it passes the result
         * to the icon action.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (iconAction != null) {
                iconAction.onActivityResult(requestCode,resultCode,data);
            }
        }

        /**
         * A long-press opens the picker even when an icon already exists, so this is how an
         * existing icon is replaced. Returning true marks the event as consumed.
         */
        @Override
        public boolean onIconLongClick(View v, GroupRecord group) {
            this.iconAction.selectGroupIcon(group);
            return true;
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        return listManager.onContextItemSelected(item);
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        listManager.onCreateContextMenu(menu,view,menuInfo);
    }

    public void setItemBackground(int background) {
        listManager.getAdapter().setItemBackground(background);
    }

    public void setIconPlaceHolder(int placeHolder) {
        listManager.getAdapter().setPlaceHolder(placeHolder);
    }

    /**
     * Only this setter and the copying-action setter check for a null list manager. The other
     * setters assume construction has finished.
     */
    public void setStyle(int style) {
        if (listManager != null) {
            listManager.setStyle(style);
        }
    }

    public void setOnVNVisibilityChangedListener(VoiceNotesGroupsContextMenu.OnVNVisibilityChangedListener onVNVisibilityChangedListener) {
        listManager.setOnVNVisibilityChangedListener(onVNVisibilityChangedListener);
    }

    public void setCopyingActionToSaveAllVoiceNotesInAGroup(CopyingActionOnMultipleVoiceNotes copyingActionToSaveAllVoiceNotesInAGroup) {
        if (listManager != null) {
            listManager.setCopyingActionToSaveAllVoiceNotesInAGroup(copyingActionToSaveAllVoiceNotesInAGroup);
        }
    }

    /**
     * Every result goes to both the list manager and the icon listener. No request-code filtering
     * happens at this level.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listManager != null) {
            listManager.onActivityResult(requestCode, resultCode, data);
        }
        if (onIconClickListener != null) {
            onIconClickListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public PermissionChainElement getPermissionChainElement() {
        return chainElement;
    }

    /**
     * Replaces the element on the list manager and on the icon action, not on the picker directly.
     * It needs both listManager and onIconClickListener to be built, which the constructors
     * guarantee.
     */
    @Override
    public void setPermissionChainElement(PermissionChainElement permissionChainElement) {
        chainElement = permissionChainElement;
        listManager.setPermissionChainElement(chainElement);
        onIconClickListener.iconAction.setPermissionChainElement(chainElement);
    }

}
