/*
 * An ImageView that cycles through a ring of ButtonState objects. Up to two states come from XML
 * attributes, and addState can append more. On each click, the current state's listener runs and
 * that state's transition animation plays; then the current state advances. The new state's
 * drawable is shown right away, or at the animation's end if one plays. A touch-down during a
 * running animation cuts it short and jumps straight to the current state's drawable. An optional
 * CheckClickableInterface can veto clicks.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cymeza.customlibrary.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ButtonWithState extends ImageView {

    /**
     * List order defines the ring: each state points to the one added after it, and the last
     * points back to the first.
     */
    private ArrayList<ButtonState> states;
    private ButtonState currentState;
    private ButtonAnimation currentAnimation;
    private boolean firstMeasure;
    /**
     * Listeners are keyed by state object, so each state has at most one.
     */
    private HashMap<ButtonState, OnClickListenerWithState> callbackMap;
    private CheckClickableInterface checkClickableInterface;

    public ButtonWithState(Context context, AttributeSet set) {
        super(context,set);
        // The view is made clickable so the click listener set below receives events.
        super.setClickable(true);
        firstMeasure = true;
        TypedArray a = context.getTheme().obtainStyledAttributes(
                set,
                R.styleable.ButtonWithState,
                0,
                0);
        states = new ArrayList<>(1);
        callbackMap = new HashMap<>(1);
        // On ACTION_DOWN, a running animation is stopped and finished by hand, which sets the
        // current state's drawable. Returning false lets the normal click handling continue.
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (currentAnimation != null) {
                        if (currentAnimation.isPlaying()) {
                            currentAnimation.stopAnimation();
                            currentAnimation.onAnimationFinish();
                        }
                    }
                }
                return false;
            }
        });
        super.setOnClickListener(new ButtonWithStateOnClickListener(this));

        int stateDrawableResourceID_first = a.getResourceId(R.styleable.ButtonWithState_drawable_state_first, 0);
        int stateDrawableResourceID_second = a.getResourceId(R.styleable.ButtonWithState_drawable_state_second, 0);
        int transitionAnimationResourceID_first = a.getResourceId(R.styleable.ButtonWithState_animation_state_first, 0);
        int transitionAnimationResourceID_second = a.getResourceId(R.styleable.ButtonWithState_animation_state_second, 0);
        // The second state is read only when the first exists; a single state becomes a ring of
        // one that points to itself.
        if (stateDrawableResourceID_first != 0) {
            ButtonState firstState = new ButtonState(
                    stateDrawableResourceID_first,
                    transitionAnimationResourceID_first,
                    context
            );
            addState(firstState);
            if (stateDrawableResourceID_second != 0) {
                ButtonState secondState = new ButtonState(
                        stateDrawableResourceID_second,
                        transitionAnimationResourceID_second,
                        context
                );
                addState(secondState);
            }
        }
        a.recycle();
    }

    public void setCheckClickableInterface(CheckClickableInterface checkClickableInterface) {
        this.checkClickableInterface = checkClickableInterface;
    }

    /**
     * Wraps one state's AnimationDrawable for a single transition. The isPlaying flag is set on
     * start and cleared in onAnimationFinish, and both are synchronized so the touch handler reads
     * a current value.
     */
    private class ButtonAnimation extends AnimationDrawableWithEndCallback {

        ButtonWithState container;

        public ButtonAnimation(AnimationDrawable animationDrawable, ButtonWithState container) {
            super(animationDrawable);
            this.container = container;
        }

        private boolean isPlaying;

        @Override
        public void start() {
            setIsPlaying(true);
            super.start();
        }

        private synchronized void setIsPlaying(boolean value) {
            isPlaying = value;
        }

        public synchronized boolean isPlaying() {
            return isPlaying;
        }

        @Override
        void onAnimationFinish() {
            // By the time this runs, the current state has already advanced, so the drawable shown
            // is the new state's drawable.
            container.setButtonBackground();
            setIsPlaying(false);
        }
    }

    private class ButtonWithStateOnClickListener implements OnClickListener {

        View relatedView;

        public ButtonWithStateOnClickListener(View relatedView) {
            this.relatedView = relatedView;
        }

        @Override
        public void onClick(View v) {
            // A null interface means clicks are always allowed.
            if (checkClickableInterface == null || checkClickableInterface.checkClickability()) {
                if (currentState != null) {
                    OnClickListenerWithState listener = callbackMap.get(currentState);
                    if (listener != null) {
                        listener.onClick(relatedView);
                    }
                    // The order matters. The listener and the animation both belong to the state
                    // being left, and only then does the state advance. For example, with states A
                    // and B and A current, a click runs A's listener and A's animation, B becomes
                    // current, and B's drawable appears at the animation's end.
                    boolean isAnimationStarted = startAnimation();
                    setNextState();
                    if (!isAnimationStarted) {
                        setButtonBackground();
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (firstMeasure) {
            // The layout size is fixed at the first measured width and height, so later passes
            // measure against these fixed values instead of the original layout parameters.
            getLayoutParams().height = getMeasuredHeight();
            getLayoutParams().width = getMeasuredWidth();
            firstMeasure = false;
        }
    }

    public synchronized ButtonState getCurrentState() {
        return currentState;
    }

    private synchronized void setNextState() {
        try {
            // In a ring every state has a next state; if one is missing, the exception is logged
            // and the current state stays unchanged.
            currentState = currentState.next();
        } catch (ButtonState.NullNextStateException e) {
            e.printStackTrace();
        }
    }

    private void setButtonBackground() {
        if (currentState != null) {
            Drawable stateDrawable = currentState.getStateDrawable();
            if (stateDrawable != null) {
                super.setBackground(stateDrawable);
            }
        }
    }

    private boolean startAnimation() {
        // Each click wraps the state's same AnimationDrawable in a new ButtonAnimation.
        if (currentState.getTransitionAnimation() != null) {
            currentAnimation = new ButtonAnimation(
                    currentState.getTransitionAnimation(),
                    this
            );
            super.setBackground(currentAnimation);
            currentAnimation.start();
            return true;
        }
        return false;
    }

    public void addState(ButtonState state) {
        states.add(state);
        // The new state points back to the first state, closing the ring, and the previous last
        // state is relinked to it. For example, adding A, B, C in turn gives A→B→C→A.
        int index = states.indexOf(state);
        ButtonState first = states.get(0);
        state.setNextState(first);
        if ((index-1) >= 0) {
            ButtonState previous = states.get(index - 1);
            previous.setNextState(state);
        } else {
            // The first state added becomes current, and its drawable is shown immediately.
            currentState = state;
            setButtonBackground();
        }
    }

    public void setOnclickListenerAt(OnClickListenerWithState listener, int index) throws IllegalArgumentException{
        // Valid indexes run from 0 to size-1; a second call for the same index replaces the
        // earlier listener.
        if (index < 0 || index >= this.states.size()) {
            throw new IllegalArgumentException("There's no state at this position");
        }
        ButtonState state = states.get(index);
        callbackMap.put(state, listener);
    }

    public ButtonState getStateAt(int index) {
        // An index out of range throws IndexOutOfBoundsException from the list.
        return states.get(index);
    }

    public interface OnClickListenerWithState {
        void onClick(View currentStateView);
    }

    public interface CheckClickableInterface {
        boolean checkClickability();
    }
}
