/*
 * Dialog fragment for editing two lists of folder paths side by side. onCreateView loads both
 * lists through the optional ListsSaver and gives each to a StringListManager. Both managers share
 * one SelectFolderProcess for picking folders. Each manager is shown by a RemovableItemsUI
 * observer. OK saves the edited lists, dismisses the dialog, reports the paths removed from each
 * list, and then calls the yes callback. Cancel dismisses and calls the back callback. Subclasses
 * supply the layout IDs, titles and OK text. Listeners and prohibited paths must be set before
 * onCreateView to reach the folder chooser.
 */
package com.cymeza.customlibrary.file.graphics;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.StringListManager;
import com.cymeza.customlibrary.file.SelectFolderProcess;
import com.cymeza.customlibrary.graphics.ControlledOrientationDialogFragment;
import com.cymeza.customlibrary.graphics.RemovableItemsUI;

import java.util.ArrayList;
import java.util.List;

public abstract class DoubleFolderPathsListDialogFragment extends ControlledOrientationDialogFragment {

    public void setListsSaver(ListsSaver listsSaver) {
        this.listsSaver = listsSaver;
    }

    /**
     * Implementations fill the two empty lists passed to loadLists and persist the edited ones
     * given to saveLists. loadLists runs at view creation and again on OK.
     */
    public interface ListsSaver {
        void loadLists(List<String> firstList, List<String> secondList);
        void saveLists(List<String> firstList, List<String> secondList);
    }

    protected ListsSaver listsSaver;

    public void setOnButtonPressedListener(OnButtonPressedListener onButtonPressedListener) {
        this.onButtonPressedListener = onButtonPressedListener;
    }

    public interface OnButtonPressedListener {
        void onYesButtonPressed(DoubleFolderPathsListDialogFragment dialog);
        void onBackButtonPressed(DoubleFolderPathsListDialogFragment dialog);
    }

    protected OnButtonPressedListener onButtonPressedListener;

    public void setOnElementsRemovedListener(OnElementsRemovedListener onElementsRemovedListener) {
        this.onElementsRemovedListener = onElementsRemovedListener;
    }

    public interface OnElementsRemovedListener {
        void onElementsRemoved(List<String> fromFirstList, List<String> fromSecondList);
    }

    protected OnElementsRemovedListener onElementsRemovedListener;

    protected StringListManager firstListManager;
    protected StringListManager secondListManager;

    /**
     * Valid only once onCreateView has created the managers; before that firstListManager is null.
     */
    public boolean isNewFolderAddedToTheFirstList() {
        return firstListManager.isNewStringAdded();
    }

    public boolean isNewFolderAddedToTheSecondList() {
        return secondListManager.isNewStringAdded();
    }

    /**
     * Style passed to the folder chooser. It stays 0 unless setDialogStyle runs before
     * onCreateView.
     */
    protected int dialogStyleID;

    public void setDialogStyle(int dialogStyleID) {
        this.dialogStyleID = dialogStyleID;
    }

    private List<String> prohibitedPaths;
    private OnProhibitedPathSelectedListener onProhibitedPathSelectedListener;
    private OnNullFolderSelectedListener onNullFolderSelectedListener;


    public interface OnProhibitedPathSelectedListener {
        void onProhibitedPathSelected(String path);
    }

    public interface OnNullFolderSelectedListener {
        void onNullFolderSelected();
    }

    /**
     * Read only when the view is created, so calling this afterwards does not affect the current
     * chooser.
     */
    public void setProhibitedPaths(List<String> prohibitedPaths,
                                   OnProhibitedPathSelectedListener onProhibitedPathSelectedListener) {
        this.prohibitedPaths = prohibitedPaths;
        this.onProhibitedPathSelectedListener = onProhibitedPathSelectedListener;
    }

    public void setOnNullFolderSelectedListener(OnNullFolderSelectedListener onNullFolderSelectedListener) {
        this.onNullFolderSelectedListener = onNullFolderSelectedListener;
    }

