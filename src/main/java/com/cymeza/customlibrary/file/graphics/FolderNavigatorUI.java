/*
 * Acting as a java.util.Observer, each update call rebuilds the adapter from the navigator's
 * current children, scrolls to the previous child, shows or hides the back and new-folder buttons
 * and writes the current folder's path into the label. The constructors store the views, and
 * initViews then wires them so that the back button, directory clicks and a name confirmed in the
 * dialog each become calls on the FolderNavigator. Every view and the navigator may be null; each
 * step checks its own view, and update does nothing at all until a navigator is set.
 */
package com.cymeza.customlibrary.file.graphics;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obdatec.utility.file.filedecorator.FileDecorator;
import com.cymeza.customlibrary.graphics.ChooseStringDialog;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FolderNavigatorUI implements Observer {

  protected Button backButton;
  protected ListView fileList;
  protected ArrayAdapter folderAdapter;
  protected Button newFolderButton;
  protected FolderNavigator folderNavigator;
  protected TextView currentFolderShower;
  protected ChooseStringDialog chooseStringDialog;

  /**
   * Called when there's a new current folder
   * @param observable    the observable object.
   * @param o             an argument passed to the {@code notifyObservers}
   *                      method.
   */
  @Override
  public void update(Observable observable, Object o) {
    // With no navigator, nothing is redrawn; setFolderNavigator can supply one later for the next
    // update.
    if (folderNavigator != null) {

      if (folderAdapter != null) {
        folderAdapter.clear();
        // Clearing first means a null children list leaves the list empty, not stale.
        List<FileDecorator> folderChildren = folderNavigator.getCurrentDirectoryChildren();
        if (folderChildren != null)
          folderAdapter.addAll(folderChildren);

        FileDecorator previousChild = folderNavigator.getPreviousChild();
        if (previousChild != null && folderChildren != null && fileList != null) {
          // indexOf gives -1 when the previous child is not among the new children, and that value
          // is passed to setSelection unchanged.
          int position = folderChildren.indexOf(previousChild);
          fileList.setSelection(position);
        }
      }

      if (backButton != null)
        manageButtonForRootFolders(backButton);

      if (newFolderButton != null)
        manageButtonForRootFolders(newFolderButton);

      FileDecorator currentFolder = folderNavigator.getCurrentFolder();
      if (currentFolderShower != null) {
        if (currentFolder != null)
          currentFolderShower.setText(currentFolder.getAbsolutePath());
        else
          currentFolderShower.setText("");
      }
    }

  }

  /**
   * Both buttons are hidden at a folder without a parent; INVISIBLE keeps their space in the
   * layout, unlike GONE.
   */
  private void manageButtonForRootFolders(Button button) {
    if (folderNavigator.isThereAParent()) {
      button.setVisibility(View.VISIBLE);
    } else {
      button.setVisibility(View.INVISIBLE);
    }
  }


  /**
   * The new navigator is not drawn until the next update call.
   */
  public void setFolderNavigator(FolderNavigator folderNavigator) {
    this.folderNavigator = folderNavigator;
  }

  public FolderNavigatorUI(ListView fileList, ArrayAdapter folderAdapter, Button backButton, FolderNavigator folderNavigator, TextView currentFolderShower) {
    this.fileList = fileList;
    this.folderAdapter = folderAdapter;
    this.currentFolderShower = currentFolderShower;
    this.backButton = backButton;
    this.folderNavigator = folderNavigator;
    // initViews must run after every field is assigned, because it reads the buttons, list and
    // adapter.
    initViews();
  }

  /**
   * Only this constructor sets the new-folder button and the dialog, so with the other constructor
   * creating folders is never wired.
   */
  public FolderNavigatorUI(ListView fileList, ArrayAdapter folderAdapter, Button backButton, FolderNavigator folderNavigator, TextView currentFolderShower, Button newFolderButton, ChooseStringDialog chooseStringDialog) {
    this.fileList = fileList;
    this.folderAdapter = folderAdapter;
    this.currentFolderShower = currentFolderShower;
    this.backButton = backButton;
    this.folderNavigator = folderNavigator;
    this.newFolderButton = newFolderButton;
    this.chooseStringDialog = chooseStringDialog;
    initViews();
  }

  protected void initViews() {
    if (backButton != null)
      backButton.setOnClickListener(new BackButtonListener());

    if (fileList != null) {
      // The adapter is attached even when it is null.
      fileList.setAdapter(folderAdapter);

      // A FolderAdapter handles the clicks on its own elements
      if (folderAdapter instanceof FolderAdapter) {
        ((FolderAdapter) folderAdapter).setOnElementClickListener(new ElementListener());

      } else {
        // Set the listener for the item click in the list view
        fileList.setOnItemClickListener(new ItemListener());
      }

    }

    if (newFolderButton != null)
      newFolderButton.setOnClickListener(new NewFolderClickListener());
  }

  /**
   * Each call replaces the dialog's yes listener, so the confirmed name goes to whichever
   * navigator is set when the button is pressed.
   */
  private void showEditTextForNewFolderName() {
    if (chooseStringDialog != null) {
      chooseStringDialog.setOnAfterYesButtonListener(new ChooseStringDialog.OnAfterYesButtonListener() {
        @Override
        public void onYesButtonPressed(String s) {
          folderNavigator.createNewFolder(s);
        }
      });

      chooseStringDialog.showDialog();
    }
  }

  /**
   * The UI only calls these methods; what the children, parent and previous child are is up to the
   * implementation.
   */
  public interface FolderNavigator {
    List<FileDecorator> getCurrentDirectoryChildren();
    boolean isThereAParent();
    void goToParent();
    void goToDirectory(FileDecorator file);
    FileDecorator getPreviousChild();
    FileDecorator getCurrentFolder();
    void createNewFolder(@NonNull String newFolderName);
  }

  private class NewFolderClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      if (folderNavigator != null)
        showEditTextForNewFolderName();
    }
  }

  private class BackButtonListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      if (folderNavigator != null)
        folderNavigator.goToParent();
    }
  }

  private class ItemListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Items are cast to FileDecorator, so the adapter must hold only FileDecorator objects.
      FileDecorator fileChosen = (FileDecorator) parent.getItemAtPosition(position);
      // Only directories navigate; a click on a plain file is ignored, as it is in
      // ElementListener.
      if (fileChosen != null && fileChosen.isDirectory()) {
        if (folderNavigator != null)
          folderNavigator.goToDirectory(fileChosen);
      }
    }
  }

  private class ElementListener implements FolderAdapter.OnElementClickListener {
    @Override
    public void onElementClick(View view, FileDecorator fileChosen) {
      if (fileChosen != null && fileChosen.isDirectory()) {
        if (folderNavigator != null)
          folderNavigator.goToDirectory(fileChosen);
      }
    }
  }
}
