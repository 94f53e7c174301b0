package amazon.fluid.widget;

/**
 * Receives the scroll state of an observable scrolling view, using the
 * {@link android.widget.AbsListView.OnScrollListener} SCROLL_STATE_* values.
 */
public interface ScrollStateChangeListener {

    void onScrollStateChanged(int scrollState);
}
