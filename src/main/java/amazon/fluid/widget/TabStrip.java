/*
 * Turns a horizontal LinearLayout into a row of tabs, keeps one child selected, and draws an
 * underline indicator beneath that child. A selection goes through setSelectedTab, which announces
 * the tab, moves the selected state and stores the position and view. It then either posts a slide
 * of the indicator or, for a first selection, waits for a one-shot global layout pass to place the
 * indicator directly. mTabIndicatorRect is shared by the layout listener, the slide animator,
 * onLayout and draw. The measure mode decides the child weights on every measure, and the selected
 * position is written to and read back from a SavedState.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
 * Package-private.
 */
class TabStrip extends LinearLayout implements TabContainer {
    private static final String TAG = TabStrip.class.getName();
    private static final boolean DEBUG = false;
    /**
     * Sentinel position for no selection; getChildAt returns null for it, which deselectCurrentTab
     * relies on.
     */
    public static final int NOT_SELECTED = -1;
    /**
     * Pixel fallback used when the style gives no indicator height.
     */
    private static final int DEFAULT_TAB_INDICATOR_HEIGHT = 10;
    /**
     * Pixel fallback for the AUTO-mode stretch limit; onMeasure compares the stretch against twice
     * this value.
     */
    private static final int DEFAULT_MAX_TAB_SPACING = 100;
    /**
     * Wait before re-sliding after a configuration change, giving the strip time to lay out again.
     */
    private static final int CONFIGURATION_CHANGE_DELAY_MILLISECONDS = 300;

    /**
     * One reused rect holding the indicator bounds; every writer goes through setTabIndicatorRect.
     */
    private final Rect mTabIndicatorRect = new Rect();
    private final Paint mSelectedUnderline;
    private final int mSelectedUnderlineHeight;

    private final int mSlideDuration;
    /**
     * Replaced on every slide and cancelled by the global layout listener; stays null until the
     * first slide.
     */
    private ValueAnimator mSlideAnimator;
    /**
     * Kept in step with mCurrentSelectedTab by selectTab, and reset together with it by removeTab
     * and removeAllTabs.
     */
    private int mCurrentSelectedTabPosition = NOT_SELECTED;
    private final int mMaxTabSpacing;

    private TabMeasureMode mTabMeasureMode;
    private OnItemSelectedListener mOnItemSelectedListener;
    private View mCurrentSelectedTab;

