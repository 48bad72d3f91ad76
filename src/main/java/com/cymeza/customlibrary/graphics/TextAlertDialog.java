/*
 * Shows a text in a scrollable dialog with an OK button and an Edit button, and records whether
 * the text was changed and then confirmed. initContentView fills the inflated layout and wires
 * both buttons. Edit opens a ChooseStringDialog, and an accepted value goes through setText, which
 * sets textModified. OK turns textModified into saveChanges and dismisses the dialog, so a caller
 * reads mustTextBeSaved and getText once the dialog is closed.
 */
package com.cymeza.customlibrary.graphics;

import com.obdatec.utility.android.graphics.AlertDialogWrapper;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymeza.customlibrary.R;

public class TextAlertDialog extends AlertDialogWrapper {

    protected String mText;

    /**
     * Set by every setText call, even when the new text equals the old one, and never reset.
     */
    protected boolean textModified = false;
    /**
     * True only if OK was pressed after at least one setText; closing the dialog any other way
     * leaves it false.
     */
    protected boolean saveChanges = false;

    public TextAlertDialog(Context context, LayoutInflater inflater, String text) {
        super(context, inflater, R.layout.text_dialog_layout );
        mText = text;
    }

    @Override
    protected View initContentView(View view) {

        TextView textDisp = view.findViewById(R.id.text_dialog_text);
        textDisp.setMovementMethod(new ScrollingMovementMethod());
        if(mText != null)
        textDisp.setText(mText);

        Button okButton = view.findViewById(R.id.text_dialog_ok_button);
        okButton.setText(mContext.getResources().getString(R.string.text_dialog_ok));
        Button editButton = view.findViewById(R.id.text_dialog_edit_button);
        editButton.setText(mContext.getResources().getString(R.string.text_dialog_edit));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isTextModified())
                    saveChanges = true;

                dismissDialog();
            }
        });

        editButton.setOnClickListener(new EditTextClickListener(mText));

        return view;

    }

    public boolean isTextModified() {
        return textModified;
    }

    public boolean mustTextBeSaved() {
        return saveChanges;
    }

    /**
     * Keeps the edit seed apart from mText. It starts as the text at the time initContentView ran
     * and then follows only edits accepted here, so a setText call from elsewhere does not change
     * what the next edit starts from.
     */
    private class EditTextClickListener implements View.OnClickListener {

        private String mInitialString;

        public EditTextClickListener(String initialString) {
            mInitialString = initialString;
        }

        @Override
        public void onClick(View v) {
            ChooseStringDialog editDialog = new ChooseStringDialog(mContext, mInitialString);
            editDialog.setStyle(mStyleID);
            editDialog.setTitle(mContext.getResources().getString(R.string.text_dialog_edit_title));
            editDialog.setOnAfterYesButtonListener(new ChooseStringDialog.OnAfterYesButtonListener() {
                @Override
                public void onYesButtonPressed(String edited) {
                    setText(edited);
                    mInitialString = edited;
                }
            });

            editDialog.showDialog();
        }
    }

    public void setText(String text) {
        mText = text;
        textModified = true;
        ((TextView)dialogContent.findViewById(R.id.text_dialog_text)).setText(mText);
    }

    public String getText() { return mText; }
}
