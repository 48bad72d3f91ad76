/*
 * Builds an options screen from two groups a subclass supplies: theme options, shown as spinners
 * in one list row, and other options, added as further rows by addOtherOption. The hooks
 * createOptions, registerOptionsIDs, loadOptionsValues and updateOptionsValues fetch the groups,
 * register each option ID, refresh values from a UserOptionValuesManager, and keep
 * userOptionsHashMap pointing at the current option objects for getCurrentUserOption.
 */
package com.cymeza.customlibrary.useroption.graphics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.graphics.CustomItemViewAdapter;
import com.cymeza.customlibrary.graphics.GetViewItemCallBackTitle;
import com.cymeza.customlibrary.useroption.UserOption;
import com.cymeza.customlibrary.useroption.UserOptionValuesManager;
import com.cymeza.customlibrary.useroption.opusplayer.themeoptions.OtherOptionsManagerImpl;
import com.cymeza.customlibrary.useroption.theme.ThemeUserOption;
import com.cymeza.customlibrary.useroption.theme.ThemeUserOptionsWrapper;

import java.util.Collection;
import java.util.HashMap;

public abstract class ThemeOptionFragment extends UserOptionsManagerFragment {

    /**
     * Option ID to the live option object; stays null until registerOptionsIDs, so lookups before
     * then give null.
     */
    protected HashMap<Integer, UserOption> userOptionsHashMap;

    protected ThemeUserOptionsWrapper themeOptions;
    protected OtherOptionsManagerImpl otherOptions;

    /**
     * Passed to CustomItemViewAdapter when the view is built, so the setter only takes effect if
     * called before onCreateView.
     */
    protected int maxNumberOfItem = 2;

    public void setMaxNumberOfItemsInTheList(int maxItemsInTheList) {
        this.maxNumberOfItem = maxItemsInTheList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Next row position: with a title the rows are title 0, theme options 1, and
        // addOtherOption starts at 2; without one, theme options take 0 and others start at 1.
        int index = 0;

        CustomItemViewAdapter adapter = new CustomItemViewAdapter(maxNumberOfItem);
        ListView optionsLV = (ListView)view.findViewById(R.id.options_list_view);
        optionsLV.setAdapter(adapter);

        String themeOptionsTitle = getThemeOptionsTitle();
        if( themeOptionsTitle != null) {
            adapter.addItem(index++, new GetViewItemCallBackTitle(getActivity().getLayoutInflater(), themeOptionsTitle));
        }

        // themeOptions is passed as it stands now, so createOptions or loadOptionsValues must have
        // set it before the view is built.
        adapter.addItem(index++, new ThemeOptionsGetViewCallbackImpl(getActivity(), getActivity().getLayoutInflater(), getLayoutID(), themeOptions, getSpinnerAdapters()));

        addOtherOption(adapter, index);

        return view;
    }

    protected abstract String getThemeOptionsTitle();

    /**
     * One value list per spinner, in the same order as getOptionsSpinners.
     */
    protected abstract String[][] getThemeOptionsValues();

    protected abstract void addOtherOption(CustomItemViewAdapter adapter, int index);

    protected abstract int getLayoutID();

    protected abstract Spinner[] getOptionsSpinners(View view);

    /**
     * Returning null selects the spinner-only UI without name labels.
     */
    protected abstract TextView[] getOptionsNamesTextView(View view);

    protected abstract ThemeUserOptionsWrapper getThemeUserOptions();

    protected abstract OtherOptionsManagerImpl getOtherOptions();

    /**
     * Returning null makes ThemeUserOptionsUI create a default ArrayAdapter for each spinner.
     */
    protected abstract ArrayAdapter[] getSpinnerAdapters();

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.opus_player_options_fragment;
    }

    @Override
    protected UserOption getCurrentUserOption(int optionID) throws OptionNotInFragmentException {
        // Null for an unknown ID or before the map exists; the declared exception is not thrown
        // here.
        return (userOptionsHashMap != null) ? userOptionsHashMap.get(optionID) : null;
    }

    @Override
    protected void loadOptionsValues(UserOptionValuesManager userOptionValuesManager) {

        // Asks the subclass only if createOptions has not already filled the field, so loading
        // works whichever runs first.
        if(themeOptions == null) {
            themeOptions = getThemeUserOptions();
        }

        if(themeOptions != null) {
            themeOptions.updateOptionsValue(userOptionValuesManager);
        }

        if(otherOptions == null) {
            otherOptions = getOtherOptions();
        }

        if(otherOptions != null) {
            otherOptions.updateOptionsValue(userOptionValuesManager);
        }
    }

    @Override
    protected void updateOptionsValues() {

        // Re-puts each current option under its ID, so if a group now returns new objects the map
        // follows them; does nothing before registerOptionsIDs has created the map.
        if(userOptionsHashMap != null) {

            if(themeOptions != null) {
                ThemeUserOption[] themeOptionsArray = themeOptions.getThemeOptions();
                int themeOptionsArrayLenght = themeOptionsArray.length;
                for(int i = 0; i < themeOptionsArrayLenght; i++) {
                    userOptionsHashMap.put(themeOptionsArray[i].getID(), themeOptionsArray[i]);
                }
            }

            if(otherOptions != null) {
                Collection<UserOption> otherOptionsCollection = otherOptions.getAllOption();
                for(UserOption option : otherOptionsCollection) {
                    userOptionsHashMap.put(option.getID(), option);
                }
            }

        }

    }

    @Override
    protected void createOptions() {
        // Asks the subclass again each time, replacing any groups loaded earlier.
        themeOptions = getThemeUserOptions();
        otherOptions = getOtherOptions();
    }

    @Override
    protected void registerOptionsIDs() {

        if(userOptionsHashMap == null) {
            // Six is only the starting capacity; the map grows as needed.
            userOptionsHashMap = new HashMap<>(6);
        }

        if(themeOptions != null) {
            ThemeUserOption[] themeOptionsArray = themeOptions.getThemeOptions();
            int themeOptionsArrayLenght = themeOptionsArray.length;
            for(int i = 0; i < themeOptionsArrayLenght; i++) {
                // Each ID is both registered with the superclass and mapped to its object; a
                // repeated ID keeps the last object put.
                registerOptionInFragment(themeOptionsArray[i].getID());

                userOptionsHashMap.put(themeOptionsArray[i].getID(), themeOptionsArray[i]);
            }
        }

        if(otherOptions != null) {
            Collection<UserOption> otherOptionsCollection = otherOptions.getAllOption();
            for(UserOption option : otherOptionsCollection) {
                registerOptionInFragment(option.getID());

                userOptionsHashMap.put(option.getID(), option);
            }
        }
    }

    /**
     * Forwards the three value and view hooks to the enclosing fragment, so a subclass implements
     * them once.
     */
    private class ThemeOptionsGetViewCallbackImpl extends ThemeOptionsGetViewItemCallback {

        public ThemeOptionsGetViewCallbackImpl(Context context, LayoutInflater inflater, int layout, ThemeUserOptionsWrapper options, ArrayAdapter[] spinnerArrayAdapters) {
            super(context, inflater, layout, options, spinnerArrayAdapters);
        }

        @Override
        protected String[][] getThemeOptionsValues() {
            return ThemeOptionFragment.this.getThemeOptionsValues();
        }

        @Override
        protected Spinner[] getOptionsSpinners(View view) {
            return ThemeOptionFragment.this.getOptionsSpinners(view);
        }

        @Override
        protected TextView[] getOptionsNamesTextView(View view) {
            return ThemeOptionFragment.this.getOptionsNamesTextView(view);
        }
    }
}
