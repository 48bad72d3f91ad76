/*
 * Asks the user, one folder after another, for tree URI access to several folders. Each Folder
 * gets a RequestAgainTreeUriManager, stored as a key that maps to its Folder. requestAccess sets
 * each manager's picked listener to a SaveUriAndRequestAnotherOnUriPickedListener, which stores
 * the URI string in its Folder and starts the next manager. The pickers thus form a chain that
 * ends by passing all folders to OnLastUriPickedListener. Activity results are forwarded to every
 * manager through onActivityResult.
 */
package com.cymeza.customlibrary.file.storageaccess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Set;

public class MultipleFoldersAccessRequester {

    private OnWrongUriSelectedListener onWrongUriSelectedListener;
    private OnSelectingUriCancelledListener onSelectingUriCancelledListener;
    /**
     * Keys are the managers and values the folders they request. The chain follows this map's key
     * iteration order, which need not match the order the folders were given in.
     */
    private ArrayMap<RequestAgainTreeUriManager, Folder> uriManagerFolderMap;
    private OnPickingNextUriListener onPickingNextUriListener;
    private OnLastUriPickedListener onLastUriPickedListener;
    private Context mContext;

    public void setOnLastUriPickedListener(OnLastUriPickedListener onLastUriPickedListener) {
        this.onLastUriPickedListener = onLastUriPickedListener;
    }

    public void setOnPickingNextUriListener(OnPickingNextUriListener onPickingNextUriListener) {
        this.onPickingNextUriListener = onPickingNextUriListener;
    }

    public MultipleFoldersAccessRequester(Context context, ArrayList<Folder> directories) {
        mContext = context;
        uriManagerFolderMap = new ArrayMap<>(directories.size());
        fillTreeUriManagerMap(context, uriManagerFolderMap, directories);
    }

    public MultipleFoldersAccessRequester(Context context) {
        mContext = context;
        uriManagerFolderMap = new ArrayMap<>();
    }

    /**
     * Replaces the whole map, discarding managers built earlier, including those for folders added
     * through addFolder.
     */
    public void setDirectoriesToBeAccessed(ArrayList<Folder> directories) {
        uriManagerFolderMap = new ArrayMap<>(directories.size());
        fillTreeUriManagerMap(mContext, uriManagerFolderMap, directories);
    }

    private void fillTreeUriManagerMap(Context context, ArrayMap<RequestAgainTreeUriManager, Folder> uriManagerFolderMap, ArrayList<Folder> directories) {
        for (Folder folder : directories) {
            RequestAgainTreeUriManager manager = new RequestAgainTreeUriManager(context, folder);
            uriManagerFolderMap.put(manager, folder);
        }
    }

    /**
     * Each call builds a new manager, so adding the same Folder twice gives two managers and two
     * picker steps.
     */
    public void addFolder(Folder folder) {
        RequestAgainTreeUriManager manager = new RequestAgainTreeUriManager(mContext, folder);
        uriManagerFolderMap.put(manager, folder);
    }

    public int getNumberOfFolderToRequestAccessTo() {
        return uriManagerFolderMap.size();
    }

    public void setOnWrongUriSelectedListener(OnWrongUriSelectedListener onWrongUriSelectedListener) {
        this.onWrongUriSelectedListener = onWrongUriSelectedListener;
    }

    public void setOnSelectingUriCancelledListener(OnSelectingUriCancelledListener onSelectingUriCancelledListener) {
        this.onSelectingUriCancelledListener = onSelectingUriCancelledListener;
    }

    /**
     * Listeners are attached here, so every setter should be called before this. It needs at least
     * one folder, since it indexes the first manager directly. The first OnPickingNextUriListener
     * call announces the first folder before its picker opens.
     */
    public void requestAccess() {
        Set<RequestAgainTreeUriManager> managerSet = uriManagerFolderMap.keySet();
        //noinspection Since15
        RequestAgainTreeUriManager[] treeUriManagers = managerSet.toArray(new RequestAgainTreeUriManager[managerSet.size()]);
        treeUriManagers = setListenerToTreeUriManagers(treeUriManagers);
        if (onPickingNextUriListener != null) {
            onPickingNextUriListener.onPickingNextUri(treeUriManagers[0].getFolderToBeRequested());
        }
        treeUriManagers[0].pickTreeUri();
    }

