/*
 * Forwards the controller's scrolling-container callbacks to a list-view delegate, which is
 * created with this controller.
 */
package amazon.fluid.widget;

/**
 * Hidable view controller for ListView hierarchies.
 */
public class ListViewHidableViewController extends HidableViewController<ObservableListView> {
    private final AbsListViewHidableViewDelegate<ObservableListView> mDelegate;

    public ListViewHidableViewController() {
        mDelegate = new AbsListViewHidableViewDelegate<ObservableListView>(this);
    }

    @Override
    public void onSetScrollingContainer() {
        // Casts the inherited scrolling view.
        mDelegate.onSetScrollingContainer((ObservableListView) mScrollingView);
    }

    @Override
    public void onScrollingContainerRemoved(ObservableListView container) {
        mDelegate.onScrollingContainerRemoved(container);
    }

    @Override
    public void adjustScrollPosition() {
        mDelegate.adjustScrollPosition();
    }
}
