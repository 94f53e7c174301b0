package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Builds the row of action views that a swipe reveals behind an item's content, at the start or
 * the end of the item. Each action view shows its label and icon on its color and runs the action
 * when clicked.
 */
class SwipeLayoutDelegate {
    private final SwipeDelegate mOwner;
    /** One action filling the item, or a row of actions as wide as their contents. */
    private final boolean mFillWidth;

    SwipeLayoutDelegate(SwipeDelegate owner, boolean fillWidth) {
        mOwner = owner;
        mFillWidth = fillWidth;
    }

    View addStartActions(List<SwipeAction> actions, HorizontalSwipeLayout parent) {
        return addActions(actions, parent, getStartViewId(), Gravity.START);
    }

    View addEndActions(List<SwipeAction> actions, HorizontalSwipeLayout parent) {
        return addActions(actions, parent, getEndViewId(), Gravity.END);
    }

    int getStartViewId() {
        return R.id.f_swipe_start_actions;
    }

    int getEndViewId() {
        return R.id.f_swipe_end_actions;
    }

    private View addActions(List<SwipeAction> actions, HorizontalSwipeLayout parent, int id, int gravity) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setId(id);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        for (final SwipeAction action : actions) {
            TextView view = new TextView(context);
            view.setText(action.getLabel());
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(action.getIconResId(), 0, 0, 0);
            view.setCompoundDrawablePadding(padding / 2);
            view.setBackgroundColor(action.getBackgroundColor());
            view.setGravity(Gravity.CENTER_VERTICAL | gravity);
            view.setPadding(padding, 0, padding, 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.perform();
                    mOwner.onActionPerformed();
                }
            });
            row.addView(view, new LinearLayout.LayoutParams(
                    mFillWidth ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, mFillWidth ? 1 : 0));
        }
        row.setVisibility(View.GONE);
        // Index 0 keeps the row behind the item's content.
        parent.addView(row, 0, new FrameLayout.LayoutParams(
                mFillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return row;
    }
}
