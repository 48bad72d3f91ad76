/*
 * Lets an Android activity ask the user for a document tree through the system picker, keep read
 * and write access to it across restarts, and remember it under an ID in the shared preferences
 * file named by TREE_URI_PREFERENCE. pickTreeUri launches the picker with intentRequestCode, and
 * the host activity must forward its results to onActivityResult. A result that passes the
 * optional checker is granted persistable permission, stored with setTreeUri and then reported to
 * the listener. getTreeUri, isUriPicked and isUriAccessGranted read the stored value back, so
 * managers built with the same ID share one folder.
 */
package com.cymeza.customlibrary.file.storageaccess;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.widget.Toast;

import java.util.List;

    public class TreeUriManager {

        /**
         * Name of the preferences file; every instance shares it and stores under its own
         * treeUriID key, and because the field is not final, changing it moves all later reads and
         * writes to another file.
         */
        public static String TREE_URI_PREFERENCE = "tree_uri_pref";

        protected Context mContext;
        /**
         * Set from a picker result, from preferences in getTreeUri, or directly by the
         * four-argument constructor.
         */
        protected Uri treeUri;
        protected String treeUriID;
        protected OnUriPickedListener pickedUriListener;
        protected OnUriPickingActionCancelledListener onUriPickingActionCancelledListener;

        public void setOnUriPickingActionCancelledListener(OnUriPickingActionCancelledListener onUriPickingActionCancelledListener) {
            this.onUriPickingActionCancelledListener = onUriPickingActionCancelledListener;
        }

        private TreeUriChecker treeUriChecker;
        private OnWrongUriSelectedListener onWrongUriSelectedListener;

        /**
         * Starts with no uri in memory, so the first getTreeUri call falls back to the stored
         * preference or to the picker.
         */
        public TreeUriManager(Context context, String uriID, int requestCode) {
            this.mContext = context;
            this.treeUriID = uriID;
            this.intentRequestCode = requestCode;
        }

        /**
         * The given uri is only held in memory and nothing is written to preferences, so
         * isUriPicked stays false until a pick or setTreeUri stores it.
         */
        public TreeUriManager(Context context, String uriID, int requestCode, Uri treeUri) {
            this.mContext = context;
            this.treeUriID = uriID;
            this.treeUri = treeUri;
            this.intentRequestCode = requestCode;
        }

        /**
         * Either argument may be null: with no checker every result is accepted, and with no
         * listener a rejected uri is dropped silently.
         */
        public void setTreeUriChecker(TreeUriChecker checker, OnWrongUriSelectedListener wrongUriListener) {
            this.treeUriChecker = checker;
            this.onWrongUriSelectedListener = wrongUriListener;
        }

        /**
         * Code passed to startActivityForResult and matched in onActivityResult; the fallback in
         * pickTreeUri may raise it by 1000, e.g. 42 becomes 1042, after which results carrying 42
         * are ignored.
         */
        protected int intentRequestCode;
        /**
         * Guards the raise, so repeated fallbacks on one instance never add 1000 twice.
         */
        private boolean requestCodeRaised;

        /**
         * Must be called from the host activity's own onActivityResult. Results for other request
         * codes are ignored, and any result that is not RESULT_OK with data, including a back
         * press, goes to the cancel listener.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            if (requestCode == intentRequestCode) {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    Uri newUri = intent.getData();
                    // A uri the checker rejects is neither kept nor reported as picked.
                    if (treeUriChecker != null && !treeUriChecker.checkUri(newUri)) {
                        if (onWrongUriSelectedListener != null) {
                            onWrongUriSelectedListener.onWrongUriPicked(newUri);
                        }
                        return;
                    }
                    // The permission is taken before the uri is stored, so the stored uri stays
                    // usable after the app restarts.
                    takePersistableUriPermission(mContext, intent, newUri);
                    setTreeUri(newUri);
                    if (this.pickedUriListener != null && newUri != null) {
                        this.pickedUriListener.onUriPicked(newUri);
                    }
                }
                else {
                    if(this.onUriPickingActionCancelledListener != null) {
                        this.onUriPickingActionCancelledListener.onUriPickingActionCancelled();
                    }
                }
            }
        }

        private void takePersistableUriPermission(Context context, Intent intent, Uri newUri) {
            context.getContentResolver().takePersistableUriPermission(newUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        /**
         * Returns at once: when neither memory nor preferences hold a uri it starts the picker and
         * returns the current field, usually null, and the picked uri reaches the caller later
         * through the listener.
         */
        public Uri getTreeUri(OnUriPickedListener pickedUriListener) {

            if(treeUri == null || treeUri.equals("")) {
                String uriString = mContext.getSharedPreferences(TREE_URI_PREFERENCE, Context.MODE_PRIVATE).getString(treeUriID, "");
                if (uriString != null && !uriString.equals("")) {
                    setTreeUri(uriString);
                }
                else {
                    this.pickTreeUri(pickedUriListener);
                }
            }
            return treeUri;
        }

        /**
         * Checks only that a value is stored for this ID, not that access to it is still held;
         * isUriAccessGranted checks that.
         */
        public boolean isUriPicked() {
            String uriString = mContext.getSharedPreferences(TREE_URI_PREFERENCE, Context.MODE_PRIVATE).getString(treeUriID, "");
            if (uriString != null && !uriString.equals("")) {
                return true;
            }
            return false;
        }

        /**
         * The stored preference wins over the in-memory uri, and the chosen string must equal,
         * character for character, the string form of one of the app's persisted permissions.
         */
        public boolean isUriAccessGranted() {
            List<UriPermission> persistedUriPermissions = mContext.getContentResolver().getPersistedUriPermissions();

            String uriToCheck = null;
            String uriString = mContext.getSharedPreferences(TREE_URI_PREFERENCE, Context.MODE_PRIVATE).getString(treeUriID, "");
            if (uriString != null && !uriString.equals("")) {
                uriToCheck = uriString;
            }
            else {
                if (treeUri == null || "".equals(treeUri.toString())) {
                    return false;
                }
                else {
                    uriToCheck = treeUri.toString();
                }
            }

            // An empty permission list, e.g. after the user revoked access, makes this return
            // false even though a uri is still stored.
            for (UriPermission permission : persistedUriPermissions) {
                if(permission.getUri() != null && permission.getUri().toString().equals(uriToCheck)) {
                    return true;
                }
            }
            return false;
        }

        public void pickTreeUri(OnUriPickedListener pickedUriListener)
        {
            this.pickTreeUri(pickedUriListener, null);
        }

        /**
         * Does nothing when the context is not an Activity, because only an Activity can start the
         * picker for a result; the listener is saved here and invoked later by onActivityResult.
         */
        public void pickTreeUri(OnUriPickedListener pickedUriListener, Uri initialUri) {
            if(mContext instanceof Activity) {
                this.pickedUriListener = pickedUriListener;
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // Asks for persistable, prefix-wide read and write grants, so the picked tree and
                // everything under it stay reachable across restarts.
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if(initialUri != null) {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
                }
                // Below Android 11 the package manager is queried first; if no picker resolves, a
                // wildcard MIME type is added and the query is repeated before giving up with a
                // toast.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (intent.resolveActivity(mContext.getPackageManager()) == null) {
                        intent.setType("*/*");
                    }
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        ((Activity)mContext).startActivityForResult(intent, intentRequestCode);
                    } else {
                    /* Show some sort of message to tell the user we can't find document picker */
                        Toast.makeText(mContext, "Cannot open file browser", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // From Android 11 on, the launch is simply attempted with a wildcard type, and
                    // a missing handler is caught as an exception instead of being queried first.
                    try {

                        intent.setType("*/*");
                        ((Activity)mContext).startActivityForResult(intent, intentRequestCode);
                    } catch (ActivityNotFoundException anfe) {
                        // Fallback: the code gets 1000 more and the intent is rebuilt without a
                        // type. The change stays for later launches and is applied only once.
                        try {
                            // fallback
                            if (!requestCodeRaised) {
                                intentRequestCode+=1000;
                                requestCodeRaised = true;
                            }
                            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            if(initialUri != null) {
                                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
                            }
                            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            ((Activity)mContext).startActivityForResult(intent, intentRequestCode);
                        }
                        catch (ActivityNotFoundException anfe2) {
                            Toast.makeText(mContext, "Cannot open file browser", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }

        /**
         * Both overloads keep the field and the stored string in step; apply writes to disk
         * asynchronously, though the new value is readable from the preferences at once.
         */
        protected void setTreeUri(Uri newUri) {
            treeUri = newUri;
            mContext.getSharedPreferences(TREE_URI_PREFERENCE, Context.MODE_PRIVATE).edit().putString(treeUriID, treeUri.toString()).apply();
        }

        /**
         * When called from getTreeUri with the stored string, the write stores the same value
         * again.
         */
        protected void setTreeUri(String newUri) {
            treeUri = Uri.parse(newUri);
            mContext.getSharedPreferences(TREE_URI_PREFERENCE, Context.MODE_PRIVATE).edit().putString(treeUriID, newUri).apply();
        }

        /**
         * Called once per accepted, non-null pick, after the uri has been stored.
         */
        public interface OnUriPickedListener {
            void onUriPicked(Uri pickedUri);
        }

        /**
         * Called instead of OnUriPickedListener when the checker rejects the pick; nothing is
         * stored then.
         */
        public interface OnWrongUriSelectedListener {
            void onWrongUriPicked(Uri pickedUri);
        }

        /**
         * Called for any non-OK or data-less result carrying this manager's request code.
         */
        public interface OnUriPickingActionCancelledListener {
            void onUriPickingActionCancelled();
        }
    }
