/*
 * Records the player's playing state in StatusSaverSystem whenever the player buttons are pressed:
 * play stores true, while pause and stop store false. Each update is skipped while the activity is
 * changing configurations, such as during a rotation, so the saved state stays as it was.
 */
package com.cymeza.opusplayer3;

import android.app.Activity;

import com.cymeza.playerlibrary.graphics.PlayerUI;

class StatusUpdaterButtonPressedListener implements PlayerUI.OnButtonPressedListener {

    private final Activity opusPlayerMainActivity;

    public StatusUpdaterButtonPressedListener(Activity opusPlayerMainActivity) {
        this.opusPlayerMainActivity = opusPlayerMainActivity;
    }

    @Override
    public void onPlayButtonClicked() {
        if(!this.opusPlayerMainActivity.isChangingConfigurations()) {
            StatusSaverSystem.setPlaying(true);
        }
    }

    @Override
    public void onPauseButtonClicked() {
        if(!this.opusPlayerMainActivity.isChangingConfigurations()) {
            StatusSaverSystem.setPlaying(false);
        }
    }

    @Override
    public void onStopButtonClicked() {
        if(!this.opusPlayerMainActivity.isChangingConfigurations()) {
            StatusSaverSystem.setPlaying(false);
        }
    }
}
