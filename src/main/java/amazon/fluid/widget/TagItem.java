package amazon.fluid.widget;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
* Package-private.
*/
class TagItem extends LinearLayout {

    private static final int DEFAULT_DELETE_ICON_RES_ID = android.R.drawable.ic_input_delete;

    private final ImageButton mDeleteIcon;

    /**
     * Constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public TagItem(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses the default style
     * attribute {@code R.attr.f_tagItemStyle}.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public TagItem(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_tagItemStyle);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute or style resource.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    @TargetApi(16)
    public TagItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The delete icon comes from this layout. The addView overrides below keep it as the last
        // child.
        inflate(context, R.layout.f_filtersort_tag_icon, this);

        mDeleteIcon =  (ImageButton)findViewById(R.id.f_tag_item_delete_icon);

        // Clicking the icon clicks the whole item, so the listener from
        // setOnDeleteIconClickListener handles the delete.
        mDeleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });

        // The icon is hidden from accessibility, and the item's merged description speaks for the
        // item instead.
        if (Build.VERSION.SDK_INT >= 16) {
            mDeleteIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.f_TagItem, defStyleAttr, 0);
        try {

            final int deleteIconResId = ta.getResourceId(R.styleable.f_TagItem_f_deleteIconSrc, DEFAULT_DELETE_ICON_RES_ID);
            setDeleteIcon(deleteIconResId);

        } finally {
            ta.recycle();
        }
    }

    /**
     * Sets the delete icon for the TagList items
     *
     * @param resourceId resource ID of the delete icon
     * @return the {@link TagItem} instance on which the delete icon is being set
     */
    public TagItem setDeleteIcon(final int resourceId) {
        mDeleteIcon.setImageResource(resourceId);
        return this;
    }

    /**
     * Sets the {@link View.OnClickListener} for the delete icon
     *
     * @param onClickListener event listener to be notified when the delete
     *                        icon is clicked. Can be{@code null}.
     * @return the {@link TagItem} instance on which the click listener is being set
     */
    public TagItem setOnDeleteIconClickListener(final OnClickListener onClickListener) {
        // The listener is attached to the item itself, so a tap anywhere on the item fires it, not
        // only a tap on the icon.
        setOnClickListener(onClickListener);
        return this;
    }

    /**
     * ViewGroup does not pass pressed state to clickable children, and the icon is clickable, so
     * it is pressed explicitly to match the item.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        mDeleteIcon.setPressed(pressed);
    }

    // Overridden to keep mDeleteIcon as the last child
    @Override
    public void addView(View view, int width, int height) {
        // Going through addView(View, LayoutParams) places the new view in front of the delete
        // icon.
        final LayoutParams params = generateDefaultLayoutParams();
        params.width = width;
        params.height = height;
        addView(view, params);
    }

    @Override
    public void addView(View child) {
        addView(child, indexBeforeLastChild());
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        addView(child, indexBeforeLastChild(), params);
    }

    /**
     * This is the slot just before the icon. With no children it is -1, which means append.
     */
    private int indexBeforeLastChild() {
        return (getChildCount() - 1);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, bestIndexToAddChild(index));
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, bestIndexToAddChild(index), params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, android.view.ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, bestIndexToAddChild(index), params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, android.view.ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, bestIndexToAddChild(index), params, preventRequestLayout);
    }

    @Override
    protected void attachViewToParent(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, bestIndexToAddChild(index), params);
    }

    /**
     * Indexes past the last position are moved to childCount - 1. All others, including -1 for
     * append, are kept. Example: with 3 children, index 5 becomes 2 and index 2 stays 2.
     */
    private int bestIndexToAddChild(int index) {
        int childCount = getChildCount();
        if (index > childCount - 1) {
            return (childCount - 1);
        } else {
            return index;
        }
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, bestCountForRemovingChildren(start, count));
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        super.removeViewsInLayout(start, bestCountForRemovingChildren(start, count));
    }

    private int bestCountForRemovingChildren(int start, int count) {
        int childCountExcludingButton = getChildCount() - 1;
        if ((start + count) < childCountExcludingButton) {
            return count;
        } else {
            return childCountExcludingButton - start;
        }
    }

    @Override
    public void removeViewAt(int index) {
        int bestIndex = bestIndexToRemoveChild(index);
        if (bestIndex != -1) {
            super.removeViewAt(bestIndex);
        }
    }

    /**
     * Any index at or past the icon's slot gives -1, so removeViewAt never removes the icon.
     * Example: with 4 children, index 3 is ignored.
     */
    private int bestIndexToRemoveChild(int index) {
        int childCountExcludingAddButton = getChildCount() - 1;
        if (index < childCountExcludingAddButton) {
            return index;
        } else {
            return -1;
        }
    }

    /**
     * super also removes the icon. It is then added back as the only child, where index -1 appends
     * it.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        removeView(mDeleteIcon);
        addView(mDeleteIcon);
    }

    /**
     * This appends with preventRequestLayout set to true, so re-adding the icon during a layout
     * pass requests no new layout.
     */
    protected boolean addViewInLayout(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
            if (params == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        }
        return addViewInLayout(child, -1, params, true);
    }

    @Override
    public void removeAllViewsInLayout() {
        super.removeAllViewsInLayout();
        removeViewInLayout(mDeleteIcon);
        addViewInLayout(mDeleteIcon);
    }

    /**
     * The item's description joins each child's content description, or a TextView's text when
     * there is none, each followed by a space. Example: a "Red" label and the undescribed icon
     * give "Red ".
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        StringBuilder contentDescription = new StringBuilder();
        CharSequence childContentDescription;
        View child;

        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            child = getChildAt(i);
            childContentDescription = child.getContentDescription();

            if (!TextUtils.isEmpty(childContentDescription)) {
                contentDescription.append(childContentDescription)
                        .append(" ");
            } else if (child instanceof TextView) {
                childContentDescription = ((TextView) child).getText();
                if (!TextUtils.isEmpty(childContentDescription)) {
                    contentDescription.append(childContentDescription)
                            .append(" ");
                }
            }
        }

        info.setContentDescription(contentDescription.toString());
    }
}
