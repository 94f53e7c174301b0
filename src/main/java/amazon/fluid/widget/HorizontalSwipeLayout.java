/*
 * Frame layout that hands the building of its swipe action views to a start delegate and an end
 * delegate, passing itself as the parent. Each create method needs its delegate set first and
 * throws IllegalArgumentException otherwise.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class HorizontalSwipeLayout extends FrameLayout {

    private SwipeLayoutDelegate mStartLayoutDelegate;
    private SwipeLayoutDelegate mEndLayoutDelegate;

    public HorizontalSwipeLayout(Context context) {
        super(context);
    }

    public HorizontalSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whatever view the start delegate returns is passed back unchanged to the caller.
     */
    View createStartActionsView(List<SwipeAction> actions) {
        if (mStartLayoutDelegate == null) {
            throw new IllegalArgumentException("Start delegate cannot be null if start " +
                    "actions are used");
        }

        return mStartLayoutDelegate.addStartActions(actions, this);
    }

    /**
     * Creates the end actions view through the end layout delegate.
     */
    View createEndActionsView(List<SwipeAction> actions) {
        if (mEndLayoutDelegate == null) {
            throw new IllegalArgumentException("End delegate cannot be null if end actions are used");
        }

        return mEndLayoutDelegate.addEndActions(actions, this);
    }

    /**
     * Either delegate can be replaced, or cleared with null, at any time; only a later create call
     * notices the change.
     */
    void setStartLayoutDelegate(SwipeLayoutDelegate startLayoutDelegate) {
        this.mStartLayoutDelegate = startLayoutDelegate;
    }

    void setEndLayoutDelegate(SwipeLayoutDelegate endLayoutDelegate) {
        this.mEndLayoutDelegate = endLayoutDelegate;
    }
}
