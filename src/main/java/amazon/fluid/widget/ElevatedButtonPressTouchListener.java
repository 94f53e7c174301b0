/*
 * Plays press-down and press-up animators on a PanelImageButton in response to touch events, and
 * sends the click itself. onTouch records where the finger went down and counts small moves. A
 * press-down animation starts after two moves that stay within 30 pixels horizontally, or on
 * release when the finger did not drag. The press-up animation is chained to the end or cancel of
 * a running press-down animator, so it follows rather than interrupts it. mIsPressed records that
 * a press-down ran without its press-up yet. Each run loads fresh animators through an
 * AnimatorProvider, which tests can replace.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.AnimatorRes;
import android.support.annotation.VisibleForTesting;
import android.view.MotionEvent;
import android.view.View;

/**
 * Helper for setting pressed animation to an {@link android.widget.ImageButton}.
 */
public class ElevatedButtonPressTouchListener implements View.OnTouchListener {

    //==============
    // Constants
    //==============

    private static final float DEFAULT_TOUCH_SLOP = 30f;
    /**
     * Number of in-slop move events needed before a held finger counts as a press. For example, a
     * down followed by two moves within 30 pixels starts the press-down animation on the second
     * move.
     */
    private static final int MIN_NUM_MOVES = 2;

    //==============
    // Members
    //==============

    private final PanelImageButton mButton;
    private final int mPressDownAnimatorResId;
    private final int mPressUpAnimatorResId;
    private final AnimatorProvider mAnimatorProvider;

    private float mPressDownActionX;
    /**
     * True from the start of a press-down animation until a press-up animation starts; release and
     * cancel use it to decide whether a press-up must be scheduled.
     */
    private boolean mIsPressed;
    /**
     * Set when a move drifts 30 or more pixels horizontally from the down position; a release
     * after that skips the press-down animation.
     */
    private boolean mIsMoving;
    private int mNumMoveActions;
    private Animator mPressDownAnimator;
    private Animator mPressUpAnimator;

    //==============
    // Constructor
    //==============

    ElevatedButtonPressTouchListener(PanelImageButton button, int pressDownAnimatorResId, int pressUpAnimatorResId) {
        // Loads animators with the button's own context.
        this(button, pressDownAnimatorResId, pressUpAnimatorResId, new AnimatorProvider(button.getContext()));
    }

    @VisibleForTesting
    ElevatedButtonPressTouchListener(PanelImageButton button, int pressDownAnimatorResId, int pressUpAnimatorResId,
                                     AnimatorProvider animatorProvider) {
        mButton = button;
        mPressDownAnimatorResId = pressDownAnimatorResId;
        mPressUpAnimatorResId = pressUpAnimatorResId;
        mAnimatorProvider = animatorProvider;
    }

    //=================================
    // Overridden View.OnTouchListener
    //=================================

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the event to other handlers when neither the button nor a
        // clickable parent whose state it duplicates can be clicked.
        if (!shouldRunPressAnimations(v)) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressDownActionX = event.getX();
                mNumMoveActions = 0;
                mIsMoving = false;
                // Consuming the down event makes the view receive the later move, up and cancel
                // events of the same gesture.
                return true;
            case MotionEvent.ACTION_UP:
                // A quick tap with no qualifying moves still gets a press-down animation, unless
                // the finger dragged or a press-up is still running; the check below then chains
                // the press-up after it.
                if (!mIsPressed && !mIsMoving && !isAnimatorStarted(mPressUpAnimator)) {
                    runPressDownAnimator();
                }
                if (mIsPressed) {

                    schedulePressUpAnimator();
                }
                // The click is sent from here: to the parent when it is clickable, otherwise to
                // the button.
                performClick();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is compared. With a down at x=100, a move to x=125
                // stays in the slop, while a move to x=131 marks the gesture as moving.
                if (Math.abs(event.getX() - mPressDownActionX) < DEFAULT_TOUCH_SLOP) {
                    mNumMoveActions++;
                    if (mNumMoveActions >= MIN_NUM_MOVES && !mIsPressed && !isAnimatorStarted(mPressUpAnimator)) {
                        runPressDownAnimator();
                    }
                } else {
                    mIsMoving = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsPressed) {
                    schedulePressUpAnimator();
                }
                mIsMoving = false;
                break;
        }
        return false;
    }

    //==============
    // Private
    //==============

    private boolean shouldRunPressAnimations(View buttonView) {
        View container = (View) buttonView.getParent();
        // Also true when only the parent is clickable and the button duplicates the parent's
        // pressed state; the parent is cast to View.
        return buttonView.isClickable() || (container.isClickable() && buttonView.isDuplicateParentStateEnabled());
    }

    private void performClick() {
        View container = (View) mButton.getParent();
        if (container.isClickable()) {
            container.performClick();
        } else {
            mButton.performClick();
        }
    }

    private void runPressDownAnimator() {
        // Ignored while a press-down is still running; otherwise a fresh animator is loaded and
        // started, and the button is marked pressed.
        if (!isAnimatorStarted(mPressDownAnimator)) {
            mPressDownAnimator = setUpPressDownAnimator();
            mPressDownAnimator.start();
            mIsPressed = true;
        }
    }

    private void schedulePressUpAnimator() {
        // Any listener on the press-down animator is taken to mean a press-up is already chained,
        // so a second up or cancel adds nothing.
        if (mPressDownAnimator != null && mPressDownAnimator.getListeners() != null
                && !mPressDownAnimator.getListeners().isEmpty()) {
            // The press up animation is already scheduled to follow the press down animation.
            return;
        }

        if (isAnimatorStarted(mPressDownAnimator)) {
            // Listening for both end and cancel makes the press-up run however the press-down
            // stops.
            mPressDownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    runPressUpAnimator();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runPressUpAnimator();
                }
            });
        } else {
            // No press down animation is running, so run the press up animation right away.
            runPressUpAnimator();
        }
    }

    private void runPressUpAnimator() {
        // Clearing mIsPressed here lets the next gesture start a press-down again.
        if (!isAnimatorStarted(mPressUpAnimator)) {
            mPressUpAnimator = setUpPressUpAnimator();
            mPressUpAnimator.start();
            mIsPressed = false;
        }
    }

    private Animator setUpPressDownAnimator() {
        return setUpButtonAnimator(mPressDownAnimatorResId);
    }

    private Animator setUpPressUpAnimator() {
        return setUpButtonAnimator(mPressUpAnimatorResId);
    }

    /**
     * A null animator counts as not started, so the first gesture works before any animator
     * exists.
     */
    private static boolean isAnimatorStarted(Animator animator) {
        return animator != null && animator.isStarted();
    }

    @VisibleForTesting
    private Animator setUpButtonAnimator(@AnimatorRes int animatorResId) {
        return mAnimatorProvider.loadAnimator(animatorResId, mButton);
    }

    /**
     * Loads animators from resources and sets their target.
     */
    static class AnimatorProvider {
        private final Context mContext;

        AnimatorProvider(Context context) {
            mContext = context;
        }

        Animator loadAnimator(@AnimatorRes int animatorResId, Object target) {
            // The animator is set to target the given object, so its property animations act on
            // that button.
            final Animator animator = AnimatorInflater.loadAnimator(mContext, animatorResId);
            animator.setTarget(target);
            return animator;
        }
    }
}