    /**
     * The prohibited-path wrapper reads the outer listener when it fires, so a later change of
     * listener is seen. The null-folder wrapper is installed only if a listener exists at this
     * point.
     */
    private void setListener(SelectFolderProcess selectFolderProcess) {
        if (selectFolderProcess != null) {
            if (prohibitedPaths != null) {
                selectFolderProcess.setProhibitedPaths(prohibitedPaths, new SelectFolderProcess.OnProhibitedPathSelectedListener() {
                    @Override
                    public void onProhibitedPathSelected(String prohibitedPath) {
                        if (onProhibitedPathSelectedListener != null) {
                            onProhibitedPathSelectedListener.onProhibitedPathSelected(prohibitedPath);
                        }
                    }
                });
            }
            if (onNullFolderSelectedListener != null) {
                selectFolderProcess.setOnNullFolderSelectedListener(new SelectFolderProcess.OnNullFolderSelectedListener() {
                    @Override
                    public void onNullFolderSelected() {
                        if (onNullFolderSelectedListener != null) {
                            onNullFolderSelectedListener.onNullFolderSelected();
                        }
                    }
                });
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        Activity activity = getActivity();

        // One chooser is shared by both list managers.
        SelectFolderProcess selectFolderProcess =
                new SelectFolderProcess(activity, inflater, getFolderChooserResourceID(), dialogStyleID, true);

        setListener(selectFolderProcess);

        ArrayList<String> firstList = new ArrayList<>();
        ArrayList<String> secondList = new ArrayList<>();
        // Without a saver, both lists start empty.
        if (listsSaver != null) {
            listsSaver.loadLists(firstList, secondList);
        }

        firstListManager = new StringListManager(activity, firstList, selectFolderProcess);
        secondListManager = new StringListManager(activity, secondList, selectFolderProcess);

        int layoutId = getFragmentLayoutID();

        // A subclass layout ID of 0 selects the default double-list layout. Any custom layout must
        // still contain the IDs looked up below.
        View view = inflater.inflate(layoutId == 0 ? R.layout.double_list_fragment_layout : layoutId,
                container, false);

        initTitles(view);

        initButtons(view);

        ListView firstListView = view.findViewById(R.id.first_list);
        ListView secondListView = view.findViewById(R.id.second_list);

        RemovableItemsUI firstListUI = new RemovableItemsUI(activity, firstListView, 0, firstListManager);
        RemovableItemsUI secondListUI = new RemovableItemsUI(activity, secondListView, 0, secondListManager);

        // Each UI observes its manager, and the notify calls then draw the loaded lists at once.
        firstListManager.addObserver(firstListUI);
        secondListManager.addObserver(secondListUI);

        firstListManager.notifyObservers();
        secondListManager.notifyObservers();

        return view;
    }

    protected abstract int getFragmentLayoutID();

    protected abstract int getFolderChooserResourceID();

    private void initTitles(View view) {
        TextView title1 = view.findViewById(R.id.first_list_title);
        TextView title2 = view.findViewById(R.id.second_list_title);

        String firstListTitle = getFirstListTitle();
        String secondListTitle = getSecondListTitle();

        // A null title leaves the layout's own text in place.
        if (firstListTitle != null) {
            title1.setText(firstListTitle);
        }

        if (secondListTitle != null) {
            title2.setText(secondListTitle);
        }

    }

    protected abstract String getSecondListTitle();

    protected abstract String getFirstListTitle();

    private void initButtons(View view) {
        Button backButton = view.findViewById(R.id.back_button);
        // The cancel button always gets the fixed cancel text; only the OK text can be customised.
        backButton.setText(R.string.cancel_upper_case);
        backButton.setOnClickListener(new DismissClickListener());

        Button okButton = view.findViewById(R.id.ok_button);
        String customOkString = getOkButtonString();
        if (customOkString != null) {
            okButton.setText(customOkString);
        }
        okButton.setOnClickListener(new SaveClickListener());
    }

    protected abstract String getOkButtonString();

    protected class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // This snapshot of the stored lists is the baseline for the removal diff, so it must
            // be loaded before saveLists runs.
            ArrayList<String> firstListToUpdate = new ArrayList<>();
            ArrayList<String> secondListToUpdate = new ArrayList<>();
            if (listsSaver != null) {
                listsSaver.loadLists(firstListToUpdate, secondListToUpdate);
            }

            ArrayList<String> firstList = firstListManager.getStrings();
            ArrayList<String> secondList = secondListManager.getStrings();

            if (listsSaver != null) {
                listsSaver.saveLists(firstList, secondList);
            }

            // The dialog is dismissed before either listener is called.
            dismiss();

            if (onElementsRemovedListener != null) {
                // Only removals are reported; paths added during this edit are not. Without a
                // saver the baseline is empty, so both reported lists are empty.
                List<String> fromFirst = getRemovedElements(firstListToUpdate, firstListManager.getStrings());
                List<String> fromSecond = getRemovedElements(secondListToUpdate, secondListManager.getStrings());
                onElementsRemovedListener.onElementsRemoved(fromFirst, fromSecond);
            }

            if (onButtonPressedListener != null) {
                onButtonPressedListener.onYesButtonPressed(DoubleFolderPathsListDialogFragment.this);
            }

        }
    }

    protected class DismissClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Closes without calling saveLists.
            dismiss();
            if (onButtonPressedListener != null) {
                onButtonPressedListener.onBackButtonPressed(DoubleFolderPathsListDialogFragment.this);
            }
        }
    }

    /**
     * Keeps each item of previousList that is absent from actualList, in order, comparing with
     * equals. For example, previous [A, B, A] and actual [B, C] give [A, A]: an addition like C
     * never appears, and a repeated entry is reported each time.
     */
    private List<String> getRemovedElements(List<String> previousList, List<String> actualList) {
        List<String> removedElements = new ArrayList<>();
        for (String item : previousList) {
            if (!actualList.contains(item)) {
                removedElements.add(item);
            }
        }
        return removedElements;
    }


}
