package amazon.fluid.widget;

import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Delegate that mimics the ObservableAbsListView and tracks when a scroll event occurs in a WebView.  Will notify observers
 * registered via addScrollChangeListener when the scroll position changes, and also accounts for changes of the WebView's
 * top position that do not result in the page actually scrolling.
 */
class WebViewScrollObserverDelegate implements ObservableAbsListView {

    /**
     * mCurrScrollY is the scrollY of the last notification. mPrevPadding is the WebView top seen
     * last.
     */
    private int mCurrScrollY;
    private int mPrevPadding;
    /**
     * Until the first layout, scrolls are not reported and the baseline is not moved. Scroll from
     * that time is included in the first delta after layout.
     */
    private boolean mHadFirstLayout;
    private final ArrayList<ScrollChangeListener> mCallbacks = new ArrayList<ScrollChangeListener>();
    private final ArrayList<ScrollStateChangeListener> mStateCallbacks = new ArrayList<ScrollStateChangeListener>();
    private final WebView mWebView;

    /**
     * Create the new delegate for the given WebView.
     * @param webView
     */
    WebViewScrollObserverDelegate(WebView webView) {
        mWebView = webView;
        mCurrScrollY = mWebView.getScrollY();
    }

    /**
     * Add a listener that will get called when the container scrolls, or gains/loses padding.
     * @param listener
     */
    public void addScrollChangeListener(ScrollChangeListener listener) {
        // A duplicate listener is ignored, so each listener is notified once per event.
        if (!mCallbacks.contains(listener)) {
            mCallbacks.add(listener);
        }
    }

    /**
     * Remove the listener from the callback list.
     * @param key
     */
    public void removeScrollChangeListener(ScrollChangeListener key) {
        if (mCallbacks.contains(key)) {
            mCallbacks.remove(key);
        }
    }

    /**
     * Add a listener that will get called when the scrolling starts or stops.
     * @param listener
     */
    public void addScrollStateChangeListener(ScrollStateChangeListener listener) {
        if (!mStateCallbacks.contains(listener)) {
            mStateCallbacks.add(listener);
        }
    }

    /**
     * Remove the scroll state listener from the callback list
     * @param key
     */
    public void removeScrollStateChangeListener(ScrollStateChangeListener key) {
        if (mStateCallbacks.contains(key)) {
            mStateCallbacks.remove(key);
        }
    }

    /**
     * Called when the WebView scrolls; notifies the listeners once the first layout has happened.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Events before the first layout are dropped.
        if (!mHadFirstLayout) {
            return;
        }

        computeScrollChangeAndNotify();
    }

    /**
     * Sets the current scroll position, for example when the page the user is on has changed, so that
     * later change notifications are computed from the new scrollY.
     */
    void updateCurrentScroll(int newScrollY) {
        // Resetting both baselines keeps the jump to the new position out of the next delta.
        mCurrScrollY = newScrollY;
        mPrevPadding = mWebView.getTop();
    }

    private void computeScrollChangeAndNotify() {
        final int scrollY = mWebView.getScrollY();
        // A drop in the WebView top counts as scrolling down. For example, top 100 -> 80 and
        // scrollY 200 -> 230 give 20 + 30 = 50.
        final int scrollYDelta = mPrevPadding - mWebView.getTop() + (scrollY - mCurrScrollY);

        // Top is re-read before listeners run, but scrollY is re-read after them. A scroll made by
        // a listener is absorbed, while a top change made by a listener shows up in the next
        // delta.
        mPrevPadding = mWebView.getTop();

        // Only vertical movement is tracked; the x delta is always 0.
        notifyListeners(0, scrollYDelta);
    }

    /**
     * Notifies all scroll change listeners of the given scroll deltas.
     * @param scrollXDelta
     * @param scrollYDelta
     */
    private void notifyListeners(int scrollXDelta, int scrollYDelta) {
        // For-each over an ArrayList: adding or removing listeners inside a callback throws
        // ConcurrentModificationException.
        for (ScrollChangeListener listener : mCallbacks) {
            listener.onScrollChanged(scrollXDelta, scrollYDelta);
        }
        mCurrScrollY = mWebView.getScrollY();
    }

    /**
     * Called on layout; scroll changes are only reported after the first layout.
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout arguments are unused; the first layout sets the top baseline.
        if (!mHadFirstLayout) {
            mPrevPadding = mWebView.getTop();
        }
        mHadFirstLayout = true;
    }

    @Override
    public int getDistanceFromTop() {
        return mWebView.getTop();
    }

    /**
     * We use the onScrollChanged approximation in this class and as such don't really have a way to differentiate
     * between actually scrolling and starting to scroll. So let the use of the class tell us what state the scroll
     * is in.
     * @param newState
     */
    public void notifyScrollStateListeners(int newState) {
        for (ScrollStateChangeListener listener : mStateCallbacks) {
            listener.onScrollStateChanged(newState);
        }
    }
}
