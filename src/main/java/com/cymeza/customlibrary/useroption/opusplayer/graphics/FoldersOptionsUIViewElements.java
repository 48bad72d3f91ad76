/*
 * Plain holder for the folder-option views handed to FoldersOptionsUI's constructor; a null field
 * makes that class leave the matching control untouched.
 */
package com.cymeza.customlibrary.useroption.opusplayer.graphics;

import android.widget.Button;
import android.widget.CheckBox;

public class FoldersOptionsUIViewElements {
    public CheckBox useWaFolderCheckBox;
    public CheckBox useCustomFolderCheckBox;
    public CheckBox selectOggFilesCheckBox;
    public Button useWaFolderHelp;
    public Button useCustomFolderHelp;
    public Button selectOggFilesHelp;
    public Button showCustomFolderFragment;
}
