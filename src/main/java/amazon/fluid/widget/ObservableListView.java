package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * {@link ListView} which will send notifications to {@link ScrollChangeListener} and
 * {@link ScrollStateChangeListener} callbacks when the list scrolls or the scroll state changes
 * (e.g., to or from a scrolling/fling state). If only notification of scroll states is needed the
 * list may be constructed using {@link ObservableAbsListView}.
 *
 * This list view also allows for the use of an
 * {@link android.widget.AbsListView.OnScrollListener}.
 */
public class ObservableListView extends ListView implements ObservableAbsListView {
    /**
     * Same value as ObservableAbsListView.UNKNOWN_DISTANCE.
     */
    public static final int UNKNOWN_DISTANCE = -1;
    /**
     * Ensures child layout-change listeners are attached once, at the first layout.
     */
    private boolean mSetSizeChangeListeners;
    /**
     * Set when a child resizes; cleared after exactly one onScrollChanged is withheld from the
     * delegate.
     */
    private boolean mIgnoreNextScroll;
    private OnScrollListener mUserSetScrollListener;
    /**
     * Reads mDelegate only when called back; it is installed only after the constructor assigns
     * the delegate.
     */
    private final OnScrollListener mStateChangeScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            mDelegate.reportScrollState(scrollState);
            if (mUserSetScrollListener != null) {
                mUserSetScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                             final int totalItemCount) {
            if (mUserSetScrollListener != null) {
                mUserSetScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    private final AbsListViewScrollObserverDelegate mDelegate;

    /**
     * Constructor for {@link ObservableListView}.
     *
     * @param context The context for the view
     */
    public ObservableListView(final Context context) {
        this(context, null);
    }

    /**
     * Constructor for {@link ObservableListView}.
     *
     * @param context The context for the view
     * @param attrs   The view attributes to apply
     */
    public ObservableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Created before the internal listener is installed, since that listener calls into it.
        mDelegate = new AbsListViewScrollObserverDelegate(this);

        // The override of setOnScrollListener only records a listener, so the superclass call is
        // needed to install the internal one.
        super.setOnScrollListener(mStateChangeScrollListener);
    }

    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        // Replaces any earlier caller listener; null removes it.
        mUserSetScrollListener = listener;
    }

    @Override
    public void addScrollChangeListener(final ScrollChangeListener callback) {
        mDelegate.addScrollChangeListener(callback);
    }

    @Override
    public void addScrollStateChangeListener(final ScrollStateChangeListener callback) {
        mDelegate.addScrollStateChangeListener(callback);
    }

    @Override
    public void removeScrollStateChangeListener(final ScrollStateChangeListener callback) {
        mDelegate.removeScrollStateChangeListener(callback);
    }

    @Override
    public void removeScrollChangeListener(final ScrollChangeListener callback) {
        mDelegate.removeScrollChangeListener(callback);
    }

    @Override
    protected void onScrollChanged(final int left, final int top, final int oldLeft, final int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (!mIgnoreNextScroll) {
            mDelegate.onScrollChanged(left, top, oldLeft, oldTop);
        } else {
            // Cached values are incorrect, so just ignore this one scroll callback.
            mIgnoreNextScroll = false;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        final boolean result = super.onKeyDown(keyCode, event);
        // Re-lays out the children after the key is handled, for up and down key presses other
        // than ACTION_UP.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                layoutChildren();
            }
        }
        return result;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mDelegate.onLayout(changed, left, top, right, bottom);

        // Only children present at the first layout get a listener; views added to the list later
        // do not.
        if (!mSetSizeChangeListeners) {
            for (int i = 0; i < getChildCount(); ++i) {
                getChildAt(i).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(final View ignored, final int left, final int top, final int right,
                                               final int bottom, final int oldLeft, final int oldTop, final int oldRight,
                                               final int oldBottom) {
                        // If the view height has changed, but the top remains the same the view has
                        // changed size. This can happen when elements above it are expanding or
                        // collapsing, which can cause items to move position despite the scroll
                        // position remaining the same. This change needs to be considered so that
                        // the change does not interfere with fling calculations or perceived scroll
                        // position (for calculating velocity and distance between samples).
                        if (top - oldTop != bottom - oldBottom) {
                            // Change in view size detected adjust scroll positions.
                            mIgnoreNextScroll = true;
                            // Example: top 0 to 0 with bottom 100 to 140 is a resize and lands
                            // here; top 0 to 20 with bottom 100 to 120 is a plain move and does
                            // not.
                            mDelegate.updateTrackingView();
                        }
                    }
                });
            }
            mSetSizeChangeListeners = true;
        }
    }

    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        // Children are shifted before super.setPadding changes the padding they are measured from.
        ObservableAbsListViewHelper.fixSetPaddingCall(this, top);
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public int getDistanceFromTop() {
        return mDelegate.getDistanceFromTop();
    }
}
