/*
 * A WebView that hands scroll positions, layout passes and listener registration to a
 * WebViewScrollObserverDelegate, and reports an idle scroll state once scrolling settles after a
 * touch ends. Padding set on it is zeroed on the view and moved to the parent, while its padding
 * getters report the stored values. A global layout listener tracks the parent's top padding,
 * which onScrollChanged compares with the max hide distance to decide whether to forward a scroll.
 * updateMaxHideDistance and setHidingView supply the values that onOverScrolled reads.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

public class ObservableWebView extends WebView implements
        ObservableAbsListView {
    /**
     * Padding requested through setPadding, applied to the parent and returned by the padding
     * getters.
     */
    private final Rect mPadding = new Rect();
    /**
     * When true and scrollY is non-negative, scroll changes are forwarded. The layout listener
     * clears it whenever the parent's top padding changes, and onLayout, onOverScrolled and
     * ignoreNextScroll set it again.
     */
    private boolean mIgnoreNextScroll;
    /**
     * Parent top padding as last seen by the global layout listener.
     */
    private int mPaddingTop;
    private int mPrevPaddingTop;
    /**
     * Zero until updateMaxHideDistance is called, so a non-negative parent padding alone never
     * passes the check in onScrollChanged.
     */
    private int mMaxHideDistance;

    /**
     * Both the polling interval and the quiet time, in milliseconds, that must pass after the last
     * scroll change before idle is reported.
     */
    private static final int SCROLL_STATE_RUNNABLE_TIME = 10;
    /**
     * Time of the latest scroll change, reset to -1 once idle has been reported.
     */
    private long mLastScrollTime = -1;

    private final WebViewScrollObserverDelegate mDelegate;
    private View mHidingView;

    public ObservableWebView(Context context) {
        this(context, null);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableWebView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mDelegate = new WebViewScrollObserverDelegate(this);
        getViewTreeObserver().addOnGlobalLayoutListener(
                mGlobalLayoutListener);
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View parent = (View)getParent();
            if (parent != null) {
                if (mPaddingTop != parent.getPaddingTop()) {
                    mIgnoreNextScroll = false;
                }
                mPaddingTop = parent.getPaddingTop();
            }
        }
    };

    private class ScrollEndNotifier implements Runnable {
        @Override
        public void run() {
            final long currentMillis = System.currentTimeMillis();
            // For example, a last scroll at 1000 and a run at 1008 gives 8, which is not above 10,
            // so the notifier reposts. A run at 1018 gives 18 and reports idle. While the time is
            // -1 it keeps reposting until a scroll occurs.
            if ((mLastScrollTime != -1)
                    && ((currentMillis - mLastScrollTime) > SCROLL_STATE_RUNNABLE_TIME)) {
                mDelegate.notifyScrollStateListeners(RecyclerView.SCROLL_STATE_IDLE);
                mLastScrollTime = -1;
            } else {
                ObservableWebView.this.postDelayed(this, SCROLL_STATE_RUNNABLE_TIME);
            }
        }
    }

    private final ScrollEndNotifier mScrollEndNotifier = new ScrollEndNotifier();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Dropping any pending notifier first keeps a single polling chain running per touch
            // release.
            removeCallbacks(mScrollEndNotifier);
            postDelayed(mScrollEndNotifier, SCROLL_STATE_RUNNABLE_TIME);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void addScrollChangeListener(ScrollChangeListener l) {
        mDelegate.addScrollChangeListener(l);
    }

    @Override
    public void removeScrollChangeListener(ScrollChangeListener l) {
        mDelegate.removeScrollChangeListener(l);
    }

    @Override
    public void addScrollStateChangeListener(ScrollStateChangeListener
            l) {
        mDelegate.addScrollStateChangeListener(l);
    }

    @Override
    public void removeScrollStateChangeListener(ScrollStateChangeListener
            l) {
        mDelegate.removeScrollStateChangeListener(l);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // && binds tighter than ||, so this reads (flag and scrollY >= 0) or padding below max.
        // With parent padding 0 and max 100 every scroll is forwarded. With padding 100 and max
        // 100, only a scroll after the flag was set is forwarded.
        if (mIgnoreNextScroll && getScrollY() >= 0 || mPaddingTop < mMaxHideDistance) {
            mIgnoreNextScroll = true;
            mDelegate.onScrollChanged(l, t, oldl, oldt);
        }
        // Recorded for every scroll change, forwarded or not, so the idle check waits for all
        // movement to stop.
        mLastScrollTime = System.currentTimeMillis();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        mDelegate.updateCurrentScroll(y);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass re-enables forwarding of the next scroll with non-negative scrollY.
        ignoreNextScroll();
        mPrevPaddingTop = ((View) getParent()).getPaddingTop();

        mDelegate.onLayout(changed, l, t, r, b);
    }

    private void fixParentPadding() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // With clipping off, the web content can draw into the parent's padding area as it
            // scrolls.
            parent.setClipToPadding(false);
            parent.setPadding(mPadding.left, mPadding.top, mPadding.right, mPadding.bottom);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The view itself keeps zero padding; the requested values live in mPadding and on the
        // parent.
        super.setPadding(0, 0, 0, 0);
        mPadding.set(left, top, right, bottom);
        fixParentPadding();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent is only reachable once attached, so padding stored earlier is applied here.
        fixParentPadding();
    }

    @Override
    protected void  onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // At the top edge, while the parent's padding is below the max hide distance, the content
        // is nudged down by 1 px and the hiding view is shifted down by 2 px.
        if (scrollY == 0) {
            View parent = (View) getParent();
            if (parent.getPaddingTop() < mMaxHideDistance) {
                scrollBy(0, 1);
                mHidingView.setTranslationY(mHidingView.getTranslationY() + 2);
            }
        }
        ignoreNextScroll();
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public int getPaddingLeft() {
        // Returns the stored padding, not the zero padding actually set on this view.
        return mPadding.left;
    }

    @Override
    public int getPaddingTop() {
        return mPadding.top;
    }

    @Override
    public int getPaddingRight() {
        return mPadding.right;
    }

    @Override
    public int getPaddingBottom() {
        return mPadding.bottom;
    }

    @Override
    public int getDistanceFromTop() {
        return mDelegate.getDistanceFromTop();
    }

    /**
     * Despite its name, setting this flag makes onScrollChanged forward the next scroll with
     * non-negative scrollY, even when the padding test fails.
     */
    void ignoreNextScroll() {
        mIgnoreNextScroll = true;
    }

    void updateMaxHideDistance(int maxHideDistance) {
        mMaxHideDistance = maxHideDistance;
    }

    void setHidingView(View view) {
        mHidingView = view;
    }
}
