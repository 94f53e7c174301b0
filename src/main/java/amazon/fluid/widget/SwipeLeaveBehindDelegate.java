/*
 * Keeps an item open on its row of actions after a swipe past the threshold. finishSwipe opens it
 * and records the side and the signed offset. While it is open, swipe moves it relative to that
 * offset. A release beyond the slop, an action click or a new swipe on another view closes it
 * through dismissLeaveBehind, which clears this open state.
 */
package amazon.fluid.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * A side with several actions: a swipe past the threshold leaves the item open on its row of
 * actions until one is clicked, the item is swiped back, or another item is touched.
 */
class SwipeLeaveBehindDelegate extends SwipeDelegate {
    private boolean mOpen;
    private SwipeListener.SwipeState mOpenState = SwipeListener.SwipeState.NONE;
    /**
     * Signed translation of the open item. It is positive, the start row's width, after a LEFT
     * swipe; after any other state it is negative, the end row's width.
     */
    private float mOpenOffset;

    SwipeLeaveBehindDelegate(SwipeListener swipeListener) {
        super(swipeListener);
    }

    @Override
    boolean initializeNewSwipe(View previous, View current, MotionEvent event) {
        // Only a swipe on a different view closes the open item; a new swipe on the open item
        // keeps it open so it can be dragged back.
        if (mOpen && previous != current) {
            dismissLeaveBehind();
        }
        return super.initializeNewSwipe(previous, current, event);
    }

    @Override
    void swipe(float dx) {
        SwipeVisualUpdater animator = mSwipeListener.getCurrentAnimator();
        if (animator == null) {
            return;
        }
        // While open, dx counts from the open offset: with an offset of 120 and a dx of -50, the
        // item moves to 70.
        float x = mOpen ? mOpenOffset + dx : dx;
        // An open item can be pushed back to its place, not past it.
        if (mOpen && x * mOpenOffset < 0) {
            // With an offset of 120, a dx of -150 gives -30, which has the opposite sign, so x
            // becomes 0.
            x = 0;
        }
        animator.translateTo(x, mOpen ? mOpenState : mSwipeListener.getSwipeState());
    }

    @Override
    void finishSwipe(MotionEvent event) {
        SwipeVisualUpdater animator = mSwipeListener.getCurrentAnimator();
        if (animator == null) {
            restore();
            return;
        }
        if (mOpen) {
            float dx = event.getX() - mSwipeListener.getDownX();
            // A drag past the slop closes the item; a smaller movement settles it back at its open
            // offset.
            if (Math.abs(dx) > mSwipeListener.getSwipeSlop()) {
                dismissLeaveBehind();
            } else {
                animator.animateTranslateTo(mOpenOffset, mOpenState);
            }
            return;
        }
        SwipeListener.SwipeState state = mSwipeListener.getSwipeState();
        View actions = state == SwipeListener.SwipeState.LEFT
                ? mSwipeListener.getStartView() : mSwipeListener.getEndView();
        if (actions == null || !isPastThreshold(event)) {
            restore();
            return;
        }
        mOpen = true;
        mOpenState = state;
        // A LEFT swipe with a 200-pixel start row opens at 200; any other state with a 200-pixel
        // end row opens at -200.
        mOpenOffset = state == SwipeListener.SwipeState.LEFT ? actions.getWidth() : -actions.getWidth();
        animator.setAnimatorListener(null);
        animator.animateTranslateTo(mOpenOffset, state);
    }

    /**
     * While open, only a swipe back toward the closed position counts: an item opened by a LEFT
     * swipe accepts only right-to-left.
     */
    @Override
    boolean isSwipeValidLeftToRight() {
        return mOpen && mOpenState == SwipeListener.SwipeState.RIGHT;
    }

    @Override
    boolean isSwipeValidRightToLeft() {
        return mOpen && mOpenState == SwipeListener.SwipeState.LEFT;
    }

    @Override
    boolean shouldReassessSwipeState() {
        // Once open, the side stays fixed until the item is closed.
        return !mOpen;
    }

    @Override
    SwipeLayoutDelegate createLayoutDelegate() {
        return new SwipeLayoutDelegate(this, false);
    }

    @Override
    void resetDelegateState() {
        mOpen = false;
        mOpenState = SwipeListener.SwipeState.NONE;
        mOpenOffset = 0;
    }

    @Override
    void onActionPerformed() {
        dismissLeaveBehind();
    }

    /**
     * Closes the open item.
     */
    void dismissLeaveBehind() {
        if (!mOpen) {
            return;
        }
        // The listener gets back the side that was open before this delegate's fields are cleared
        // and restore runs.
        mSwipeListener.setSwipeState(mOpenState);
        resetDelegateState();
        restore();
    }
}
