/*
 * Turns the folder list reported by a voice notes list manager into Folder records for a
 * MultipleFoldersAccessRequester, and builds the dialog that explains the folder permission
 * request. RequestSafAccessOnVoiceNotesPathsFoundListener ties these together. On each paths-found
 * event it converts forbidden sub-paths to URI strings and builds folders from either plain paths
 * or content URIs. It then reuses or creates the requester. Next it either asks its callback, on
 * the UI thread, to show the request dialog, or writes tree URIs straight back to the manager.
 * Listeners set through its setters are kept in a shared holder that is read on every event.
 */
package com.cymeza.opusplayer3.saf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymeza.customlibrary.file.DocumentFileUtility;
import com.cymeza.customlibrary.file.FilePathWithForbiddenPath;
import com.cymeza.customlibrary.file.storageaccess.Folder;
import com.cymeza.customlibrary.file.storageaccess.MultipleFoldersAccessRequester;
import com.cymeza.customlibrary.file.storageaccess.OnSelectingUriCancelledListener;
import com.cymeza.customlibrary.file.storageaccess.OnWrongUriSelectedListener;
import com.cymeza.customlibrary.graphics.AlertDialogWrapper;
import com.cymeza.customlibrary.graphics.MessageShowerDialog;
import com.cymeza.glidedependentlibrary.WhatsAppVoiceNotesListManager;
import com.cymeza.glidedependentlibrary.listmanager.OnVoiceNotesPathsFoundListener;
import com.cymeza.opusplayer3.R;

import java.util.ArrayList;
import java.util.List;

public class SAFUtility {

    /**
     * True on Android 11 (API level 30) and later.
     */
    public static boolean safMustBeUsed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Returns false as soon as any path starts with "content", so one content URI sends the whole
     * list down the URI branch. Null paths are skipped, and an empty list returns true.
     */
    public static boolean checkIfPathsAreNotContentUri(ArrayList<FilePathWithForbiddenPath> paths) {
        for (FilePathWithForbiddenPath filePathWithForbiddenPath : paths) {
            String path = filePathWithForbiddenPath.getPath();
            if (path != null && path.startsWith("content")) return false;
        }
        return true;
    }

    /**
     * Null or empty paths are skipped, and request codes count only kept entries, so the codes
     * stay consecutive. Example: paths "/a", "", "/b" with first code 100 give two folders, coded
     * 100 and 101, with ids prefix + "/a" and prefix + "/b". A folder's position therefore matches
     * its input position only when nothing is skipped.
     */
    public static ArrayList<Folder> getFoldersListFromListManagerPaths(ArrayList<FilePathWithForbiddenPath> paths,
                                                                       String sharedPreferencesIdPrefix, int firstIntentRequestCode) {
        ArrayList<Folder> folders = new ArrayList<>(paths.size());
        int folderCount = 0;
        for (FilePathWithForbiddenPath fileWithForbiddenPath : paths) {
            String path = fileWithForbiddenPath.getPath();
            if (path != null && !"".equals(path)) {
                Folder newFolder = new Folder();
                newFolder.path = fileWithForbiddenPath.getPath();
                newFolder.sharedPreferencesId = sharedPreferencesIdPrefix + fileWithForbiddenPath.getPath();
                newFolder.intentRequestCode = firstIntentRequestCode + folderCount;
                folders.add(newFolder);
                folderCount++;
            }
        }

        return folders;
    }

    /**
     * Produces one entry per input path, in order, including paths skipped when building folders.
     * An entry is null when that path has no forbidden list.
     */
    public static List<List<String>> getForbiddenPathUrisListFromListManagerPaths(Context context,
                                                                                  ArrayList<FilePathWithForbiddenPath> paths) {
        List<List<String>> forbiddenPathUris = new ArrayList<>(paths.size());
        for (FilePathWithForbiddenPath fileWithForbiddenPath : paths) {
            List<String> forbiddenPaths = fileWithForbiddenPath.getForbiddenPaths();
            List<String> uriList = getUrisFromPathsOrUrisList(context, forbiddenPaths);
            forbiddenPathUris.add(uriList);
        }
        return forbiddenPathUris;
    }

    /**
     * A null list gives null. Null or empty items become null entries, so positions still line up
     * with the input. Content URIs are kept as they are, and anything else is treated as an
     * absolute file path and converted to a document URI string.
     */
    private static List<String> getUrisFromPathsOrUrisList(Context context, List<String> paths) {
        if (paths == null) return null;
        List<String> pathUris = new ArrayList<>(paths.size());
        for (String path : paths) {
            if (path != null && !"".equals(path)) {
                if (DocumentFileUtility.isContentUri(path)) pathUris.add(path);
                else pathUris.add(DocumentFileUtility.getDocumentUriFromAbsoluteFilePath(context, path).toString());
            } else pathUris.add(null);
        }
        return pathUris;
    }

