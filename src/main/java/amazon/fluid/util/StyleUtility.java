package amazon.fluid.util;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Provides utility methods to style UI components.
 */
public final class StyleUtility {

    private static final boolean SCALE = false;

    private static final int DECORATION_TAG = R.id.f_recycler_grid_style_tag;
    private static final int PREV_LEFT_PADDING_TAG =
            R.id.f_recycler_grid_style_previous_left_padding_tag;
    private static final int PREV_RIGHT_PADDING_TAG =
            R.id.f_recycler_grid_style_previous_right_padding_tag;

    private StyleUtility() {
    }

    /**
     * Styles an application-shared {@link SwipeRefreshLayout} instance with default values.
     *
     * @param swipeRefreshLayout A {@code SwipeRefreshLayout} instance.
     */
    public static void style(SwipeRefreshLayout swipeRefreshLayout) {
        Context context = swipeRefreshLayout.getContext();
        // Colors fall back to light gray and the background to a gray resource when the style
        // leaves them unset.
        TypedArray attrs = context.obtainStyledAttributes(null, R.styleable.f_SwipeRefresh,
                R.attr.f_swipeRefreshStyle, 0);
        int first = attrs.getColor(R.styleable.f_SwipeRefresh_f_refresh_first_color, Color.LTGRAY);
        int second =
                attrs.getColor(R.styleable.f_SwipeRefresh_f_refresh_second_color, Color.LTGRAY);
        int third =
                attrs.getColor(R.styleable.f_SwipeRefresh_f_refresh_third_color, Color.LTGRAY);
        int fourth =
                attrs.getColor(R.styleable.f_SwipeRefresh_f_refresh_fourth_color, Color.LTGRAY);
        int progressBackground =
                attrs.getResourceId(
                        R.styleable.f_SwipeRefresh_f_processBackground,
                        R.color.f_gray_50);
        int distanceToTrigger =
                attrs.getDimensionPixelSize(
                        R.styleable.f_SwipeRefresh_f_distanceToTriggerSync,
                        0);
        int retractedOffsetTop =
                attrs.getDimensionPixelSize(
                        R.styleable.f_SwipeRefresh_f_startOffset,
                        0);
        int refreshOffsetTop =
                attrs.getDimensionPixelSize(
                        R.styleable.f_SwipeRefresh_f_endOffset,
                        0);
        // All attribute reads must happen before recycle().
        attrs.recycle();

        swipeRefreshLayout.setColorSchemeColors(first, second, third, fourth);
        // This is a color resource id, not a resolved color value.
        swipeRefreshLayout.setProgressBackgroundColor(progressBackground);

        // Set the distance to trigger if there is any.
        if (distanceToTrigger > 0) {
            swipeRefreshLayout.setDistanceToTriggerSync(distanceToTrigger);
        }

        // Set the progress view offsets if an end offset is given; scaling is disabled.
        if (refreshOffsetTop > 0) {

            swipeRefreshLayout.setProgressViewOffset(
                    SCALE,
                    retractedOffsetTop,
                    refreshOffsetTop);
        }
    }

    /**
     * Styles the specified {@link android.support.v7.widget.RecyclerView} instance with pre-set
     * padding that is suitable for grid contents.
     *
     * @param recyclerView A {@code RecyclerView} instance whose layout manager is a
     * {@link GridLayoutManager}.
     */
    public static void styleGridItems(RecyclerView recyclerView) {

        styleGridItems(recyclerView, false);
    }

    /**
     * Styles the specified {@link android.support.v7.widget.RecyclerView} instance with pre-set
     * padding that is suitable for grid contents.
     *
     * @param recyclerView A {@code RecyclerView} instance whose layout manager is a
     * {@link GridLayoutManager}.
     * @param wide will determine which variable set is used
     */
    public static void styleGridItems(RecyclerView recyclerView, boolean wide) {

        styleGridItems(recyclerView, wide, false);
    }

