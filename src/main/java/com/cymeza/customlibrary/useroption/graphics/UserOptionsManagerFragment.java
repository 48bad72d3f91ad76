/*
 * Base dialog fragment for editing a set of user options, with a cancel button and a confirm
 * button. onCreate lets the subclass build its options and register their IDs. onCreateView
 * inflates the subclass layout, wires the two buttons and loads stored values into the views. On
 * confirm, the subclass copies view state into its options, then each registered option the
 * subclass can return is saved through the shared UserOptionValuesManager, then applied. Listeners
 * then hear about the press, before or after dismissal as shown in the click handlers.
 */
package com.cymeza.customlibrary.useroption.graphics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.graphics.ControlledOrientationDialogFragment;
import com.cymeza.customlibrary.useroption.UserOption;
import com.cymeza.customlibrary.useroption.UserOptionValuesManager;

import java.util.ArrayList;
import java.util.List;

public abstract class UserOptionsManagerFragment extends ControlledOrientationDialogFragment {

    /**
     * Called on confirm before any option is updated or saved, so it sees the values as they were.
     */
    public interface OnYesButtonPressedPreDismissListener {

        public void onPreDismiss();

    }

    public interface OnButtonPressedListener {

        public void onBackButtonPressed();
        public void onYesButtonPressed();
    }

    /**
     * Dismissal on confirm is on by default. When turned off, the dialog stays open after saving,
     * while the yes-button listener is still called.
     */
    private OnYesButtonPressedPreDismissListener onYesButtonPressedPreDismissListener;
    protected OnButtonPressedListener onButtonPressedListener;
    private boolean dismissOnYesButton = true;

    /**
     * Filled by registerOptionInFragment and stays null until the first registration. Saving does
     * nothing while it is null.
     */
    protected List<Integer> userOptionsIDs;

    /**
     * Optional. When it is null, nothing is loaded in onCreateView and nothing is saved on
     * confirm.
     */
    protected UserOptionValuesManager optionValuesManager;

    public void setDismissOnYesButton(boolean dismissOnYesButton) {
        this.dismissOnYesButton = dismissOnYesButton;
    }

    public void setOnYesButtonPressedPreDismissListener(OnYesButtonPressedPreDismissListener listener) {

        this.onYesButtonPressedPreDismissListener = listener;
    }

    public void setOnButtonPressedListener(OnButtonPressedListener listener) {

        this.onButtonPressedListener = listener;
    }

    public void setUserOptionValuesManager( UserOptionValuesManager manager ) { optionValuesManager = manager; }


    /**
     * Dismisses first and only then tells the listener. Nothing is saved on this path.
     */
    protected class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            dismiss();
            if (onButtonPressedListener != null ) onButtonPressedListener.onBackButtonPressed();
        }
    }

    protected abstract String getOkButtonString();

    /**
     * The order is pre-dismiss listener, update from the views, save, optional dismiss, then the
     * yes listener. Values must be updated before saving, or the stored values would not reflect
     * the user's edits.
     */
    protected class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (onYesButtonPressedPreDismissListener != null )
                onYesButtonPressedPreDismissListener.onPreDismiss();

            updateOptionsValues();
            saveOptionsValues();

            if ( dismissOnYesButton ) dismiss();

            if (onButtonPressedListener != null ) onButtonPressedListener.onYesButtonPressed();
        }
    }

    /**
     * May return null to skip an option during saving. The exception is unchecked, so a throw from
     * here is not caught in saveOptionsValues and stops the save loop before apply.
     */
    protected abstract UserOption getCurrentUserOption(int optionID)
            throws OptionNotInFragmentException;

    /**
     * Saves each registered ID once, since registration drops duplicates. apply is called once
     * after the loop so all values are committed together.
     */
    protected void saveOptionsValues() {

        if ( optionValuesManager != null && userOptionsIDs != null ) {

            for ( Integer userOptionID : userOptionsIDs ) {

                UserOption currentUserOption = getCurrentUserOption( userOptionID.intValue() );
                if ( currentUserOption != null )
                    optionValuesManager.saveUserOptionValue(currentUserOption);
            }

            optionValuesManager.apply();
        }
    }

    protected abstract void updateOptionsValues();
    protected abstract void createOptions();
    protected abstract void registerOptionsIDs();


    /**
     * The options must exist before their IDs are registered, and both happen before onCreateView
     * loads values into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createOptions();
        registerOptionsIDs();
    }

    protected abstract int getFragmentLayoutID();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain views with the back_button and ok_button IDs, or initButtons
        // fails when it sets their text.
        View view = inflater.inflate(getFragmentLayoutID(), container, false);

        initButtons(view);

        if ( optionValuesManager != null ) loadOptionsValues(optionValuesManager);

        return view;
    }

    private void initButtons(View view) {

        Button backButton = (Button) view.findViewById(R.id.back_button);
        backButton.setText( R.string.cancel_upper_case);
        backButton.setOnClickListener(new DismissClickListener());
        Button applyButton = (Button) view.findViewById(R.id.ok_button);
        String yesButtonString = getOkButtonString();
        // A null label keeps the text that the layout gives the confirm button.
        if ( yesButtonString != null ) applyButton.setText( yesButtonString );
        applyButton.setOnClickListener(new SaveClickListener());
    }

    protected abstract void loadOptionsValues(UserOptionValuesManager valuesManager);

    /**
     * Creates the list lazily. The int is boxed, so contains compares by value, and registering ID
     * 5 twice keeps a single entry.
     */
    protected void registerOptionInFragment( int optionID ) {

        if ( userOptionsIDs == null ) userOptionsIDs = new ArrayList<>();
        if ( !userOptionsIDs.contains(optionID) ) userOptionsIDs.add(optionID);
    }

    /**
     * Unchecked, because it extends IllegalArgumentException, so callers are not forced to catch
     * it.
     */
    public static class OptionNotInFragmentException extends IllegalArgumentException {

        public OptionNotInFragmentException() {

            super("This option is not present in this fragment.");
        }
    }
}
