/*
 * Turns touches on a ShadowFrame into press animations and clicks, where each press-down or
 * press-up plays a shadow animator on the frame together with a child animator on its first child.
 * onTouch acts only when the view, or its clickable parent with duplicated state, is clickable. A
 * single tap goes through the gesture detector, which runs down, queues up and clicks. Other
 * events drive the hold path: ACTION_DOWN posts a delayed start, moves within the slop can start
 * it, and up or cancel queue the press-up animation behind any running press-down. mIsPressed and
 * the two animator fields are the state shared by these paths.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.support.annotation.AnimatorRes;
import android.support.annotation.VisibleForTesting;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listener for the press and hold animations of the {@link ShadowFrame}, that triggers the
 * configured animators for the shadow and the child itself.
 */

class ShadowItemPressTouchListener implements View.OnTouchListener {
    /**
     * Delay between ACTION_DOWN and the timed press-down start; a tap, move, up or cancel removes
     * the pending runnable before it fires.
     */
    @VisibleForTesting
    static final long PRESS_DOWN_TIME_MILLIS = 150L;
    /**
     * Per-axis distance from the down point; a move with |dx| or |dy| of 30 or more counts as
     * leaving the slop, e.g. down at (10,10) and move to (45,12) gives dx = 35.
     */
    @VisibleForTesting
    static final float DEFAULT_TOUCH_SLOP = 30;
    /**
     * In-slop moves needed after a down before a move starts the press-down animation.
     */
    @VisibleForTesting
    static final int MIN_NUM_MOVES = 2;

    private final ShadowFrame mShadowFrame;

    private final int mShadowPressDownAnimatorResId;
    private final int mShadowPressUpAnimatorResId;
    private final int mChildPressDownAnimatorResId;
    private final int mChildPressUpAnimatorResId;
    private final AnimatorProvider mAnimatorProvider;

    /**
     * Each run builds a new AnimatorSet into these fields, and only when the previous one has not
     * started or has finished.
     */
    private Animator mPressDownAnimator;
    private Animator mPressUpAnimator;

    /**
     * True from the start of a press-down until the next press-up starts; up and cancel queue a
     * press-up only when it is set, and moves start no second press-down while it is set.
     */
    private boolean mIsPressed;

    /**
     * In-slop moves since the last ACTION_DOWN.
     */
    private int mNumMoveActions;

    /**
     * Once set by a move it stays set until the next ACTION_DOWN, even if later moves return
     * inside the slop, and it suppresses the click on ACTION_UP.
     */
    private boolean mMovedBeyondSlop;

    private float mPressDownActionX;
    private float mPressDownActionY;
    /**
     * The same instance is posted and removed, so removeCallbacks cancels exactly the pending
     * timed press-down.
     */
    private Runnable mPressDownTimeoutAction = new Runnable() {
        @Override
        public void run() {
            runPressDownAnimator();
        }
    };

    private GestureDetectorCompat mGestureDetector;

    @VisibleForTesting
    ShadowItemPressTouchListener(ShadowFrame shadowFrame, int shadowPressDownAnimatorResId,
            int shadowPressUpAnimatorResId,
            int childPressDownAnimatorResId,
            int childPressUpAnimatorResId,
            AnimatorProvider animatorProvider) {
        mShadowFrame = shadowFrame;
        mShadowPressDownAnimatorResId = shadowPressDownAnimatorResId;
        mShadowPressUpAnimatorResId = shadowPressUpAnimatorResId;
        mChildPressDownAnimatorResId = childPressDownAnimatorResId;
        mChildPressUpAnimatorResId = childPressUpAnimatorResId;
        mAnimatorProvider = animatorProvider;

        // The tap listener's onSingleTapUp returns true, so the detector reports only the up event
        // of a tap; its inherited onDown returns false, letting ACTION_DOWN reach the switch
        // below.
        mGestureDetector = new GestureDetectorCompat(mShadowFrame.getContext(), new
                SingleTapGestureListener());
    }

