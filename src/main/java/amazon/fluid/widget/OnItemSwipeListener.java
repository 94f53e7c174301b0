/*
 * Adapts a SwipeListener to RecyclerView's item touch interface. On each intercept check it asks
 * the SwipeListener whether to take the gesture and stores the answer, then forwards touch events
 * only while that answer is true. Requests to disallow interception are ignored.
 */
package amazon.fluid.widget;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * RecyclerView listener wrapper for {@link SwipeListener}.
 */
class OnItemSwipeListener implements RecyclerView.OnItemTouchListener {
    private static final boolean DEBUG = false;
    private static final String LOG_TAG = OnItemSwipeListener.class.getName();

    private final SwipeListener mSwipe;
    private boolean mShouldInterceptTouch;

    public OnItemSwipeListener(SwipeListener swipe) {
        mSwipe = swipe;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The stored answer links the intercept and touch callbacks.
        mShouldInterceptTouch = mSwipe.shouldInterceptTouch(rv, e);
        return mShouldInterceptTouch;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mShouldInterceptTouch) {
            mSwipe.onTouch(rv, e);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
