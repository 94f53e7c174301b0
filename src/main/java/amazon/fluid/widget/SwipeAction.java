package amazon.fluid.widget;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;

/**
 * One action offered when an item is swiped: shown with its label, icon and background color behind
 * the item, and run when chosen.
 */
public class SwipeAction {

    /**
     * Runs the action for an item.
     */
    public interface OnActionListener {
        void onAction(SwipeAction action);
    }

    private final int mId;
    private final CharSequence mLabel;
    private final int mIconResId;
    private final int mBackgroundColor;
    private final OnActionListener mListener;

    /**
     * @param id a resource id naming the action, also used as its accessibility action id
     * @param iconResId the icon, or 0 for none
     */
    public SwipeAction(@IdRes int id, CharSequence label, @DrawableRes int iconResId,
                       @ColorInt int backgroundColor, OnActionListener listener) {
        mId = id;
        mLabel = label;
        mIconResId = iconResId;
        mBackgroundColor = backgroundColor;
        mListener = listener;
    }

    public int getId() {
        return mId;
    }

    public CharSequence getLabel() {
        return mLabel;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void perform() {
        if (mListener != null) {
            mListener.onAction(this);
        }
    }
}