    /**
     * Logical AND over all managers; a requester with no folders reports true.
     */
    public boolean areAllUriPicked() {
        boolean areAllUriPicked = true;
        for (RequestAgainTreeUriManager manager : uriManagerFolderMap.keySet()) {
            areAllUriPicked &= manager.isUriPicked();
        }
        return areAllUriPicked;
    }

    /**
     * Same AND over access grants, which is also true when no folder is registered.
     */
    public boolean areAllUriAccessGranted() {
        boolean areAllUriAccessGranted = true;
        for (RequestAgainTreeUriManager manager : uriManagerFolderMap.keySet()) {
            areAllUriAccessGranted &= manager.isUriAccessGranted();
        }
        return areAllUriAccessGranted;
    }

    /**
     * Links manager i to manager i+1; the last one gets null, which makes its listener report
     * completion instead. The wrong-pick and cancel listeners are shared by all managers, as they
     * stand at the time of this call.
     */
    private RequestAgainTreeUriManager[] setListenerToTreeUriManagers(RequestAgainTreeUriManager[] treeUriManagers) {
        for (int i = 0; i < treeUriManagers.length; i++) {
            RequestAgainTreeUriManager treeUriManager = treeUriManagers[i];
            RequestAgainTreeUriManager nextTreeUriManager = (i + 1) < treeUriManagers.length ? treeUriManagers[i + 1] : null;
            Folder folder = uriManagerFolderMap.get(treeUriManager);
            treeUriManager.setOnWrongUriSelectedListener(onWrongUriSelectedListener);
            treeUriManager.setOnSelectingUriCancelledListener(onSelectingUriCancelledListener);
            treeUriManager.setOnUriPickedListener(new SaveUriAndRequestAnotherOnUriPickedListener(nextTreeUriManager, folder));
        }
        return treeUriManagers;
    }

    /**
     * A new list over the same Folder objects, so URIs written into a Folder show up here.
     */
    public ArrayList<Folder> getDirectories() {
        return new ArrayList<>(uriManagerFolderMap.values());
    }

    /**
     * Every manager receives every result.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Set<RequestAgainTreeUriManager> managerSet = uriManagerFolderMap.keySet();
        for (RequestAgainTreeUriManager manager : managerSet) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface OnPickingNextUriListener {
        void onPickingNextUri(Folder nextUriToBePicked);
    }

    /**
     * One link of the picking chain, holding the folder to fill and the manager to start next.
     */
    private class SaveUriAndRequestAnotherOnUriPickedListener implements TreeUriManager.OnUriPickedListener {

        private RequestAgainTreeUriManager nextTreeUriManager;
        private Folder uriRelatedFolder;

        public SaveUriAndRequestAnotherOnUriPickedListener(RequestAgainTreeUriManager nextTreeUriManager, Folder uriRelatedFolder) {
            this.nextTreeUriManager = nextTreeUriManager;
            this.uriRelatedFolder = uriRelatedFolder;
        }

        @Override
        public void onUriPicked(Uri uri) {
            // Stored on the Folder so that getDirectories hands the new URI strings to the last
            // listener.
            uriRelatedFolder.treeUri = uri.toString();
            if (nextTreeUriManager != null) {
                if (onPickingNextUriListener != null) {
                    onPickingNextUriListener.onPickingNextUri(nextTreeUriManager.getFolderToBeRequested());
                }
                nextTreeUriManager.pickTreeUri();
            }
            else if (onLastUriPickedListener != null) {
                onLastUriPickedListener.onLastUriPicked(getDirectories());
            }
        }
    }

    public interface OnLastUriPickedListener {
        void onLastUriPicked(ArrayList<Folder> folders);
    }

}