    /**
     * One-shot listener, registered only when a tab is selected while none was before. It places
     * the indicator under the selected tab once layout has given it real bounds, then unregisters
     * itself.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            if (mCurrentSelectedTab != null) {
                final int left = mCurrentSelectedTab.getLeft();
                final int right = left + mCurrentSelectedTab.getWidth();
                if (DEBUG) {
                    Log.d(TAG, "Setting tab indicator in runnable. position: " + mCurrentSelectedTabPosition +
                            ", left: " + left +
                            ", right: " + right);
                }
                // Cancelled so that a running slide cannot overwrite the placed rect on its next
                // frame.
                if (mSlideAnimator != null) {
                    mSlideAnimator.cancel();
                }
                setTabIndicatorRect(left, right);
                invalidate();
            } else if (DEBUG) {
                Log.e(TAG, "Cannot set tab indicator. Current selected tab is null. position: " + mCurrentSelectedTabPosition);
            }
            // Before API 16 the removal method has the older removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * The animated value is the indicator's left edge, and the right edge is always the left edge
     * plus the selected tab's width. Sliding from 0 to 200 under a 150-pixel tab therefore moves
     * the rect from 0..150 to 200..350.
     */
    private final ValueAnimator.AnimatorUpdateListener mSlideAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(final ValueAnimator animator) {
            final Integer value = (Integer) animator.getAnimatedValue();
            if (DEBUG) {
                Log.e(TAG, "onAnimationUpdate: value: " + value);
            }
            if (mCurrentSelectedTab != null) {
                final int left = value;
                final int right = left + mCurrentSelectedTab.getWidth();
                setTabIndicatorRect(left, right);
                invalidate();
            }
        }
    };

    /**
     * Posted rather than run at once, so it reads the tab's left edge after the pending layout has
     * run and slides there from the rect's current left.
     */
    private final Runnable mSlideIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentSelectedTab != null) {
                final int left = mCurrentSelectedTab.getLeft();
                if (DEBUG) {
                    Log.e(TAG, "Calling slideIndicator in runnable. tab position: " + mCurrentSelectedTabPosition + ", left: " + left);
                }
                slideIndicator(left);
            } else if (DEBUG) {
                Log.e(TAG, "Cannot call slideIndicator. Current selected tab is null. tab position: " + mCurrentSelectedTabPosition);
            }
        }
    };

    public TabStrip(final Context context) {
        this(context, null);
    }

    public TabStrip(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.f_tabStripStyle);
    }

    /**
     * The measure mode attribute is an integer used as an index into TabMeasureMode.values(), so
     * the default 0 picks the first constant.
     */
    public TabStrip(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.f_TabStrip, defStyle, 0);

        mSelectedUnderline = new Paint();
        mSelectedUnderline.setColor(ta.getColor(R.styleable.f_TabStrip_f_tabIndicatorColor,
                getResources().getColor(R.color.f_orange_dark_500)));
        mSelectedUnderlineHeight = ta.getDimensionPixelSize(R.styleable.f_TabStrip_f_tabIndicatorHeight, DEFAULT_TAB_INDICATOR_HEIGHT);
        mMaxTabSpacing = ta.getDimensionPixelSize(R.styleable.f_TabStrip_f_maxTabSpacing, DEFAULT_MAX_TAB_SPACING);
        final int tabMeasureModeOrdinal = ta.getInt(R.styleable.f_TabStrip_f_tabMeasureMode, 0);
        mTabMeasureMode = TabMeasureMode.values()[tabMeasureModeOrdinal];

        // The slide duration comes from an integer resource, not from the style, so it cannot be
        // themed per strip.
        mSlideDuration = context.getResources().getInteger(R.integer.f_tabstrip_slide_duration);

        // The TypedArray is released only after every attribute read above.
        ta.recycle();

        // Layouts skip their own draw() by default, and without this call the indicator painted in
        // draw would not appear.
        setWillNotDraw(false);
        // A view without an id has no state saved, so a default id lets SavedState round-trip the
        // selection.
        if (getId() == View.NO_ID) {
            setId(R.id.f_tab_strip);
        }
    }

    /**
     * Re-syncs the indicator to the selected tab after every layout so it follows tabs that move
     * or resize. It does not invalidate, because drawing follows layout anyway.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mCurrentSelectedTab != null) {
            final int left = mCurrentSelectedTab.getLeft();
            final int right = mCurrentSelectedTab.getRight();
            if (DEBUG) {
                Log.d(TAG, "Setting tab indicator in runnable. position: " + mCurrentSelectedTabPosition +
                        ", left: " + left +
                        ", right: " + right);
            }
            setTabIndicatorRect(left, right);
        }
    }

    /**
     * FILL gives every tab weight 1 and WRAP gives weight 0. AUTO first measures tab 0 at its
     * natural width, measures with weight 1, then measures again with weight 0 if tab 0 grew by
     * more than twice mMaxTabSpacing. For example, natural 120 and weighted 400 with spacing 100
     * gives 280, which is more than 200, so the tabs wrap.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // With no children there are no weights to set and no tab 0 to probe.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int tab0Width = 0;
        View tab0 = null;

        float weight;
        switch (mTabMeasureMode) {
            case FILL:
                weight = 1.0f;
                break;
            case WRAP:
                weight = 0.0f;
                break;
            case AUTO:
            default: {
                tab0 = getChildAt(0);

                // An UNSPECIFIED width lets tab 0 report its natural content width, before any
                // weight is applied.
                tab0.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
                tab0Width = tab0.getMeasuredWidth();
                weight = 1.0f;
            }
        }

        // Weights must be in place before super.onMeasure, because LinearLayout hands out spare
        // width by weight. This replaces the 1.0 given in addTab on every pass.
        setChildWeights(weight);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boolean needToRemeasure = false;
        if (mTabMeasureMode == TabMeasureMode.AUTO && tab0 != null) {
            // Only tab 0 is checked, and the stretch is the measured width minus the natural width
            // taken above.
            needToRemeasure = (tab0.getMeasuredWidth() - tab0Width) > mMaxTabSpacing * 2;
        }

        if (needToRemeasure) {
            setChildWeights(0.0f);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Writes the weight straight into each child's existing LinearLayout params; a child with
     * other params would fail the cast.
     */
    private void setChildWeights(final float weight) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.weight = weight;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The children are drawn first so the indicator paints over their bottom edge.
        super.draw(canvas);

        // Only bother drawing the tab indicator if there are any child views
        if (getChildCount() > 0) {
            canvas.drawRect(mTabIndicatorRect, mSelectedUnderline);
        }
    }

    @Override
    public View addTab(final CharSequence text) {
        // The TextView takes its look from the theme's tab text style attribute.
        final TextView textView =  new TextView(getContext(), null, R.attr.f_tabTextStyle);
        textView.setText(text);
        addTab(textView);
        return textView;
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Re-set the tab indicator to the new correct location after the configuration change.
        postDelayed(mSlideIndicatorRunnable, CONFIGURATION_CHANGE_DELAY_MILLISECONDS);
    }

    @Override
    public View addTab(final Drawable icon) {
        // The ImageButton takes its look from the theme's tab icon style attribute.
        final ImageButton imageButton =  new ImageButton(getContext(), null, R.attr.f_tabIconStyle);
        imageButton.setImageDrawable(icon);
        addTab(imageButton);
        return imageButton;
    }

    /**
     * When the selected tab is removed, tab 0 becomes selected, or the selection is cleared when no
     * tabs remain. Otherwise the same view is selected again so the stored position follows the
     * index shift.
     */
    @Override
    public void removeTab(final View tab) {
        // The view is removed first, so the child counts below count only the remaining tabs.
        removeView(tab);
        if (tab == mCurrentSelectedTab && getChildCount() > 0) {
            if (DEBUG) {
                Log.d(TAG, "Selected tab is being removed. Selecting tab a position 0");
            }
            setSelectedTab(0);
        } else if (tab == mCurrentSelectedTab) {
            mCurrentSelectedTab = null;
            mCurrentSelectedTabPosition = NOT_SELECTED;
        } else if (mCurrentSelectedTabPosition != NOT_SELECTED && getChildCount() > 0) {
            // Another tab was removed, so the still-selected view is selected again to recompute
            // its index. This re-announces it and calls the listener again.
            setSelectedTab(mCurrentSelectedTab);
        }
    }

    @Override
    public void removeTab(final int index) {
        removeTab(getChildAt(index));
    }

    @Override
    public void removeAllTabs() {
        // State is cleared without calling the listener; the stale rect is not drawn because draw
        // needs at least one child.
        removeAllViews();
        mCurrentSelectedTab = null;
        mCurrentSelectedTabPosition = NOT_SELECTED;
    }

    @Override
    protected void onAttachedToWindow() {
        // isShown can be false before attaching, so auto-selection is retried here as well as in
        // addTab.
        super.onAttachedToWindow();
        tryAutoSelectTab();
    }

    private void addTab(final View tab) {
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
        addView(tab, lp);
        tab.setFocusable(true);
        tryAutoSelectTab();
    }

    private void tryAutoSelectTab() {
        // isShown needs this view and its ancestors to be visible and attached, so a hidden strip
        // defers auto-selection.
        if (mCurrentSelectedTabPosition == NOT_SELECTED && isShown() && getTabCount() > 0) {
            // If we haven't explicitly set a Tab as selected, and we can now,
            // autoselect tab position 0
            mCurrentSelectedTabPosition = 0;
            // Position 0 is stored before the call, so setSelectedTab sees an old position and
            // posts the slide, moving the indicator from the rect's current left (0 at first) to
            // tab 0.
            setSelectedTab(mCurrentSelectedTabPosition);
        }
    }

    @Override
    public void setSelectedTab(final int position) {
        if (DEBUG) {
            Log.d(TAG, "setSelectedTab: position: " + position + ", old position: " + mCurrentSelectedTabPosition);
        }

        // An out-of-range position, including NOT_SELECTED, gives null here and is rejected.
        final View childAt = getChildAt(position);
        if (childAt == null) {
            throw new IllegalArgumentException("Cannot select tab at position: " + position + " because it does not exist");
        }

        final int oldPosition = mCurrentSelectedTabPosition;
        // Order matters: deselectCurrentTab reads the old position, so it must run before
        // selectTab overwrites it.
        announceTab(childAt, position);
        deselectCurrentTab();
        selectTab(position, childAt);
        if (oldPosition != NOT_SELECTED) {
            //If we previously had a tab selected, use the slide animation from the old tab to the new one.
            post(mSlideIndicatorRunnable);
        } else {
            //Otherwise delay setting the indicator until the view is finished measuring and laying out.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Removing before adding stops the listener from being registered twice when
                // selections happen before a layout pass.
                getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
            } else {
                getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            }

            getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        // Called on every selection, including a repeat of the current tab.
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mCurrentSelectedTab);
        }
    }

    @Override
    public void setSelectedTab(final View tabView) {
        // A view that is not a child gives -1, and setSelectedTab then throws
        // IllegalArgumentException.
        final int position = getTabPosition(tabView);
        setSelectedTab(position);
    }

    @Override
    public View getTab(final int index) {
        return getChildAt(index);
    }

    @Override
    public int getTabPosition(View tabView) {
        return indexOfChild(tabView);
    }

    @Override
    public int getTabCount() {
        return getChildCount();
    }

    @Override
    public int getSelectedTabPosition() {
        return mCurrentSelectedTabPosition;
    }

    @Override
    public void setTabMeasureMode(final TabMeasureMode tabMeasureMode) {
        // Layout is requested only on a real change, and the new mode takes effect in the next
        // onMeasure.
        if (tabMeasureMode != mTabMeasureMode) {
            mTabMeasureMode = tabMeasureMode;
            requestLayout();
        }
    }

    @Override
    public TabMeasureMode getTabMeasureMode() {
        return mTabMeasureMode;
    }

    View getSelectedTab() {
        return mCurrentSelectedTab;
    }

    void slideIndicator(final int position) {
        // The animation starts from the indicator's current left, so a slide begun mid-animation
        // continues from where the rect is.
        mSlideAnimator = ValueAnimator.ofInt(mTabIndicatorRect.left, position);
        mSlideAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        mSlideAnimator.setDuration(mSlideDuration);
        mSlideAnimator.addUpdateListener(mSlideAnimatorUpdateListener);
        mSlideAnimator.start();
    }

    void deselectCurrentTab() {
        // With no selection the position is -1 and getChildAt returns null, so nothing is
        // deselected.
        final View child = getChildAt(mCurrentSelectedTabPosition);
        if (child != null) {
            if (DEBUG) {
                Log.d(TAG, "Removing selected state from child: " + child +
                        ", position: " + mCurrentSelectedTabPosition + ", left: " + child.getLeft());
            }
            child.setSelected(false);
        }
    }

    void selectTab(final int position, final View tab) {
        if (DEBUG) {
            Log.d(TAG, "Adding selected state to child: " + tab +
                    ", position: " + position);
        }
        // A null tab leaves both the selected position and the selected view unchanged.
        if (tab != null) {
            tab.setSelected(true);
            mCurrentSelectedTabPosition = position;
            mCurrentSelectedTab = tab;
        }
    }

    void setTabIndicatorRect(final int left, final int right) {
        final int indicatorLeft = left;
        final int indicatorRight = right;
        // The indicator is a band along the strip's bottom edge. With height 48 and underline
        // height 10 it spans from 38 to 48.
        final int indicatorTop = getHeight() - mSelectedUnderlineHeight;
        final int indicatorBottom = getHeight();

        mTabIndicatorRect.set(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
        if (DEBUG) {
            Log.d(TAG, "setTabIndicatorRect: " + mTabIndicatorRect);
        }
    }

    void addOnItemSelectedListener(final OnItemSelectedListener onItemSelectedListener) {
        // Only one listener is held; a later call replaces the earlier one.
        mOnItemSelectedListener = onItemSelectedListener;
    }

    @TargetApi(16)
    private void announceTab(View newTab, int newTabPosition) {
        // announceForAccessibility exists only from API 16 on, so older platforms announce
        // nothing.
        if (Build.VERSION.SDK_INT < 16) {
            return;
        } else if (newTab instanceof TextView){
            final CharSequence announceText;
            announceText = ((TextView)newTab).getText();
            newTab.announceForAccessibility(announceText);
        } else {
            final CharSequence contentDescription = newTab.getContentDescription();
            String announceText = null;
            if (contentDescription == null) {
                // Views with no content description are announced by zero-based position, so an
                // ImageButton at index 2 is read as "Tab 2".
                announceText = "Tab " + newTabPosition;
            } else {
                announceText = contentDescription.toString();
            }
            newTab.announceForAccessibility(announceText);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state this class did not save goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "onRestoreInstanceState: " + state);
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        if (savedState.mSelectedTabPosition != NOT_SELECTED) {
            // The selection is reapplied through setSelectedTab, so the saved position must name
            // an existing child when state is restored.
            setSelectedTab(savedState.mSelectedTabPosition);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // NOT_SELECTED is saved as-is, and on restore it leaves the selection untouched.
        ss.mSelectedTabPosition = mCurrentSelectedTabPosition;
        if (DEBUG) {
            Log.d(TAG, "onSaveInstanceState: " + ss);
        }
        return ss;
    }

    Rect getTabIndicatorRect() {
        // Returns the live rect that the strip keeps updating, not a snapshot.
        return mTabIndicatorRect;
    }

    @Override
    public View getView() {
        return this;
    }

    interface OnItemSelectedListener {
        void onItemSelected(final View tab);
    }

    /**
     * Parcel layout is the superclass state followed by one int, and the Parcel constructor reads
     * them in that same order.
     */
    private static final class SavedState extends BaseSavedState {
        int mSelectedTabPosition = NOT_SELECTED;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            mSelectedTabPosition = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mSelectedTabPosition);
        }

        @Override
        public String toString() {
            return "TabStrip#SavedState{selectedTab: " + mSelectedTabPosition + "}";
        }

        /**
         * Parcelable needs a static CREATOR to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
