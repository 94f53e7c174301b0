package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * {@link GridView} which will send notifications to {@link ScrollChangeListener} and
 * {@link ScrollStateChangeListener} callbacks when the grid scrolls or the scroll state
 * changes (e.g., to or from a scrolling/fling state). If only notification of scroll states is
 * needed the grid may be constructed using {@link ObservableAbsListView}.
 *
 * This grid view also allows for the use of an {@link android.widget.AbsListView.OnScrollListener}.
 */
public class ObservableGridView extends GridView implements ObservableAbsListView {
    /**
     * Created by a field initializer, so it exists before the constructor installs the internal
     * listener.
     */
    private final AbsListViewScrollObserverDelegate mDelegate = new AbsListViewScrollObserverDelegate(this);
    private OnScrollListener mUserScrollListener;

    /**
     * Constructor for {@link ObservableGridView}.
     *
     * @param context The context for the view
     */
    public ObservableGridView(final Context context) {
        this(context, null);
    }

    /**
     * Constructor for {@link ObservableGridView}.
     *
     * @param context The context for the view
     * @param attrs   The view attributes to apply
     */
    public ObservableGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The internal listener goes to the superclass directly; the override below only records
        // the caller's listener, so the internal one is never replaced.
        super.setOnScrollListener(mScrollAndStateListener);
    }

    /**
     * Sets a scroll listener.
     *
     * This will receive callbacks along with the delegate, which is an internal listener.
     *
     * @param listener The scroll listener to add.
     */
    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        // Holds a single caller listener; null removes it. The delegate keeps receiving state
        // changes either way.
        mUserScrollListener = listener;
    }

    @Override
    public void addScrollChangeListener(final ScrollChangeListener callback) {
        mDelegate.addScrollChangeListener(callback);
    }

    @Override
    public void removeScrollChangeListener(final ScrollChangeListener callback) {
        mDelegate.removeScrollChangeListener(callback);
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
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The delegate sees the change after the superclass has applied it.
        mDelegate.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mDelegate.onLayout(changed, left, top, right, bottom);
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

    /**
     * Internal listener for the delegate to get callbacks sent to the current listener.
     */
    private final OnScrollListener mScrollAndStateListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            // The delegate learns of the state before the caller's listener does.
            mDelegate.reportScrollState(scrollState);
            if (mUserScrollListener != null) {
                mUserScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                             final int totalItemCount) {
            // Item-level scroll events go only to the caller; the delegate tracks position through
            // onScrollChanged and onLayout.
            if (mUserScrollListener != null) {
                mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

}
