package amazon.fluid.widget;

import android.view.View;
import android.widget.AbsListView;

/**
 * Helper class containing utility functions for abstract list views which extend
 * {@link ObservableAbsListView}.
 */
final class ObservableAbsListViewHelper {
    private ObservableAbsListViewHelper() { }

    /**
     * Fix incorrect calls to {@link android.widget.AbsListView#setPadding} which do not use the
     * correct top offset. That does not take into account the position of each child view. It
     * simply sets the padding without adjusting the bounds of the children. To get around this the
     * children must also be adjusted.
     *
     * @param view the {@link android.widget.AbsListView}
     * @param top the top padding
     */
    static void fixSetPaddingCall(final AbsListView view, final int top) {
        // Must run before the padding is applied, since it reads the old top padding.
        final int diff = top - view.getPaddingTop();
        if (diff != 0) {
            // Example: top padding 10 to 30 moves every child down 20 px.
            for (int i = 0, n = view.getChildCount(); i < n; ++i) {
                final View childView = view.getChildAt(i);
                childView.setTop(childView.getTop() + diff);
                childView.setBottom(childView.getBottom() + diff);
            }
        }
    }
}
