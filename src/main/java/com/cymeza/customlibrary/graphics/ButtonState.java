/*
 * One state of a multi-state button: an optional resting drawable, an optional transition
 * animation and a link to the next state. The links form a chain that the button follows on each
 * click. Each instance also gets a numeric id from a counter shared by all instances.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class ButtonState {

    /**
     * Shared across all instances, so ids run 1, 2, 3 in construction order.
     */
    private static int count = 0;

    private int buttonStateID;
    private Drawable stateDrawable = null;
    private AnimationDrawable transitionAnimation = null;
    private ButtonState nextState;

    public ButtonState(int buttonStateDrawableResourceID, int animationResourceID, Context context) {
        buttonStateID = ++count;
        // A resource id of 0 means none, and the drawable or animation then stays null.
        if (buttonStateDrawableResourceID != 0)
            stateDrawable = AppCompatResources.getDrawable(context, buttonStateDrawableResourceID);
        if (animationResourceID != 0)
            transitionAnimation = (AnimationDrawable) AppCompatResources.getDrawable(context, animationResourceID);
    }

    public void setNextState(ButtonState nextState) {
        this.nextState = nextState;
    }

    public Drawable getStateDrawable() {
        return stateDrawable;
    }

    public AnimationDrawable getTransitionAnimation() {
        return transitionAnimation;
    }

    /**
     * Throws a checked exception when no next state was linked, so callers must handle a state at
     * the end of an unclosed chain.
     */
    public ButtonState next() throws NullNextStateException {
        if (nextState != null) {
            return nextState;
        } else {
            throw new NullNextStateException("This state don't have a next state");
        }
    }

    public class NullNextStateException extends Exception {

        public NullNextStateException(String reason) {
            super(reason);
        }

    }

    public int getID() {
        return buttonStateID;
    }
}
