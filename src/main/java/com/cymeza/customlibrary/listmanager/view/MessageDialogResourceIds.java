package com.cymeza.customlibrary.listmanager.view;

/**
 * Class that encapsulates the resource ids used to generate the text dialog.
 * It contains the style and layout resource ids, and also the string resource id for the html resource to show on the dialog.
 * Its simplest use is in class NoFolderFoundMessageDialog.
 */
public class MessageDialogResourceIds {
	public int styleResourceID;
	public int dialogLayoutResourceID;
	/**
	 * Loaded as a string and parsed with Html.fromHtml, so it may hold markup and links.
	 */
	public int htmlTextStringResourceID;
}