    /**
     * Skips entries and numbers request codes the same way as the path version. Tree URIs are kept
     * in treeUri and also resolved to a file path. Any other URI is stored only as path, leaving
     * treeUri unset.
     */
    public static ArrayList<Folder> getFoldersListFromListManagerUris(Context context,
                                                                      ArrayList<FilePathWithForbiddenPath> uris,
                                                                      String sharedPreferencesIdPrefix,
                                                                      int firstIntentRequestCode) {
        ArrayList<Folder> folders = new ArrayList<>(uris.size());
        int folderCount = 0;
        for (FilePathWithForbiddenPath fileUriWithForbiddenPath : uris) {
            String path = fileUriWithForbiddenPath.getPath();
            if (path != null && !"".equals(path)) {
                Folder newFolder = new Folder();
                String uriString = fileUriWithForbiddenPath.getPath();
                boolean uriIsATreeUri = DocumentsContract.isTreeUri(Uri.parse(uriString));
                if (uriIsATreeUri) {
                    newFolder.treeUri = uriString;
                    newFolder.path = DocumentFileUtility.getFilePathFromTreeOrDocumentUri(context, Uri.parse(uriString));
                } else {
                    newFolder.path = fileUriWithForbiddenPath.getPath();
                }
                // When no file path could be resolved, the preferences id falls back to the tree
                // URI string, so it is still built from something specific to that folder.
                if (newFolder.path != null && !"".equals(newFolder.path)) newFolder.sharedPreferencesId = sharedPreferencesIdPrefix + newFolder.path;
                else  newFolder.sharedPreferencesId = sharedPreferencesIdPrefix + newFolder.treeUri;
                newFolder.intentRequestCode = firstIntentRequestCode + folderCount;
                folders.add(newFolder);
                folderCount++;
            }
        }

        return folders;
    }

