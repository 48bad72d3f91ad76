/*
 * An abstract activity base that pairs an Audio2VideoSharer with a UI observer, both supplied by
 * subclasses, and passes lifecycle, result, saved-state and permission callbacks on to the sharer.
 * A subclass must call initActivity; this registers the UI as an observer, notifies it once, and
 * loads the sharer from the launching intent with the subclass's default image. Until that call,
 * sharer is null and every forwarding override only runs the superclass method.
 */
package com.cymeza.glidedependentlibrary.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cymeza.customlibrary.graphics.Audio2VideoSharerUI;
import com.cymeza.customlibrary.media.service.Audio2VideoSharer;

public abstract class ShareAudio2VideoActivity extends AppCompatActivity {

    private Audio2VideoSharer sharer;
    private Audio2VideoSharerUI sharerUI;

    protected void initActivity() throws IllegalArgumentException {
        initObjects();
    }

    /**
     * The UI is added as an observer before notifyObservers and updateFromIntent run, so it
     * receives the notification sent here. Reversing the order would leave it out of that first
     * update.
     */
    private void initObjects() throws IllegalArgumentException {
        sharer = getAudio2VideoSharer(this);
        sharerUI = getAudio2VideoSharerUI(this);

        sharer.addObserver(sharerUI);
        sharer.notifyObservers();
        sharer.updateFromIntent(getIntent(), getDefaultImageResourceID());
    }

    /**
     * Factory hook called once from initObjects. It receives this activity, and the same activity
     * is passed to the UI factory.
     */
    protected abstract Audio2VideoSharer getAudio2VideoSharer(Activity activity);

    protected abstract Audio2VideoSharerUI getAudio2VideoSharerUI(Activity activity);

    /** Get default image to highlight the audio **/
    protected abstract int getDefaultImageResourceID();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sharer is still null if initActivity was never called, so the null check keeps
        // destruction from failing in that case.
        if (sharer != null)
            sharer.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sharer != null)
            sharer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (sharer != null)
            sharer.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sharer != null)
            sharer.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (sharer != null)
            sharer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
