package amazon.fluid.widget;

import amazon.fluid.util.BackgroundUtil;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A {@link android.support.v7.widget.RecyclerView.ViewHolder} class that provides a touch/selected/focused animation
 * on list items by making the item view focusable and giving it the selectable item background.
 */

public class SelectableViewHolder extends RecyclerView.ViewHolder {

    /**
     * Runs after super() so the item view gets focus and the ripple background before the holder
     * is used.
     */
    public SelectableViewHolder(View itemView) {
        super(itemView);
        setSelectable(itemView);
    }

    /**
     * Makes the view focusable and sets the theme's selectable item background on it, if there is one.
     *
     * @param view the view to make selectable
     * @see android.R.attr#selectableItemBackground
     * @see android.view.View#setFocusable(boolean)
     */
    public static void setSelectable(View view) {
        view.setFocusable(true);
        int[] attrsArray = {android.R.attr.selectableItemBackground};
        // The attribute is resolved against the view's context theme, so each theme can supply its
        // own background.
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrsArray);
        Drawable rippleDrawable;
        rippleDrawable = typedArray.getDrawable(0);
        // The drawable is already read, so the array can be recycled before it is used.
        typedArray.recycle();
        // A theme without the attribute yields null; the view stays focusable but keeps its
        // current background.
        if (rippleDrawable != null) {
            BackgroundUtil.setBackground(view, rippleDrawable);
        }
    }
}
