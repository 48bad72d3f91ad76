/*
 * Collects dialog settings through setters, then builds and shows an AlertDialog whose content a
 * subclass fills from an inflated layout. Settings are read only when showDialog runs, so set them
 * first. The positive button reports to an optional listener, while the negative button only
 * closes the dialog. The last shown dialog is kept so dismissDialog can close it.
 */
package com.obdatec.utility.android.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Wrapper class for simplifing the creation of a dialog
 *
 * Subclass this for implementing the initContentView method which needs to prepare the content
 * of the view
 *
 */
public abstract class AlertDialogWrapper {

    /**
     * Zero means unset for both style and icon, so the builder's default theme and no icon are
     * used.
     */
    protected int mStyleID = 0;
    protected int mIconID = 0;
    protected int layoutID;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected View dialogContent;
    protected AlertDialog dialog;
    protected String title;
    protected String yesString;
    protected String noString;
    protected boolean cancellable = true;
    protected DialogInterface.OnDismissListener mOnDismissListener;
    protected OnAfterYesButtonListener afterYesListener;

    public AlertDialogWrapper(Context context, LayoutInflater inflater, int layoutID) {
        mContext = context;
        mInflater = inflater;
        this.layoutID = layoutID;
    }

    public void setOnAfterYesButtonListener(OnAfterYesButtonListener listener) {
        afterYesListener = listener;
    }

    public void setStyle(int styleID) {
        mStyleID = styleID;
    }

    public void setIcon(int iconID) {
        mIconID = iconID;
    }

    public void setPositiveButtonString(String string) {
        yesString = string;
    }

    public void setNegativeButtonString(String string) {
        noString = string;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancellable(boolean setCancellable) {
        cancellable = setCancellable;
    }

    public void showDialog() {
        // Returns silently when there is no context or the Activity is finishing, so no window is
        // opened for an Activity that is going away.
        if (mContext == null) return;
        if (mContext instanceof Activity) {
            if (((Activity)mContext).isFinishing()) return;
        }
        Runnable showDialog = new ShowDialogRunnable();
        // With an Activity the dialog is built on its UI thread, so showDialog may be called from
        // a worker thread. Any other Context builds it synchronously on the calling thread.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(showDialog);
        }
        else {
            showDialog.run();
        }
    }

    private class ShowDialogRunnable implements Runnable {

        @Override
        public void run() {
            AlertDialog.Builder builder;
            if (mStyleID != 0) {
                builder = new AlertDialog.Builder(mContext, mStyleID);
            }
            else {
                builder = new AlertDialog.Builder(mContext);
            }
            if (mIconID != 0) {
                builder.setIcon(mIconID);
            }
            AlertDialog.Builder alertDialogBuilder = builder
                    .setTitle(title)
                    .setCancelable(cancellable);
            // A null button string leaves that button off the dialog, and a null title leaves it
            // without a title.
            if (yesString != null) {
                alertDialogBuilder.setPositiveButton(yesString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (afterYesListener != null) {
                            afterYesListener.onYesButtonPressed(AlertDialogWrapper.this);
                        }
                    }
                });
            }
            if (noString != null) {
                // The empty listener makes this a plain close button, since AlertDialog dismisses
                // itself after any button click.
                alertDialogBuilder.setNegativeButton(noString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }

            // With the default style the content is inflated with the inflater passed to the
            // constructor and attached before create().
            if (mStyleID == 0) {
                dialogContent = mInflater.inflate(layoutID, null);
                dialogContent = initContentView(dialogContent);
                alertDialogBuilder.setView(dialogContent);
                dialog = alertDialogBuilder.create();
            }
            else {
                /*
                    With a custom Style, the dialog instance is created first, then the
                    LayoutInflater is refetched from it, the layout is inflated and then
                    set on the dialog with .setView() method
                 */
                dialog = alertDialogBuilder.create();
                // The inflater field is replaced by the dialog's own, so this and any later
                // default-style show inflate with the dialog's context rather than the
                // constructor's inflater.
                mInflater = dialog.getLayoutInflater();
                dialogContent = mInflater.inflate(layoutID, null);
                dialogContent = initContentView(dialogContent);
                dialog.setView(dialogContent);
            }
            // The listener is read at show time, so setting it after showDialog does not affect
            // the dialog already shown. A null listener clears it.
            dialog.setOnDismissListener(mOnDismissListener);
            dialog.show();
        }
    }


    public void dismissDialog() {
        // Closes only the most recent dialog, and does nothing before the first show.
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Receives the freshly inflated layout and returns the view actually placed in the dialog,
     * which may be a different view.
     */
    protected abstract View initContentView(View dialogContent);

    public interface OnAfterYesButtonListener {
        abstract void onYesButtonPressed(AlertDialogWrapper dialogWrapper);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

}
