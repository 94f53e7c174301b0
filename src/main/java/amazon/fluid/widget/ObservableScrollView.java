/*
 * Tracks scrolling on a ScrollView, sends the x and y deltas to each scroll listener, and derives
 * list-style scroll states from timing. Any scroll change records a timestamp and moves to
 * touch-scroll. Lifting the finger posts a check that reports idle once no scroll occurred in the
 * last interval, or else reports fling and checks again. A last-scroll time of -1 means no scroll
 * since the last idle report.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * ObservableScrollView helps track delta scroll position, updates callbacks whenever scrolling
 * occurs, and provides a callback when scrolling stops for a certain period of time and when
 * scrolling starts again.
 */
public class ObservableScrollView extends ScrollView {
    /**
     * Milliseconds used both as the delay between checks and as the quiet time that counts as
     * stopped.
     */
    private static final int SCROLL_STATE_CHECK_TIME = 10;

    private ArrayList<ScrollChangeListener> mCallbacks = new ArrayList<>();
    private ArrayList<ScrollStateChangeListener> mStateCallbacks = new ArrayList<>();
    private long mLastScrollTime = -1;
    private final ScrollEndNotifier mScrollEndNotifier = new ScrollEndNotifier();
    private int mLastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public ObservableScrollView(final Context context) {
        super(context);
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Removing first keeps at most one pending check.
            removeCallbacks(mScrollEndNotifier);
            postDelayed(mScrollEndNotifier, SCROLL_STATE_CHECK_TIME);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        for (ScrollChangeListener callback : mCallbacks) {
            // Listeners get deltas, not positions; e.g. t 150 after oldt 100 gives (0, 50).
            callback.onScrollChanged(l - oldl, t - oldt);
        }

        mLastScrollTime = System.currentTimeMillis();
        // Listeners are told of touch-scroll only on the transition into it, not on every scroll
        // step.
        if (mLastScrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mLastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            for (ScrollStateChangeListener callback : mStateCallbacks) {
                callback.onScrollStateChanged(mLastScrollState);
            }
        }
    }

    public void addScrollChangeListener(ScrollChangeListener callback) {
        // A listener already registered is not added twice, so it is called once per event.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeScrollChangeListener(ScrollChangeListener callback) {
        if (mCallbacks.contains(callback)) {
            mCallbacks.remove(callback);
        }
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener callback) {
        if (!mStateCallbacks.contains(callback)) {
            mStateCallbacks.add(callback);
        }
    }

    public void removeScrollStateChangeListener(ScrollStateChangeListener callback) {
        if (mStateCallbacks.contains(callback)) {
            mStateCallbacks.remove(callback);
        }
    }

    private class ScrollEndNotifier implements Runnable {
        @Override
        public void run() {
            long workingTime = System.currentTimeMillis();
            // For example, a last scroll at 1000 ms and a check at 1015 ms gives 15 > 10, so the
            // state is reported idle. A check at 1005 ms instead reports fling and posts itself
            // again. With no scroll since the last idle, nothing happens.
            if (mLastScrollTime != -1 && workingTime - mLastScrollTime > SCROLL_STATE_CHECK_TIME) {
                mLastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                for (ScrollStateChangeListener listener : mStateCallbacks) {
                    listener.onScrollStateChanged(mLastScrollState);
                }
                // Resetting to -1 keeps later checks from reporting idle again until a new scroll
                // occurs.
                mLastScrollTime = -1;
            } else if (mLastScrollTime != -1
                    && mLastScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                mLastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
                for (ScrollStateChangeListener listener : mStateCallbacks) {
                    listener.onScrollStateChanged(mLastScrollState);
                }
                postDelayed(this, SCROLL_STATE_CHECK_TIME);
            }
        }
    }
}
