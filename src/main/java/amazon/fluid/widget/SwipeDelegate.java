package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * What a swipe in one direction does, for the {@link SwipeListener} that follows the gesture:
 * whether it may start, how the item moves, and what the release does.
 */
abstract class SwipeDelegate {
    protected final SwipeListener mSwipeListener;

    SwipeDelegate(SwipeListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    /**
     * A new gesture starts on {@code current}; {@code previous} is the item of the last one.
     *
     * @return true when the item can be swiped
     */
    boolean initializeNewSwipe(View previous, View current, MotionEvent event) {
        return current instanceof HorizontalSwipeLayout;
    }

    boolean shouldSwipe(MotionEvent event) {
        return true;
    }

    /**
     * Moves the item's content by {@code dx} from where the gesture started.
     */
    void swipe(float dx) {
        SwipeVisualUpdater animator = mSwipeListener.getCurrentAnimator();
        if (animator != null) {
            animator.translateTo(dx, mSwipeListener.getSwipeState());
        }
    }

    /**
     * The finger was lifted during a swipe.
     */
    abstract void finishSwipe(MotionEvent event);

    /**
     * A release seen before the swipe took the gesture finishes the swipe here.
     *
     * @return true when the release is taken
     */
    boolean shouldFinishSwipe(View container, MotionEvent event) {
        if (!mSwipeListener.isSwiping()) {
            return false;
        }
        finishSwipe(event);
        return true;
    }

    boolean isSwipeValidLeftToRight() {
        return false;
    }

    boolean isSwipeValidRightToLeft() {
        return false;
    }

    /**
     * @return true while the swipe's direction may still change
     */
    boolean shouldReassessSwipeState() {
        return true;
    }

    abstract SwipeLayoutDelegate createLayoutDelegate();

    void resetDelegateState() {
    }

    /**
     * One of the revealed action views was clicked and ran its action.
     */
    void onActionPerformed() {
    }

    /**
     * @return true when the release passed the threshold or flung the item the way it moved
     */
    protected boolean isPastThreshold(MotionEvent event) {
        float dx = event.getX() - mSwipeListener.getDownX();
        float velocityX = 0f;
        VelocityTracker tracker = mSwipeListener.getVelocity();
        if (tracker != null) {
            tracker.addMovement(event);
            tracker.computeCurrentVelocity(1000);
            velocityX = tracker.getXVelocity();
        }
        boolean fling = Math.abs(velocityX) > mSwipeListener.getMinFlingVelocity() && velocityX * dx > 0;
        return dx != 0 && (Math.abs(dx) >= mSwipeListener.getSwipeThreshold(mSwipeListener.getContentView()) || fling);
    }

    /**
     * Animates the content back to its place, then tells the strategy and resets the gesture.
     */
    protected void restore() {
        SwipeVisualUpdater animator = mSwipeListener.getCurrentAnimator();
        final SwipeStrategy strategy = mSwipeListener.getStrategyForSwipe(mSwipeListener.getSwipeState());
        if (animator == null) {
            mSwipeListener.resetState();
            return;
        }
        animator.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (strategy != null && strategy.getSwipeListener() != null) {
                    strategy.getSwipeListener().onReveal();
                    strategy.getSwipeListener().onEnd();
                }
                mSwipeListener.resetState();
            }
        });
        animator.animateTranslateTo(0, mSwipeListener.getSwipeState());
    }
}
