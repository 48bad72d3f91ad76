/*
 * Base for dialogs whose body is a subclass-supplied layout. Callers configure the title, button
 * labels, style, icon, cancelability and listeners through setters, then call showDialog. The
 * private runnable builds the AlertDialog from those fields when it runs, inflates layoutID and
 * hands the view to initContentView. The result becomes the dialog content, stored in
 * dialogContent and dialog. On an Activity context the build happens on the UI thread; on any
 * other context it happens on the caller's thread.
 */
package com.cymeza.customlibrary.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public abstract class AlertDialogWrapper {

    protected AlertDialog dialog;
    protected String title;
    protected String yesString;
    protected String noString;
    protected OnAfterYesButtonListener afterYesListener;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected int mStyleID = 0;
    protected int mIconID = 0;
    protected boolean cancellable = true;
    protected View dialogContent;
    protected int layoutID;
    protected DialogInterface.OnDismissListener mOnDismissListener;

    public AlertDialogWrapper(Context context, LayoutInflater inflater, int contentViewLayoutID) {
        mContext = context;
        mInflater = inflater;
        layoutID = contentViewLayoutID;
    }

    /**
     * Receives the freshly inflated layout and returns the view actually used as content, which
     * may be the same view or a different one.
     */
    protected abstract View initContentView(View layoutView);

    public void setOnAfterYesButtonListener(OnAfterYesButtonListener listener) {
        this.afterYesListener = listener;
    }

    public void setStyle(int style) {
        mStyleID = style;
    }

    public void setIcon(int iconID) {
        mIconID = iconID;
    }

    public void setPositiveButtonString(String positiveString) {
        this.yesString = positiveString;
    }

    public void setNegativeButtonString(String negativeString) {
        this.noString = negativeString;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancellable(boolean value) {
        this.cancellable = value;
    }

    /**
     * Reads the configuration fields at the moment it runs, not at the moment showDialog is
     * called.
     */
    private class ShowDialogRunnable implements Runnable {

        @Override
        public void run() {
            AlertDialog.Builder builder;
            if (mStyleID != 0) {
                builder = new AlertDialog.Builder(mContext, mStyleID);
            } else {
                builder = new AlertDialog.Builder(mContext);
            }
            // The builder setters return the same builder, so dialogBuilder and builder are one
            // object.
            AlertDialog.Builder dialogBuilder = builder.setTitle(title)
                    .setCancelable(cancellable);

            if (mIconID != 0) {
                builder.setIcon(mIconID);
            }

            if (yesString != null) {
                // The positive button is added only when its label is set; its click hands this
                // wrapper to the listener so the listener can reach dialogContent.
                dialogBuilder.setPositiveButton(yesString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (afterYesListener!= null) {
                            afterYesListener.onYesButtonPressed(AlertDialogWrapper.this);
                        }
                    }
                });
            }

            if (noString != null) {
                // The empty listener still gives the negative button its label; a button click
                // closes an AlertDialog by default.
                dialogBuilder.setNegativeButton(noString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {}
                });
            }

            // Without a style, the view is inflated with the caller's inflater before create. With
            // a style, the dialog is created first and its own inflater is used, so the content is
            // inflated with the dialog's themed context.
            if (mStyleID == 0) {
                dialogContent = mInflater.inflate(layoutID, null);
                dialogContent = initContentView(dialogContent);
                dialogBuilder.setView(dialogContent);
                dialog =  dialogBuilder.create();
            } else {
                dialog =  dialogBuilder.create();
                mInflater = dialog.getLayoutInflater();
                dialogContent = mInflater.inflate(layoutID, null);
                dialogContent = initContentView(dialogContent);
                dialog.setView(dialogContent);
            }
            // The listener may still be null here if setOnDismissListener was never called.
            dialog.setOnDismissListener(mOnDismissListener);
            dialog.show();
        }
    }

    public void showDialog() {
        // Nothing is shown when there is no context or when the Activity is already finishing.
        if (mContext == null)
            return;

        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing())
                return;
        }

        ShowDialogRunnable runnable = new ShowDialogRunnable();

        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(runnable);
        } else {
            // On a non-Activity context the dialog is built and shown on the calling thread, so
            // that call must already be on the main thread.
            runnable.run();
        }
    }

    /**
     * dialog is assigned only once the ShowDialogRunnable has run; before that, this does nothing.
     */
    public void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Receives the wrapper so the listener can read the dialog's content or dismiss it.
     */
    public interface OnAfterYesButtonListener {
        void onYesButtonPressed(AlertDialogWrapper wrapper);
    }
}
