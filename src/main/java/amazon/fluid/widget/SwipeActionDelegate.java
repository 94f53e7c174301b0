/*
 * On release, the content either slides fully off the screen and then runs the strategy's first
 * action, or is animated back into place.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;

/**
 * A side with one action: a swipe past the threshold slides the item out and runs the action, a
 * shorter one puts the item back.
 */
class SwipeActionDelegate extends SwipeDelegate {

    SwipeActionDelegate(SwipeListener swipeListener) {
        super(swipeListener);
    }

    @Override
    void finishSwipe(MotionEvent event) {
        final SwipeVisualUpdater animator = mSwipeListener.getCurrentAnimator();
        View content = mSwipeListener.getContentView();
        // A missing animator, a missing content view or a short, slow release all end in restore.
        if (animator == null || content == null || !isPastThreshold(event)) {
            restore();
            return;
        }
        final SwipeListener.SwipeState state = mSwipeListener.getSwipeState();
        final SwipeStrategy strategy = mSwipeListener.getStrategyForSwipe(state);
        // With a LEFT swipe state the target is the positive content width, otherwise the negative
        // one. Content 300 px wide in the LEFT state animates to 300.
        float target = state == SwipeListener.SwipeState.LEFT ? content.getWidth() : -content.getWidth();
        animator.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (strategy != null) {
                    // Only the first action of the strategy runs, and only once the slide-out
                    // animation ends.
                    strategy.getActions().get(0).perform();
                    if (strategy.getSwipeListener() != null) {
                        strategy.getSwipeListener().onEnd();
                    }
                }
                // Runs even when there is no strategy, so the gesture state is always cleared.
                mSwipeListener.resetState();
            }
        });
        animator.animateTranslateTo(target, state);
    }

    @Override
    SwipeLayoutDelegate createLayoutDelegate() {
        return new SwipeLayoutDelegate(this, true);
    }
}