    /**
     * Styles the specified {@link android.support.v7.widget.RecyclerView} instance with pre-set
     * padding that is suitable for grid contents.
     *
     * @param recyclerView A {@code RecyclerView} instance whose layout manager is a
     * {@link GridLayoutManager}.
     * @param wide will determine which variable set is used
     * @param scaleOnWide Scale the padding on the wide version of the decoration
     */
    public static void styleGridItems(RecyclerView recyclerView, boolean wide,
                                      boolean scaleOnWide) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {

            // Remove existing decorations first
            Context c = recyclerView.getContext();
            // Removing first restores the padding saved by any earlier call. That way repeated
            // styling does not stack decorations, and the padding saved below is the caller's, not
            // a styled value.
            removeGridStyling(recyclerView);

            Resources r = c.getResources();
            // Get base offsets first
            int colCount = 0;
            int gridItemWidth = 0;
            int gridHoriMargins = 0;
            if (wide) {
                colCount = r.getInteger(R.integer.f_grid_item_num_columns_wide);
                gridItemWidth = r.getDimensionPixelSize(R.dimen.f_grid_item_wide_width);
                gridHoriMargins = r.getDimensionPixelSize(R.dimen.f_grid_horizontal_margins_wide_item);
            } else {
                colCount = r.getInteger(R.integer.f_grid_item_num_columns);
                gridItemWidth = r.getDimensionPixelSize(R.dimen.f_grid_item_standard_width);
                gridHoriMargins = r.getDimensionPixelSize(R.dimen.f_grid_horizontal_margins);
            }

            int padding;
            // Columns are dropped until the leftover width covers both outer margins. At least one
            // column always remains.
            int extraSpace = r.getDisplayMetrics().widthPixels - colCount * gridItemWidth;

            while (colCount > 1 && extraSpace - 2 * gridHoriMargins < 0) {

                colCount--;
                extraSpace = r.getDisplayMetrics().widthPixels - colCount * gridItemWidth;
            }

            RecyclerViewGridSpacingDecoration decorator;

            if (colCount > 1) {

                // The leftover space beyond the margins is split into gaps between columns. For
                // example, width 1080, 4 columns of 240 and margins 40 give extraSpace 120,
                // spacing (120 - 80) / 6 = 6 (integer division) and padding 40 - 6 = 34.
                int idealHoriSpacing = (extraSpace - gridHoriMargins * 2) / (2 * (colCount - 1));
                padding = gridHoriMargins - idealHoriSpacing;
                decorator = new RecyclerViewGridSpacingDecoration(wide,
                        idealHoriSpacing, scaleOnWide);
            } else {

                // With a single column, half the leftover width on each side centers it.
                padding = extraSpace / 2;
                decorator = new RecyclerViewGridSpacingDecoration(wide, 0, scaleOnWide);
            }

            int prevLeftPadding = recyclerView.getPaddingLeft();
            int prevRightPadding = recyclerView.getPaddingRight();

            // Set padding, add decorations, and save the previous set decorations and values.
            recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding,
                    recyclerView.getPaddingBottom());

            recyclerView.addItemDecoration(decorator);
            // These tags are what removeGridStyling reads to undo this call.
            recyclerView.setTag(DECORATION_TAG, decorator);
            recyclerView.setTag(PREV_LEFT_PADDING_TAG, Integer.valueOf(prevLeftPadding));
            recyclerView.setTag(PREV_RIGHT_PADDING_TAG, Integer.valueOf(prevRightPadding));

            ((GridLayoutManager)lm).setSpanCount(colCount);
        }
    }

    /**
     * Removes the grid styling decoration from the specified
     * {@link android.support.v7.widget.RecyclerView} instance and restores its previous padding.
     *
     * @param recyclerView A {@code RecyclerView} instance. This instance must have been passed in
     * a previous
     * {@link #styleGridItems(android.support.v7.widget.RecyclerView)} call.
     */
    public static void removeGridStyling(RecyclerView recyclerView) {
        Object prevDecoration = recyclerView.getTag(DECORATION_TAG);
        // Without a saved decoration nothing is restored, so padding is only reset on views styled
        // by styleGridItems.
        if (prevDecoration != null && prevDecoration instanceof RecyclerView.ItemDecoration) {

            recyclerView.removeItemDecoration((RecyclerView.ItemDecoration) prevDecoration);
            // Set padding
            Object prevLeft = recyclerView.getTag(PREV_LEFT_PADDING_TAG);
            Object prevRight = recyclerView.getTag(PREV_RIGHT_PADDING_TAG);

            int aLeft = recyclerView.getPaddingLeft();
            int aRight = recyclerView.getPaddingRight();

            // A missing saved value leaves that side's current padding unchanged.
            if (prevLeft != null) aLeft = ((Integer) prevLeft).intValue();
            if (prevRight != null) aRight = ((Integer) prevRight).intValue();

            recyclerView.setPadding(aLeft, recyclerView.getPaddingTop(), aRight,
                    recyclerView.getPaddingBottom());
        }
    }
}
