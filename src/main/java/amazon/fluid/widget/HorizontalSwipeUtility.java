/*
 * Attaches horizontal swipe handling to a RecyclerView. It stores start and end strategies on one
 * lazily created SwipeListener and registers an item touch listener built around it. The same
 * listener later supplies the strategies' actions to new accessibility delegates, and its current
 * delegate for dismissing a leave-behind.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public class HorizontalSwipeUtility {
    private static final boolean DEBUG = Boolean.FALSE;

    private static final String TAG = HorizontalSwipeUtility.class.getName();

    /**
     * Stays null until a strategy with non-null actions is set.
     */
    SwipeListener mSwipeListener;

    public void setup(RecyclerView list, SwipeStrategy startStrategy, SwipeStrategy endStrategy) {
        if (startStrategy != null) {
            setStartStrategy(startStrategy, list.getContext());
        }

        if (endStrategy != null) {
            setEndStrategy(endStrategy, list.getContext());
        }

        // Runs after the strategies are stored so the touch listener gets the populated
        // SwipeListener; with no usable strategy it is given null.
        addOnItemTouchListener(list);
    }

    /**
     * Each call returns a new delegate holding the start actions, then the end actions; with no
     * listener it holds none.
     */
    public SwipeAccessibilityDelegate createSwipeAccessibilityDelegate() {
        SwipeAccessibilityDelegate swipeDelegate = new SwipeAccessibilityDelegate();
        if (mSwipeListener != null) {
            if (mSwipeListener.getStartStrategy() != null ) {
                swipeDelegate.addAccessibilityActions(mSwipeListener.getStartStrategy().getActions());
            }

            SwipeStrategy swipeActionStrategy = mSwipeListener.getEndStrategy();
            if (swipeActionStrategy != null) {
                swipeDelegate.addAccessibilityActions(swipeActionStrategy.getActions());
            }
        }

        return swipeDelegate;
    }

    public void dismissVisibleAction() {
        if (mSwipeListener != null) {
            // Only a leave-behind delegate has something to dismiss; any other current delegate is
            // ignored.
            if (mSwipeListener.mCurrentDelegate != null && mSwipeListener.mCurrentDelegate
                    instanceof SwipeLeaveBehindDelegate) {
                ((SwipeLeaveBehindDelegate) mSwipeListener.mCurrentDelegate).dismissLeaveBehind();
            }
        }
    }

    private void addOnItemTouchListener(RecyclerView list) {
        list.addOnItemTouchListener(new OnItemSwipeListener(mSwipeListener));
    }

    void setStartStrategy(SwipeStrategy startStrategy, Context context) {
        // A strategy without actions is skipped and creates no listener.
        if (startStrategy.getActions() != null) {
            SwipeListener listener = getSwipeListener(context);
            listener.setStartStrategy(startStrategy);
            if (DEBUG) Log.d(TAG, "createEndAccessibilityActions: start strategy is using " +
                    "SwipeActionListener");
        }
    }

    void setEndStrategy(SwipeStrategy endStrategy, Context context) {
        if (endStrategy.getActions() != null) {
            SwipeListener listener = getSwipeListener(context);
            listener.setEndStrategy(endStrategy);
            if (DEBUG) Log.d(TAG, "createEndAccessibilityActions: start strategy is using " +
                    "SwipeActionListener");
        }
    }

    SwipeListener getSwipeListener(Context context) {
        if (mSwipeListener == null) {
            mSwipeListener = new SwipeListener(context);
        }

        return mSwipeListener;
    }
}
