package com.cymeza.customlibrary.useroption.opusplayer.themeoptions;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;

import com.cymeza.customlibrary.useroption.UserOptionValuesManager;
import com.cymeza.customlibrary.useroption.opusplayer.graphics.OpusPlayerThemeOptionsFragment;
import com.cymeza.customlibrary.useroption.theme.SharedPreferencesThemeManager;
import com.cymeza.customlibrary.useroption.theme.ThemeOptionsFragmentButtonClickListener;
import com.cymeza.customlibrary.useroption.theme.ThemeSetterImpl01;
import com.cymeza.customlibrary.useroption.theme.ThemeUserPrefManager;

/**
 * This class is an utility class that simplify the set up of the theme option system in the sub class of this class
 */

public abstract class OpusPlayerThemeOptionsSystem {

    protected Activity mActivity;
    protected UserOptionValuesManager optionValuesManager;
    protected SharedPreferencesThemeManager manager;
    protected ThemeSetterImpl01 themeSetter;
    protected int[] styleIds;
    protected int dialogStyleId = 0;

    /**
     *  Registers the style ids passed
     *  Crate a SharedPreferencesThemeManager that apply the theme through applyTheme(int) and use the
     *  shared preferences passed
     *  Create a ThemeStetter:ThemeStetterImp01 that use the manager created above and the style ids passed
     *
     * @param activity The activity where the player runs
     * @param userOptionValuesManager The user option value manager of the activity
     * @param styleIds An array with the theme ids that will be selectable by the user
     * @param sharedPreferencesName The name of the shared preferences that will save the chosen theme
     * @param defaultThemeIndex The id of the theme used when none has been saved
     */
    public OpusPlayerThemeOptionsSystem(Activity activity, UserOptionValuesManager userOptionValuesManager, int[] styleIds, String sharedPreferencesName, int defaultThemeIndex) {
        this.mActivity = activity;
        this.optionValuesManager = userOptionValuesManager;
        this.styleIds = styleIds;
        // Styles are registered before the manager is built, because its constructor converts
        // defaultThemeIndex through the registered map; an unregistered id leaves the default
        // index at 0, which maps to no style.
        registerThemeIds(styleIds);

        // Loads the localized strings before the ids matrix is read below, so the style keys use
        // the resource ids.
        OpusPlayerThemeOptions.initStrings(mActivity);

        manager = new ThemeManager(mActivity, sharedPreferencesName, defaultThemeIndex);
        // The ThemeSetter constructor already reads styleIds while registering styles, so the
        // field must be assigned above. styleIds needs at least one entry per combination of
        // option values, e.g. 2 values give 2 ids.
        themeSetter = new ThemeSetter(manager, OpusPlayerThemeOptions.getValuesIdsMatrix(mActivity));


    }

    /**
     * Set the style id that will be used to style the dialogs/fragments released
     * @param styleId The style will be used to style dialogs/fragments
     */
    public void setDialogStyle(int styleId) {
        // 0 keeps the fragment's own style; showFragment then skips setStyle.
        this.dialogStyleId = styleId;
    }

    private void registerThemeIds(int[] styleIds) {
        for (int i = 0; i < styleIds.length; i++) {
            SharedPreferencesThemeManager.registerStyle(styleIds[i]);
        }
    }


    /**
     * Forwards applyTheme to the subclass with the currently saved style id.
     */
    private class ThemeManager extends SharedPreferencesThemeManager {

        public ThemeManager(Context context, String preferencesName, int defaultThemeIndex) {
            super(context, preferencesName, defaultThemeIndex);
        }

        @Override
        public void applyTheme() {
            OpusPlayerThemeOptionsSystem.this.applyTheme(manager.getChosenThemeId());
        }
    }

    /**
     * Supplies the constructor's style ids, which must follow the ordering ThemeSetterImpl01
     * describes.
     */
    private class ThemeSetter extends ThemeSetterImpl01 {

        public ThemeSetter(ThemeUserPrefManager manager, String[][] valuesIds) {
            super(manager, valuesIds);
        }

        @Override
        protected int[] getStyleIds() {
            return styleIds;
        }
    }


    /**
     * Receives a registered style id, or 0 when the saved index maps to none.
     */
    public abstract void applyTheme(int style);


    /**
     * Show the fragment used to select the options of the theme
     */
    public void showFragment() {
        OpusPlayerThemeOptionsFragment fragment = this.getOpusPlayerThemeOptionsFragment();

        // A new listener on each call, built from the fragment's own options so Yes saves the
        // values the user sees.
        fragment.setOnButtonPressedListener(
                new ThemeOptionsFragmentButtonClickListener(manager, themeSetter, fragment.getThemeUserOptions()));
        fragment.setUserOptionValuesManager(optionValuesManager);
        if (dialogStyleId != 0) {
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, dialogStyleId);
        }
        FragmentManager fragManager = mActivity.getFragmentManager();
        // Showing a fragment that is already added would add it twice, so it is shown only once.
        if (!fragment.isAdded()) {
            fragment.show(fragManager, "Options fragment");
        }
    }

    /**
     * @return he id of the theme currently selected
     */
    public int getSelectedThemeID() {
        return manager.getChosenThemeId();
    }

    /**
     * Return the openSLeThemeOptionsFragment
     * @return The OpusPlayerThemeOptionsFragment that will allows the user to manage the theme options
     */
    abstract protected OpusPlayerThemeOptionsFragment getOpusPlayerThemeOptionsFragment();


}
