package com.cymeza.customlibrary.listmanager.view.refresher;

import android.animation.ObjectAnimator;
import android.view.View;

import com.cymeza.customlibrary.listmanager.model.refresher.ListRefresher;

/**
 * Class representing a refresh button. Its purpose is to start the update of a list through a ListRefresher.
 */
public class RefreshButton {
	
	private View refreshButton;
	private ObjectAnimator anim;
	private ListRefresher listRefresher;
	
	public RefreshButton(View refreshButton, ListRefresher listRefresher) {
		this.refreshButton = refreshButton;
		this.listRefresher = listRefresher;
		refreshButton.setOnClickListener(new OnRefreshButtonPressed());
	}
	
	/**
	 * Class whose purpose is to act as a onPress listener for the refresh button. It tells the list to refresh its data when the user clicks the button icon.
	 */
	private class OnRefreshButtonPressed implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Disabled before the refresh thread starts so repeated taps cannot start overlapping
			// refreshes. Nothing in this class enables it again, so enableButton must be called
			// when the refresh ends.
			disableButton(true);
			
			// The refresh runs off the UI thread so a slow refresh does not block the click
			// handler.
			Thread refreshThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					listRefresher.refreshList();
				}
			}, "refresh list");
			
			refreshThread.start();
		}
		
	}
	
	private ObjectAnimator getAnimation() {
		// Built once and reused: one full turn every 2000 ms, repeated until end() is called in
		// enableButton.
		if(anim == null) {
			anim = ObjectAnimator.ofFloat(refreshButton, "Rotation", 0f, 360f);
			anim.setRepeatCount(ObjectAnimator.INFINITE);
			anim.setDuration(2000);
		}
		return anim;
	}
	
	public void enableButton() {
		getAnimation().end();
		refreshButton.setEnabled(true);
	}
	
	public void disableButton(boolean showAnimation) {
		refreshButton.setEnabled(false);
		if(showAnimation)
			getAnimation().start();
	}

}