    public static MessageShowerDialog getMessageDialogForFoldersAccessPermissions(Activity activity,
                                                                                  LayoutInflater inflater,
                                                                                  MultipleFoldersAccessRequester accessRequester) {
        int numberOfFolderToAccess = accessRequester.getNumberOfFolderToRequestAccessTo();
        // Exactly one folder selects the singular string. Any other count fills the plural format,
        // so for example 3 folders give multiple_folders_found formatted with 3. The result is
        // then inserted into the HTML message.
        String number_of_folder_input_string = numberOfFolderToAccess == 1 ?
                activity.getResources().getString(R.string.single_folder_found) :
                activity.getResources().getString(R.string.multiple_folders_found, numberOfFolderToAccess);

        Spanned message = Html.fromHtml(activity.getResources()
                .getString(R.string.found_folders_access_permission_message, number_of_folder_input_string));

        // An anonymous subclass loads the illustration into the layout's image view with Glide
        // before the base class sets up the content.
        MessageShowerDialog imageShowerDialog = new MessageShowerDialog(activity, inflater,
                com.cymeza.customlibrary.R.layout.image_text_view, message) {
            @Override
            protected View initContentView(View contentView) {
                ImageView imageView = contentView.findViewById(com.cymeza.customlibrary.R.id.image_view);
                // The image load is skipped when the context is an activity that is finishing or
                // destroyed, where Glide will not start a load. Other contexts always load.
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        Glide.with(mContext).load(R.drawable.android_11_select_folder).into(imageView);
                    }
                } else Glide.with(mContext).load(R.drawable.android_11_select_folder).into(imageView);
                return super.initContentView(contentView);
            }
        };


        imageShowerDialog.setOnAfterYesButtonListener(new RequestAccessToFolderOnAfterYesButtonListener(accessRequester));
        imageShowerDialog.setModifyTextViewCallback(new EnableLinkTextViewCallback());
        imageShowerDialog.setStyle(R.style.ConfirmDialogTheme);
        imageShowerDialog.setCancellable(false);

        return imageShowerDialog;
    }

    private static class RequestAccessToFolderOnAfterYesButtonListener implements AlertDialogWrapper.OnAfterYesButtonListener {
        private MultipleFoldersAccessRequester accessRequester;

        public RequestAccessToFolderOnAfterYesButtonListener(MultipleFoldersAccessRequester accessRequester) {
            this.accessRequester = accessRequester;
        }

        @Override
        public void onYesButtonPressed(AlertDialogWrapper alertDialogWrapper) {
            // The requester is started only on API level 30 and later; on older versions the Yes
            // button does nothing here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                accessRequester.requestAccess();
            }
        }
    }

    private static class EnableLinkTextViewCallback implements MessageShowerDialog.ModifyTextViewCallback {

        @Override
        public void modifyTextView(TextView textView) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static class RequestSafAccessOnVoiceNotesPathsFoundListener implements OnVoiceNotesPathsFoundListener {

        private Context context;
        /**
         * Created on the first event and kept afterwards, so later events reuse the same requester
         * instead of replacing it.
         */
        private MultipleFoldersAccessRequester accessRequester;
        private SafAccessRequesterListeners safAccessRequesterListeners;
        private int firstRequestCode;
        private String sharedPreferencesIdPrefix;
        private RequestAccessCallback requestAccessCallback;

        public RequestSafAccessOnVoiceNotesPathsFoundListener(Context context,
                                                              String sharedPreferencesIdPrefix,
                                                              int firstRequestCode,
                                                              RequestAccessCallback callback) {
            this.context = context;
            this.firstRequestCode = firstRequestCode;
            this.sharedPreferencesIdPrefix = sharedPreferencesIdPrefix;
            this.requestAccessCallback = callback;
        }

        @Override
        public void onVoiceNotesPathsFound(Context context, WhatsAppVoiceNotesListManager manager,
                                           ArrayList<FilePathWithForbiddenPath> paths) {
            // Built from the original, unfiltered paths, so this holds one list per input entry.
            List<List<String>> uris = getForbiddenPathUrisListFromListManagerPaths(context, paths);

            ArrayList<Folder> folders = checkIfPathsAreNotContentUri(paths) ?
                    getFoldersListFromListManagerPaths(paths, sharedPreferencesIdPrefix, firstRequestCode) :
                    getFoldersListFromListManagerUris(context, paths, sharedPreferencesIdPrefix, firstRequestCode);

            // A later event swaps in the new folder list on the existing requester rather than
            // creating another one.
            if (accessRequester == null)
                accessRequester =  new MultipleFoldersAccessRequester(context, folders);
            else accessRequester.setDirectoriesToBeAccessed(folders);

            // Replaced on every event, so the last-pick listener always carries the latest manager
            // and forbidden lists. The URI-set listener is whatever was set before this event, or
            // null.
            accessRequester.setOnLastUriPickedListener(new SetUrisToListManagerOnLastUriPickedListener(manager,
                    safAccessRequesterListeners != null ? safAccessRequesterListeners.onUriSetListener : null, uris));
            // The other listeners are attached only if at least one setter has run. Otherwise the
            // requester gets none of them.
            if (safAccessRequesterListeners != null) {
                accessRequester.setOnPickingNextUriListener(safAccessRequesterListeners.onPickingNextUriListener);
                accessRequester.setOnWrongUriSelectedListener(safAccessRequesterListeners.onWrongUriSelectedListener);
                accessRequester.setOnSelectingUriCancelledListener(safAccessRequesterListeners.onSelectingUriCancelledListener);
            }

            // The dialog route needs three things: some access still missing, a callback, and an
            // Activity context. runOnUiThread makes sure the callback, which shows a dialog, runs
            // on the main thread whichever thread reported the paths.
            if (!accessRequester.areAllUriAccessGranted() && requestAccessCallback != null && context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestAccessCallback.requestAccess(accessRequester);
                    }
                });
            } else {
                SetUrisToListManagerOnLastUriPickedListener.OnUrisSetListener onUriSetListener =
                        safAccessRequesterListeners != null ? safAccessRequesterListeners.onUriSetListener : null;
                SetUrisToListManagerOnLastUriPickedListener listener =
                        new SetUrisToListManagerOnLastUriPickedListener(manager, onUriSetListener, uris);
                listener.onLastUriPicked(folders);
            }
        }

        /**
         * All four setters create the shared holder on first use, so they can be called in any
         * order. Each takes effect on the next paths-found event.
         */
        public void setOnPickingNextUriListener(MultipleFoldersAccessRequester.OnPickingNextUriListener onPickingNextUriListener) {
            if (safAccessRequesterListeners == null) safAccessRequesterListeners = new SafAccessRequesterListeners();
            safAccessRequesterListeners.onPickingNextUriListener = onPickingNextUriListener;
        }

        public void setOnUrisSetToListManagerListener(SetUrisToListManagerOnLastUriPickedListener.OnUrisSetListener onUriSetListener) {
            if (safAccessRequesterListeners == null) safAccessRequesterListeners = new SafAccessRequesterListeners();
            safAccessRequesterListeners.onUriSetListener = onUriSetListener;
        }

        public void setOnWrongUriSelectedListener(OnWrongUriSelectedListener listener) {
            if (safAccessRequesterListeners == null) safAccessRequesterListeners = new SafAccessRequesterListeners();
            safAccessRequesterListeners.onWrongUriSelectedListener = listener;
        }

        public void setOnSelectingUriCancelledListener(OnSelectingUriCancelledListener listener) {
            if (safAccessRequesterListeners == null) safAccessRequesterListeners = new SafAccessRequesterListeners();
            safAccessRequesterListeners.onSelectingUriCancelledListener = listener;
        }

        /**
         * Implemented in this code by SAFRequestSystem's callback, which stores the requester and
         * shows the permission dialog.
         */
        public interface RequestAccessCallback {
            void requestAccess(MultipleFoldersAccessRequester multipleFoldersAccessRequester);
        }
    }

    /**
     * A plain holder; any of its fields may be null.
     */
    public static class SafAccessRequesterListeners {
        public MultipleFoldersAccessRequester.OnPickingNextUriListener onPickingNextUriListener;
        public SetUrisToListManagerOnLastUriPickedListener.OnUrisSetListener onUriSetListener;
        public OnWrongUriSelectedListener onWrongUriSelectedListener;
        public OnSelectingUriCancelledListener onSelectingUriCancelledListener;
    }


}
