/*
 * Puts an AbsListView into multiple-choice modal mode and drives its action mode through an inner
 * listener. That listener inflates the single-selection menu while one item is checked and the
 * multiple-selection menu when more are checked. It requests a menu rebuild only when the checked
 * count crosses between one and more than one. Based on screen width, it marks how many menu items
 * always show as actions. Events are forwarded to abstract hooks, and check changes can optionally
 * also be sent to the list's item click listener.
 */
package com.cymeza.customlibrary;

import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.AdapterView;

public abstract class MultipleChoiceActionModeWrapper {

    /**
     * Sizes are in dp; the reserved space is 45 + 40 + 45 = 130 dp.
     */
    protected static final int ACTION_BAR_ICON_SIZE = 45;
    protected static final int ACTION_BAR_REMAINING_SPACE = ACTION_BAR_ICON_SIZE + 40 + 45;
    protected AbsListView mListView;
    private boolean isClickListenerEnable = false;

    public MultipleChoiceActionModeWrapper(AbsListView listView){
        mListView = listView;
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new ThisMultipleChoiceListener());
    }

    /**
     * Installs a new listener, whose multipleItem flag starts as false.
     */
    public  void registerListViewForActionModeAgain(){
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new ThisMultipleChoiceListener());
    }

    protected abstract int getMultipleSelectionMenu();

    protected abstract int getSingleSelectionMenu();

    protected abstract DisplayMetrics getDisplayMetrics();

    protected abstract void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);

    /**
     * Called after the menu is inflated; its result is returned to the framework as the result of
     * creating the action mode.
     */
    public abstract boolean onCreateActionMode(ActionMode mode, Menu menu);

    /**
     * The flag tells whether the multiple-selection menu was the one last inflated.
     */
    protected abstract boolean onActionItemClicked(ActionMode mode, MenuItem item, boolean isMultipleSelectionActive);

    protected abstract void onDestroyActionMode(ActionMode mode);

    public void enableClickListenerInActionMode(boolean enable){
        isClickListenerEnable = enable;
    }

    private class ThisMultipleChoiceListener  implements AbsListView.MultiChoiceModeListener {

        /**
         * Records which menu is currently inflated, so changes in the checked count can be
         * compared against it.
         */
        private boolean multipleItem = false;

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            if (isClickListenerEnable){
                AdapterView.OnItemClickListener onItemClickListener = mListView.getOnItemClickListener();
                if (onItemClickListener != null){
                    // getChildAt takes an index among visible children, so the first visible
                    // position is subtracted.
                    onItemClickListener.onItemClick(mListView, mListView.getChildAt(position - mListView.getFirstVisiblePosition()), position, mListView.getItemIdAtPosition(position));
                }
            }

            // Example: the count goes from 1 to 2, so true differs from false and invalidate
            // triggers onPrepareActionMode to swap the menu; going from 2 to 3 triggers nothing.
            if ((mListView.getCheckedItemCount() > 1) != multipleItem) {
                mode.invalidate();
            }

            MultipleChoiceActionModeWrapper.this.onItemCheckedStateChanged(mode, position, id, checked);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            multipleItem = mListView.getCheckedItemCount() > 1;

            int menuResId;

            if (multipleItem){
                menuResId = getMultipleSelectionMenu();
            } else {
                menuResId = getSingleSelectionMenu();
            }

            // The menu is cleared first so the items are not added twice.
            menu.clear();
            mode.getMenuInflater().inflate(menuResId, menu);

            setAsActionIfRoom(menu);

            return MultipleChoiceActionModeWrapper.this.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            int countSelection = mListView.getCheckedItemCount();
            // With nothing checked, false is returned and the menu is left as it was.
            if (countSelection < 1) return false;

            multipleItem = countSelection > 1;

            int menuResId;

            if (multipleItem){
                menuResId = getMultipleSelectionMenu();
            } else {
                menuResId = getSingleSelectionMenu();
            }

            menu.clear();
            mode.getMenuInflater().inflate(menuResId, menu);

            setAsActionIfRoom(menu);

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return MultipleChoiceActionModeWrapper.this.onActionItemClicked(mode, item, multipleItem);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            MultipleChoiceActionModeWrapper.this.onDestroyActionMode(mode);
        }

        private void setAsActionIfRoom(Menu menu){
            DisplayMetrics displayMetrics = getDisplayMetrics();
            int maxAction;
            // Fallback of three actions when metrics are missing, which also avoids dividing by
            // zero.
            if (displayMetrics == null || displayMetrics.scaledDensity == 0 || displayMetrics.widthPixels == 0){
                maxAction = 3;
            } else {
                // scaledDensity includes the font scale, so a larger system font yields fewer dp
                // and fewer forced actions.
                int screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.scaledDensity);
                // Example: 1080 px at 2.625 gives 411 dp, so (411 - 130) / 45 - 1 = 5; at 240 dp,
                // 110 / 45 - 1 = 1, which is raised to 2.
                maxAction = ((screenWidthDp - ACTION_BAR_REMAINING_SPACE) / ACTION_BAR_ICON_SIZE) - 1;
                if (maxAction < 2){
                    maxAction = 2;
                }
            }

            MenuItem currentMenuItem;
            int showAsAction;
            for (int i = 0; i < menu.size(); i++){
                // The first maxAction items always show as actions; the others show only if there
                // is room.
                if (i < maxAction){
                    showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
                } else {
                    showAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
                }
                currentMenuItem = menu.getItem(i);
                currentMenuItem.setShowAsAction(showAsAction);
            }
        }
    }
}
