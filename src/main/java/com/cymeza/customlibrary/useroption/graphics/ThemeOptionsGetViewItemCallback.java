/*
 * Supplies one list row for theme options: getView inflates the given layout once and builds the
 * spinner UI once, then on every call attaches that UI as observer of the options and asks them to
 * notify. The UI type depends on whether the subclass returns name TextViews; both inner UI
 * classes forward getThemeOptionsValues to this callback's abstract method.
 */
package com.cymeza.customlibrary.useroption.graphics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymeza.customlibrary.graphics.CustomItemViewAdapter;
import com.cymeza.customlibrary.useroption.theme.ThemeUserOptionsWrapper;

public abstract class ThemeOptionsGetViewItemCallback implements CustomItemViewAdapter.GetViewItemCallback {

    /**
     * May be null, in which case ThemeUserOptionsUI builds default adapters.
     */
    private ArrayAdapter[] mSpinnerAdapters;
    private int mLayoutID;
    private LayoutInflater mInflater;
    private ThemeUserOptionsWrapper mOptions;
    private Context mContext;

    /**
     * Built once; constructing another with the same adapters would add each value to them a
     * second time.
     */
    private ThemeUserOptionsUI ui;

    private View mView;

    public ThemeOptionsGetViewItemCallback(Context context, LayoutInflater inflater, int layout, ThemeUserOptionsWrapper options, ArrayAdapter[] spinnerArrayAdapters) {
        mContext = context;
        mInflater = inflater;
        mLayoutID = layout;
        mOptions = options;
        mSpinnerAdapters = spinnerArrayAdapters;
    }

    protected abstract String[][] getThemeOptionsValues();

    protected abstract Spinner[] getOptionsSpinners(View view);

    protected abstract TextView[] getOptionsNamesTextView(View view);

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The view is inflated on the first call and returned again on later calls.
        if(mView == null) {
            mView = mInflater.inflate(mLayoutID, null);
        }
        View view = mView;

        if(ui == null) {
            TextView[] textViews = getOptionsNamesTextView(view);
            // A null array means the layout has no name labels, so the spinner-only UI is used.
            if(textViews == null) {
                ui = new OptionsUI(mContext, mOptions, getOptionsSpinners(view), mSpinnerAdapters);
            } else {
                ui = new OptionUIWithTextViews(mContext, mOptions, getOptionsSpinners(view), mSpinnerAdapters, textViews);
            }
        }

        // Attaches the UI and asks the options to notify observers, whose update re-selects the
        // spinners from the current values.
        mOptions.addObserver(ui);
        mOptions.notifyObservers();
        return view;
    }

    /**
     * Plain spinner UI whose value lists come from the callback's getThemeOptionsValues.
     */
    private class OptionsUI extends ThemeUserOptionsUI {
        public OptionsUI(Context context, ThemeOptionsManager themeOptionsManager, Spinner[] spinnerIDs, ArrayAdapter[] spinnerArrayAdapters) {
            super(context, themeOptionsManager, spinnerIDs, spinnerArrayAdapters);
        }

        @Override
        protected String[][] getThemeOptionsValues() {
            return ThemeOptionsGetViewItemCallback.this.getThemeOptionsValues();
        }
    }

    /**
     * Same as OptionsUI but with a name TextView for each option.
     */
    private class OptionUIWithTextViews extends ThemeUserOptionsWithNamesUI {
        public OptionUIWithTextViews(Context context, ThemeOptionsManager themeOptionsManager, Spinner[] spinnerIDs, ArrayAdapter[] spinnerArrayAdapters, TextView[] textViews) {
            super(context, themeOptionsManager, spinnerIDs, spinnerArrayAdapters, textViews);
        }

        @Override
        protected String[][] getThemeOptionsValues() {
            return ThemeOptionsGetViewItemCallback.this.getThemeOptionsValues();
        }
    }
}
