/*
 * Positions each visible child at one of nine anchor points inside the padded area. The point is
 * chosen per child by a horizontal and a vertical alignment carried in its own LayoutParams.
 * onMeasure sizes the group to the largest child plus its margins and padding. It then re-measures
 * any child that asked to match an unspecified parent dimension, using that computed size.
 * onLayout places each child from its measured size, margins and anchors only, with no flow
 * between children, so children anchored to the same spot overlap. LayoutParams read the
 * alignments from XML attributes or take them in code, defaulting to left and top.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import java.util.HashSet;

/**
 * A ViewGroup that aligns each child to the left, middle or right and to the top, middle or
 * bottom of its parent.
 */
public class AnchorLayout extends ViewGroup {

    /**
     * Used both to halve the free space when centering and, when added after the halving, to round
     * the result half up to a whole pixel.
     */
    private static final float POINT_FIVE = 0.5f;

    /**
     * Scratch set that is filled and emptied within one onMeasure pass. It holds the children that
     * need a second measure once the group's own size is known.
     */
    private HashSet<View> mReMeasure = new HashSet<View>();

    /**
     * Children may draw into the padding, and setWillNotDraw lets the framework skip this group's
     * own onDraw, since the group draws nothing itself.
     */
    public AnchorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setClipToPadding(false);
        setWillNotDraw(true);
    }

    public AnchorLayout(Context context) {
        this(context, null);
    }

    /**
     * Chains to the three-argument constructor with a defStyle of 0, so no default style attribute
     * is applied.
     */
    public AnchorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each child that is not GONE is measured against the group's own specs, and the widest and
     * tallest results, margins included, set the desired size. A child whose MATCH_PARENT meets an
     * UNSPECIFIED spec has no size to match in that pass, so it is collected and measured again
     * with AT_MOST specs of the final size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                // - Even though we're not bounded in Anchor Layout don't let child take up as much space
                //   as they want. We may have multiple children anchored in the same corner that will need
                //   different space.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

                // The cast holds because checkLayoutParams makes every child carry this class's
                // LayoutParams.
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                maxWidth = Math.max(maxWidth, childWidth);
                maxHeight = Math.max(maxHeight, childHeight);

                // Collects the children's too-small flags so that resolveSizeAndState can report
                // them for the group.
                childState = combineMeasuredStates(childState, child.getMeasuredState());

                // match parent and unspecified are not compatible since they're circular dependent
                if ( ((widthMode == MeasureSpec.UNSPECIFIED) && (lp.width == LayoutParams.MATCH_PARENT)) ||
                        ((heightMode == MeasureSpec.UNSPECIFIED) && (lp.height == LayoutParams.MATCH_PARENT)) ) {
                    mReMeasure.add(child);
                }
            }
        }

        // Calculate desired width and height with padding included.
        final int widthPadding = getPaddingLeft() + getPaddingRight();
        final int heightPadding = getPaddingTop() + getPaddingBottom();
        // Padding is added before comparing with the suggested minimum. For example, a widest
        // child of 120 plus padding of 8 and 8 gives 136, which stands unless the background or
        // minWidth asks for more.
        maxWidth = Math.max(maxWidth + widthPadding, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + heightPadding, getSuggestedMinimumHeight());

        for (View child : mReMeasure) {
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The specs cap at the group's padded size, and measureChildWithMargins then subtracts
            // padding and margins. With maxWidth 136, padding 16 and no margins, a MATCH_PARENT
            // child is measured AT_MOST 120. This second measure does not change maxWidth or
            // maxHeight.
            final int widthSpec = MeasureSpec.makeMeasureSpec(maxWidth,
                    MeasureSpec.AT_MOST);
            final int heightSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST);

            measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }

        // The combined state is shifted into the height position for the height call, as
        // resolveSizeAndState expects for that dimension.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));


        // Be a good citizen. Don't hold onto those view references. Don't leak memory. Since we add
        // views in on measure every left behind view will cause a memory leak otherwise.
        mReMeasure.clear();
    }

    /**
     * Bounds are in the group's own coordinates, so the usable area runs from the left and top
     * padding to the width and height minus the right and bottom padding. Children that are not
     * VISIBLE are skipped here, though INVISIBLE ones were still measured.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        final int parentLeft = getPaddingLeft();
        final int parentRight = r - l - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = b - t - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            int childLeft;
            int childRight;

            // LEFT counts the left margin inward from the padded left edge. RIGHT counts the right
            // margin inward from the padded right edge.
            if (lp.mHorizontalAlign == LayoutParams.Horizontal.LEFT) {
                childLeft = parentLeft + lp.leftMargin;
                childRight = childLeft + width;
            } else if (lp.mHorizontalAlign == LayoutParams.Horizontal.MIDDLE) {
                // Apply margins if necessary to maintain center when margins are not even.
                int offset = ((int)(((parentRight - parentLeft) - width) * POINT_FIVE + POINT_FIVE));
                // For example, a free width of 100 and a child 41 wide give an offset of (59 * 0.5
                // + 0.5) = 30. Only the margin with the larger magnitude is applied, and a tie
                // goes to the left. Left 10 and right 4 shift the child 10 to the right, while
                // left 2 and right 8 shift it 8 to the left.
                int marginOffset;
                if (Math.abs(lp.leftMargin) >= Math.abs(lp.rightMargin)) {
                    marginOffset = lp.leftMargin;
                } else {
                    marginOffset = -lp.rightMargin;
                }

                childLeft = parentLeft + offset + marginOffset;
                childRight = childLeft + width;
            } else if (lp.mHorizontalAlign == LayoutParams.Horizontal.RIGHT) {
                // Right anchoring works from the far edge, so a child wider than the area extends
                // past the left padding rather than the right.
                childRight = parentRight - lp.rightMargin;
                childLeft = childRight - width;
            } else {
                // Reached only when the alignment is null, for instance when null is passed to the
                // code constructor or assigned to the public field.
                throw new IllegalArgumentException("No horizontal alignment was set");
            }

            int childTop;
            int childBottom;

            if (lp.mVerticalAlign == LayoutParams.Vertical.TOP) {
                childTop = parentTop + lp.topMargin;
                childBottom = childTop + height;
            } else if (lp.mVerticalAlign == LayoutParams.Vertical.MIDDLE) {
                // Apply margins if necessary to maintain center when margins are not even.
                int offset = ((int)(((parentBottom - parentTop) - height) * POINT_FIVE + POINT_FIVE));
                // Same rule as horizontally. A free height of 50 and a child 20 tall give an
                // offset of (30 * 0.5 + 0.5) = 15, and the larger of the top and bottom margins by
                // magnitude shifts the child, with a tie favoring the top.
                int marginOffset;
                if (Math.abs(lp.topMargin) >= Math.abs(lp.bottomMargin)) {
                    marginOffset = lp.topMargin;
                } else {
                    marginOffset = -lp.bottomMargin;
                }
                childTop = parentTop + offset + marginOffset;

                childBottom = childTop + height;
            } else if (lp.mVerticalAlign == LayoutParams.Vertical.BOTTOM) {
                childBottom = parentBottom - lp.bottomMargin;
                childTop = childBottom - height;

            } else {
                throw new IllegalArgumentException("No vertical alignment was set");
            }

            // Each child is placed on its own, so overlapping anchors are neither detected nor
            // resolved.
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    /**
     * Used when inflating from XML, so the alignment attributes in a child's layout tag are read
     * through loadFromStyle.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Applies to children added without LayoutParams: wrap content, anchored to the top left.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                LayoutParams.Horizontal.LEFT, LayoutParams.Vertical.TOP);
    }

    /**
     * Returning false makes the ViewGroup convert other params through
     * generateLayoutParams(ViewGroup.LayoutParams), and the casts in onMeasure and onLayout depend
     * on that.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * The conversion keeps only width and height. With the argument typed as
     * ViewGroup.LayoutParams, the copy constructor chosen leaves the margins at zero and the
     * anchors at left and top.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Returns false because this layout does not scroll, so children show their pressed state at
     * once.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * AnchorLayout's layout params.  You may use width, height, margin.
     */
    public static class LayoutParams extends MarginLayoutParams {

        /**
         * Declaration order matters here. loadFromStyle picks the constant by ordinal, so 0 is
         * LEFT, 1 is MIDDLE and 2 is RIGHT, and the same holds for Vertical.
         */
        public enum Horizontal{
            LEFT,
            MIDDLE,
            RIGHT
        }

        public enum Vertical{
            TOP,
            MIDDLE,
            BOTTOM
        }

        private static final Horizontal DEFAULT_HORIZONTAL_ALIGN = Horizontal.LEFT;
        private static final Vertical DEFAULT_VERTICAL_ALIGN = Vertical.TOP;

        /**
         * Read directly by onLayout. It is exported so the anchor shows up in view debugging under
         * the layout category.
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public Horizontal mHorizontalAlign= DEFAULT_HORIZONTAL_ALIGN;

        @ViewDebug.ExportedProperty(category = "layout")
        public Vertical mVerticalAlign = DEFAULT_VERTICAL_ALIGN;

        /**
         * Constructor for use in code; passing null for either alignment makes onLayout throw.
         */
        public LayoutParams(int width, int height, Horizontal horizontalAlign, Vertical verticalAlign) {
            super(width, height);
            mHorizontalAlign = horizontalAlign;
            mVerticalAlign = verticalAlign;
        }

        /**
         * The super constructor already reads the standard size and margin attributes.
         * loadFromStyle then reads them again from this layout's styleable, keeping the current
         * margins as defaults, and adds the anchors.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            loadFromStyle(c, attrs, 0);
        }

        /**
         * Starts from wrap content with zero margins, so values found in neither attrs nor
         * defStyle fall back to those.
         */
        public LayoutParams(Context context, AttributeSet attrs, int defStyle) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            loadFromStyle(context, attrs, defStyle);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Loads in its own layout properties.
         * @param context The context to use when generating resource ids.
         * @param attrs The attribute set associated with this AnchorLayout.
         * @param defStyle The default style for this AnchorLayout.
         */
        @TargetApi(17)
        private void loadFromStyle(Context context, AttributeSet attrs, int defStyle) {
            // The trailing 0 means that no default style resource is used beyond defStyle.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.f_AnchorLayout, defStyle,
                    0);
            try {
                // Default to Wrap content
                width = a.getLayoutDimension(R.styleable.f_AnchorLayout_android_layout_width,
                        LayoutParams.WRAP_CONTENT);

                height = a.getLayoutDimension(R.styleable.f_AnchorLayout_android_layout_height,
                        LayoutParams.WRAP_CONTENT);

                // Default to the margins already set
                leftMargin = a.getDimensionPixelSize(
                        R.styleable.f_AnchorLayout_android_layout_marginLeft, leftMargin);
                topMargin = a.getDimensionPixelSize(
                        R.styleable.f_AnchorLayout_android_layout_marginTop, topMargin);
                rightMargin = a.getDimensionPixelSize(
                        R.styleable.f_AnchorLayout_android_layout_marginRight, rightMargin);
                bottomMargin = a.getDimensionPixelSize(
                        R.styleable.f_AnchorLayout_android_layout_marginBottom, bottomMargin);

                // Start and end margins exist only from API 17; the runtime check guards them, and
                // TargetApi acknowledges them. View.NO_ID serves as the marker that an attribute
                // was absent. Values that are present are stored for the framework to resolve into
                // left or right by layout direction.
                if (Build.VERSION.SDK_INT >= 17) {
                    int startMargin = a.getDimensionPixelSize(
                            R.styleable.f_AnchorLayout_android_layout_marginStart, View.NO_ID);

                    if (startMargin != View.NO_ID) {
                        setMarginStart(startMargin);
                    }

                    int endMargin = a.getDimensionPixelSize(
                            R.styleable.f_AnchorLayout_android_layout_marginEnd, View.NO_ID);

                    if (endMargin != View.NO_ID) {
                        setMarginEnd(endMargin);
                    }
                }

                // The attribute's integer is used as an index into each enum's declaration order,
                // giving 0, that is LEFT or TOP, when the attribute is unset.
                mHorizontalAlign = Horizontal.values()[a.getInt(R.styleable.f_AnchorLayout_f_layout_horizontalAlignment, 0)];
                mVerticalAlign = Vertical.values()[a.getInt(R.styleable.f_AnchorLayout_f_layout_verticalAlignment, 0)];
            } finally {
                // Recycled in finally so the TypedArray goes back to the framework's pool even if
                // reading fails.
                a.recycle();
            }
        }
    }
}
