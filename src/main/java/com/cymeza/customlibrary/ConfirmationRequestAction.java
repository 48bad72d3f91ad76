/*
 * Shows a yes/no AlertDialog and, when the user confirms, runs an operation supplied by a
 * subclass, either on the clicking thread or on a new thread. The setters only store title,
 * message, button texts, style and icon in fields that showDialog reads when it builds the dialog.
 * They must therefore be called before showDialog to take effect. The operation's boolean result
 * goes to the single after-answer listener, if one is set.
 */
package com.cymeza.customlibrary;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public abstract class ConfirmationRequestAction {

    protected Context mContext;
    protected String title, message, yesString, noString;
    protected OnAfterPositiveAnswerListener positiveAnswerListener;
    /**
     * Zero means none: showDialog then uses the default theme and sets no icon.
     */
    protected int mStyleID = 0, mIconID = 0;
    /**
     * Defaults to false, so unless a subclass sets it, the operation runs synchronously inside the
     * button's click callback on the UI thread.
     */
    protected boolean onPositiveAnswerRunOnNewThread;

    protected String permissionButtonText = "OK";


    public ConfirmationRequestAction(Context context) {
        this.mContext = context;
    }


    /**
     * Called again on every positive click, so a subclass may return a new operation each time.
     */
    protected abstract OnPositiveAnswerOperation getOnPositiveAnswerOperation();

    /**
     * Runs the operation and then the listener on the same thread. When a new thread is used, the
     * listener is called off the UI thread and must post any view changes itself.
     */
    private class OnPositiveAnswerRunnable implements Runnable {

        private OnAfterPositiveAnswerListener onAfterPositiveAnswerListener;
        private OnPositiveAnswerOperation onPositiveAnswerOperation;
        public boolean operationResult;

        public OnPositiveAnswerRunnable(OnAfterPositiveAnswerListener onAfterPositiveAnswerListener, OnPositiveAnswerOperation onPositiveAnswerOperation) {
            this.onAfterPositiveAnswerListener = onAfterPositiveAnswerListener;
            this.onPositiveAnswerOperation = onPositiveAnswerOperation;
        }

        @Override
        public void run() {
            boolean result = onPositiveAnswerOperation.onPositiveAnswerOperation();
            operationResult = result;
            if (onAfterPositiveAnswerListener != null) {
                onAfterPositiveAnswerListener.onAfterPositiveAnswer(result);
            }
        }
    }


    public interface OnPositiveAnswerOperation {
        boolean onPositiveAnswerOperation();
    }

    /**
     * Returns the operation's result only when it runs inline. When a new thread is started, it
     * returns false at once, before the operation has run.
     */
    private boolean onPositiveAnswer(boolean createNewThread, OnAfterPositiveAnswerListener onAfterPositiveAnswerListener) {

        boolean result = false;

        OnPositiveAnswerRunnable onPositiveAnswerRunnable = new OnPositiveAnswerRunnable(onAfterPositiveAnswerListener, getOnPositiveAnswerOperation());
        if (createNewThread) {
            new Thread(onPositiveAnswerRunnable, "on positive answer").start();
        }
        else {
            onPositiveAnswerRunnable.run();
            result = onPositiveAnswerRunnable.operationResult;
        }

        return result;
    }


    public interface OnAfterPositiveAnswerListener {
        void onAfterPositiveAnswer(boolean positiveAnswerOperationResult);
    }


    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void addOnAfterPositiveAnswerListener(OnAfterPositiveAnswerListener onAfterPositiveAnswerListener) {
        this.positiveAnswerListener = onAfterPositiveAnswerListener;
    }

    public void setStyle(int styleID) {
        mStyleID = styleID;
    }

    public void setIcon(int iconID) {
        this.mIconID = iconID;
    }

    public void setYesButtonText(String yesButtonText) {
        this.yesString = yesButtonText;
    }

    public void setNoButtonText(String noButtonText) {
        this.noString = noButtonText;
    }


    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void setDialogMessage(String message) {
        this.message = message;
    }


    public void showDialog() {

        AlertDialog.Builder alertDialogBuilder;
        if (mStyleID != 0)
            alertDialogBuilder = new AlertDialog.Builder(mContext, mStyleID);
        else
            alertDialogBuilder = new AlertDialog.Builder(mContext);
        if (mIconID != 0)
            alertDialogBuilder.setIcon(mIconID);
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The returned result is discarded here, so the operation's outcome
                        // reaches callers only through the listener.
                        onPositiveAnswer(onPositiveAnswerRunOnNewThread, positiveAnswerListener);
                    }
                })
                .setNegativeButton(noString, new DialogInterface.OnClickListener() {
                    // Empty handler: choosing no only dismisses the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();


    }


}
