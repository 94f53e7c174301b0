/*
 * Drives a HidableViewController from an ObservableWebView's scroll events. Once a scrolling
 * container is set, it registers for scroll position and scroll state, and removes itself when the
 * container is removed. Each scroll update first sets the web view's top padding to the hidable
 * view's visible height, then passes the vertical delta to onScrollBy. The hidable view and max
 * hide distance are also forwarded to the web view.
 */
package amazon.fluid.widget;

import android.util.Log;
import android.view.View;

/**
 * A HidableViewController for use within a WebView.  It is able to automatically
 * take care of listening on scroll updates.
 */
public class WebViewHidableViewController extends HidableViewController<ObservableWebView>
        implements ScrollChangeListener, ScrollStateChangeListener {
    private static final String LOG_TAG = WebViewHidableViewController.class.getName();
    /**
     * Compile-time false, so the debug log calls never run.
     */
    private static final boolean DEBUG = false;

    @Override
    public void onSetScrollingContainer() {
        // Without a container nothing is registered and the call returns quietly.
        if (mScrollingView == null) {
            if (DEBUG) {
                Log.d(LOG_TAG, "You must set the scrollingContainer before calling onSetScrollingContainer");
            }
            return;
        }

        mScrollingView.addScrollChangeListener(this);
        mScrollingView.addScrollStateChangeListener(this);
    }

    @Override
    public void onScrollingContainerRemoved(ObservableWebView removedView) {
        if (mScrollingView == null) {
            if (DEBUG) {
                Log.d(LOG_TAG, "You must set the scrollingContainer before trying to remove the ScrollingContainer");
            }
            return;
        }

        // Listeners come off the current mScrollingView; removedView is not used.
        mScrollingView.removeScrollChangeListener(this);
        mScrollingView.removeScrollStateChangeListener(this);
    }

    @Override
    public void setHidableView(View view) {
        super.setHidableView(view);
        // The superclass still records the view; forwarding needs both the view and a container.
        if (view == null || mScrollingView == null) {
            return;
        }

        // Keep the view on top while scrolling if it is still visible
        mScrollingView.setHidingView(view);
    }

    @Override
    public void setMaxHideDistance(int maxHideDistance) {
        super.setMaxHideDistance(maxHideDistance);
        // The web view receives the same distance the controller stores.
        mScrollingView.updateMaxHideDistance(maxHideDistance);
    }

    @Override
    public void setMaxHideDistance(View maxHideDistanceView) {
        super.setMaxHideDistance(maxHideDistanceView);
        int maxHideDistance = getMaxHideDistance();
        // -1 means the distance is taken from the hidable view's height.
        if (maxHideDistance == -1) {
            // Measured with unspecified specs only when not yet measured, so the natural height
            // becomes the hide distance.
            if (mHidableView.getMeasuredHeight() == 0) {
                // only remeasure if the height isn't yet set
                mHidableView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            maxHideDistance = mHidableView.getMeasuredHeight();
        }
        mScrollingView.updateMaxHideDistance(maxHideDistance);
    }

    @Override
    public void onScrollChanged(int l, int t) {
        if (mHidableView == null) {
            return;
        }
        // Padding is set before onScrollBy handles t, the vertical scroll delta.
        setScrollingViewPaddingTop(getHidableViewVisibleHeight());
        onScrollBy(t);
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // State 0 marks a finished scroll; only a debug log follows.
        if (mSnapToPlace && newState == 0) {
            if (DEBUG) {
                Log.d(LOG_TAG, "Scroll finished and we should animate the snapDown");
            }
        }
    }
}