    ShadowItemPressTouchListener(ShadowFrame shadowFrame, int shadowPressDownAnimatorResId,
            int shadowPressUpAnimatorResId,
            int childPressDownAnimatorResId,
            int childPressUpAnimatorResId) {
        this(shadowFrame, shadowPressDownAnimatorResId, shadowPressUpAnimatorResId,
                childPressDownAnimatorResId, childPressUpAnimatorResId, new AnimatorProvider(shadowFrame.getContext()));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!shouldRunPressAnimations(v)) {
            return false;
        }
        boolean intercept = false;

        final int action = event.getActionMasked();

        // Handle tap.
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
            // Intercept since tap is handled by mGestureDetector.
            mShadowFrame.removeCallbacks(mPressDownTimeoutAction);
            // The tap path runs its own down and up animations, so the timed press-down still
            // pending from ACTION_DOWN is dropped here.
            intercept = true;
        } else {
            // Handle move and hold.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Consume the down event so the following events of the gesture are received
                    intercept = true;
                    mPressDownActionX = event.getX();
                    mPressDownActionY = event.getY();
                    // Resetting per gesture keeps the move count and slop flag from the previous
                    // touch out of this one.
                    mNumMoveActions = 0;
                    mMovedBeyondSlop = false;
                    // Removing before posting leaves at most one pending runnable when downs
                    // repeat.
                    mShadowFrame.removeCallbacks(mPressDownTimeoutAction);
                    mShadowFrame.postDelayed(mPressDownTimeoutAction, PRESS_DOWN_TIME_MILLIS);
                    break;
                case MotionEvent.ACTION_UP:
                    mShadowFrame.removeCallbacks(mPressDownTimeoutAction);
                    if (mIsPressed) {
                        schedulePressUpAnimator();
                    }
                    // Clicks on every up that the gesture detector did not consume, including
                    // after a hold, unless the touch moved past the slop.
                    if (!mMovedBeyondSlop) {
                        performClick();
                    }
                    break;
                // A cancelled gesture ends the press animation but never clicks.
                case MotionEvent.ACTION_CANCEL:
                    mShadowFrame.removeCallbacks(mPressDownTimeoutAction);
                    if (mIsPressed) {
                        schedulePressUpAnimator();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Any move cancels the timed start, so from here on only in-slop moves can
                    // begin the press-down.
                    mShadowFrame.removeCallbacks(mPressDownTimeoutAction);
                    float dx = event.getX() - mPressDownActionX;
                    float dy = event.getY() - mPressDownActionY;
                    if (Math.abs(dx) < DEFAULT_TOUCH_SLOP && Math.abs(dy) < DEFAULT_TOUCH_SLOP) {
                        mNumMoveActions++;
                        // The second in-slop move starts the press-down, but not while a press-up
                        // is still playing, which would restart the press-down over it.
                        if (mNumMoveActions >= MIN_NUM_MOVES && !mIsPressed
                                && !isAnimatorStarted(mPressUpAnimator)) {
                            // Run PressDownAnimator only if the user keeps the touch
                            // to avoid flickering on a simple tap.
                            runPressDownAnimator();
                        }
                    } else {
                        mMovedBeyondSlop = true;
                    }
                    break;
            }
        }

        return intercept;
    }

    /**
     * Returning false here makes onTouch return false, so events are not consumed and no
     * animations run.
     */
    private boolean shouldRunPressAnimations(View v) {
        View parent = (View) v.getParent();
        return v.isClickable() || (parent.isClickable() && v.isDuplicateParentStateEnabled());
    }

    /**
     * Clicks go to the frame's parent when that parent is clickable, otherwise to the frame
     * itself.
     */
    private void performClick() {
        View parent = (View) mShadowFrame.getParent();
        if (parent.isClickable()) {
            parent.performClick();
        } else {
            mShadowFrame.performClick();
        }
    }

    /**
     * Sets mIsPressed only when a new set is actually started.
     */
    private void runPressDownAnimator() {
        if (!isAnimatorStarted(mPressDownAnimator)) {
            mPressDownAnimator = setUpPressDownAnimator();
            mPressDownAnimator.start();
            mIsPressed = true;
        }
    }

    /**
     * Listeners on the current press-down set mean an earlier call already queued a press-up for
     * it, so a second one is skipped; each new press-down set starts with no listeners.
     */
    private void schedulePressUpAnimator() {
        if (mPressDownAnimator != null && mPressDownAnimator.getListeners() != null
                && !mPressDownAnimator.getListeners().isEmpty()) {
            //Just return, if there is someone who is waiting for press down animation to end.
            return;
        }

        // While the press-down set is running, the press-up waits for its end or cancel so the two
        // never play over each other.
        if (isAnimatorStarted(mPressDownAnimator)) {
            mPressDownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    runPressUpAnimator();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    runPressUpAnimator();
                }
            });
        } else {
            // Press down animation isn't running, run up immediately.
            runPressUpAnimator();
        }
    }

    /**
     * If a press-up is already running nothing starts and mIsPressed keeps its value.
     */
    private void runPressUpAnimator() {
        if (!isAnimatorStarted(mPressUpAnimator)) {
            mPressUpAnimator = setUpPressUpAnimator();
            mPressUpAnimator.start();
            mIsPressed = false;
        }
    }

    private Animator setUpPressDownAnimator() {
        return setUpShadowChildAnimatorSet(mShadowPressDownAnimatorResId,
                mChildPressDownAnimatorResId);
    }

    private Animator setUpPressUpAnimator() {
        return setUpShadowChildAnimatorSet(mShadowPressUpAnimatorResId,
                mChildPressUpAnimatorResId);
    }

    private static boolean isAnimatorStarted(Animator animator) {
        return animator != null && animator.isStarted();
    }

    /**
     * Both animators play together; the shadow animator targets the frame and the child animator
     * targets its first child.
     */
    private Animator setUpShadowChildAnimatorSet(@AnimatorRes int shadowAnimatorResId,
                                                 @AnimatorRes int childAnimatorResId) {
        Animator animShadow = mAnimatorProvider.loadAnimator(shadowAnimatorResId, mShadowFrame);
        Animator animChild = setUpAnimatorForChild(childAnimatorResId);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animShadow, animChild);

        return set;
    }

    /**
     * With no child, an empty AnimatorSet keeps playTogether supplied with a non-null animator.
     */
    private Animator setUpAnimatorForChild(@AnimatorRes int childAnimatorResId) {
        View child = getChild();
        if (child != null) {
            return mAnimatorProvider.loadAnimator(childAnimatorResId, child);
        }

        // Just return an empty Animator when there is no child to animate.
        return new AnimatorSet();
    }

    private View getChild() {
        return mShadowFrame != null ? mShadowFrame.getChildAt(0) : null;
    }

    /**
     * Setting null skips the tap path, since onTouch checks the detector for null.
     */
    @VisibleForTesting
    void setGestureDetector(GestureDetectorCompat gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    /**
     * On a tap, press-down starts, press-up is queued behind it, and the click happens at once
     * without waiting for either animation.
     */
    private class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            runPressDownAnimator();
            schedulePressUpAnimator();
            performClick();

            return true;
        }
    }

    static class AnimatorProvider {
        private final Context mContext;

        AnimatorProvider(Context context) {
            mContext = context;
        }

        /**
         * Inflates a new animator on every call, so each press builds animators it does not share
         * with earlier presses.
         */
        Animator loadAnimator(@AnimatorRes int animatorResId, Object target) {
            Animator out = AnimatorInflater.loadAnimator(mContext, animatorResId);
            out.setTarget(target);
            return out;
        }
    }
}
