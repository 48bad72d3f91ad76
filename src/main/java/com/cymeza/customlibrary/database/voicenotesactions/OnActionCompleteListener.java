/*
 * Callback for an action that ends in success or cancellation.
 */
package com.cymeza.customlibrary.database.voicenotesactions;

public interface OnActionCompleteListener {
	public void onSuccess();
	public void onFail();
}
