package amazon.fluid.widget;

import amazon.fluid.R;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Layout container for a fab menu. Contains one primary menu item and an arbitrary number
 * of secondary items. Only the primary menu item is visible when the speed dial is collapsed.
 * <p/>
 * All of the positions in the speed dial are defined by the order in which you
 * specify these menu items. The first item is the primary menu item at the bottom, with the
 * secondary menu items stacked above it in order. So, the second item you specify will be closest
 * to the primary menu item button, and the last one you specify will be the farthest up.
 * <p/>
 * FloatingActionMenu has many properties that allow you to customize its appearance and
 * animating behavior.  Some are available through this class, such as the margin between menu items
 * and the margins from the right and bottom edges of its parent ViewGroup.  Other things can be customized
 * through the {@link FloatingActionMenuItem} and {@link FloatingActionMenuBuilder} API's.
 * The menu items can be set from xml via the f_menu attribute
 * in xml, from a {@link FloatingActionMenuBuilder} at runtime, or even by adding
 * {@link FloatingActionMenuItem}'s with the {@link #add(String, int, FloatingActionButton)} method of
 * {@link FloatingActionMenu}.
 */
public class FloatingActionMenu extends ViewGroup {
    private static final String TAG = FloatingActionMenu.class.getSimpleName();
    private static final int DEFAULT_ANIMATION_DURATION = 200;
    private static final int BACKGROUND_END_ALPHA = 229;
    private static final int DEFAULT_BACKGROUND_COLOR = 0xFFE5E5E5;

    private static final int CONTENT_ID = android.R.id.content;

    private static int sAnimationDuration = DEFAULT_ANIMATION_DURATION;

    private FloatingActionMenuBuilder mMenu;
    private FloatingActionMenuItem mBaseItem;
    private View mBaseLabel;
    private View mBaseItemView;

    private Paint mBackgroundPaint;
    private Rect mBackgroundRect;

    private int mMenuMarginRight;
    private int mMenuMarginBottom;
    private float mElevation;
    private int mItemMargin;

    private int mMenuResId;
    private OnMenuItemClickListener mMenuItemClickListener;

    private final HashMap<View, Integer> mAccessibiltyRootViews;
    private CharSequence mCustomContentDescription;
    private CharSequence mBaseButtonContentDescription;

    private final int mItemFabDiameter;
    private final int mItemFabIconSize;
    private final int mBaseFabDiameter;
    private final int mBaseFabIconSize;
    private final int mBackgroundEndAlpha;

    private OnClickListener mBaseItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Because isExpanded() turns true only at fraction 1, a click during the expand
            // animation calls expand() again rather than invoking the item.
            if (!mExpandCollapseAnimation.isExpanded()) {
                expand();
            } else {
                mBaseItem.invokeItem(mBaseItem);
            }
        }
    };

    private final FloatingActionMenuBuilder.Callback mCallback = new FloatingActionMenuBuilder.Callback() {
        @Override
        public boolean onMenuItemSelected(Menu menu, MenuItem item) {
            if (mMenuItemClickListener != null) {
                return mMenuItemClickListener.onMenuItemClick(item);
            }
            return false;
        }

        @Override
        public void onItemsChanged() {
            populateViews();
        }
    };

    private ExpandCollapseController mExpandCollapseAnimation = new ExpandCollapseController();

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_floatingActionMenuStyle);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMenu = new FloatingActionMenuBuilder(context);
        mBackgroundPaint = new Paint();
        mBackgroundRect = new Rect();
        mAccessibiltyRootViews = new HashMap<View, Integer>();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.f_FloatingActionMenu, defStyleAttr, 0);
        setMenuResId(a.getResourceId(R.styleable.f_FloatingActionMenu_f_menu, 0));
        setItemMargin(a.getDimensionPixelSize(R.styleable.f_FloatingActionMenu_f_itemMargin, 0));
        setMenuMarginRight(a.getDimensionPixelSize(R.styleable.f_FloatingActionMenu_f_menuMarginRight, 0));
        setMenuMarginBottom(a.getDimensionPixelSize(R.styleable.f_FloatingActionMenu_f_menuMarginBottom, 0));
        setElevation(a.getDimensionPixelSize(R.styleable.f_FloatingActionMenu_f_famElevation, 0));
        // The dim alpha ends at this value out of 255; the default 229 is about 90% opaque.
        mBackgroundEndAlpha = a.getInt(R.styleable.f_FloatingActionMenu_f_backgroundEndAlpha, BACKGROUND_END_ALPHA);
        mBackgroundPaint.setColor(a.getColor(R.styleable.f_FloatingActionMenu_f_backgroundDimColor, DEFAULT_BACKGROUND_COLOR));
        // The background starts fully transparent; updateExpandCollapseAnimationState raises it
        // with the fraction.
        mBackgroundPaint.setAlpha(0);

        mItemFabDiameter = (int) getResources().getDimension(R.dimen.f_fab_size_mini);
        mItemFabIconSize = (int) getResources().getDimension(R.dimen.f_fab_icon_width_mini);
        mBaseFabDiameter = (int) getResources().getDimension(R.dimen.f_fab_size_normal);
        mBaseFabIconSize = (int) getResources().getDimension(R.dimen.f_fab_icon_width_normal);

        a.recycle();
        // init inflates mMenuResId and sets the base button description before populateViews uses
        // it, so it runs after the attributes are read.
        init(context);
    }

    private FloatingActionMenuItem addInternal(String title, int id) {
        return (FloatingActionMenuItem) mMenu.add(Menu.NONE, id, Menu.NONE, title);
    }

    /**
     * Creates a new secondary menu item with a FloatingActionButton given
     *
     * @param title        The title of the new FloatingActionMenuItem
     * @param id           The id
     * @param floatingActionButton The floatingActionButton to use for this item.
     * @return The new FloatingActionMenuItem.
     */
    public FloatingActionMenuItem add(String title, int id, FloatingActionButton floatingActionButton) {
        FloatingActionMenuItem item = addInternal(title, id);
        // Secondary items use the mini size; the main button is switched to the normal size in
        // setUpBaseFab.
        floatingActionButton.setDiameter(mItemFabDiameter);
        floatingActionButton.setIconSize(mItemFabIconSize);
        item.setFloatingActionButton(floatingActionButton);
        return item;
    }

    /**
     * Creates a new secondary menu item with a FloatingActionButton created with the given colorNormal and drawable icon
     *
     * @param title        The title of the new FloatingActionMenuItem
     * @param id           The id
     * @param colorNormal  The normal color for FloatingActionButton created for this item.
     * @param drawable     The (transparent, preferably) icon image.
     * @return The new FloatingActionMenuItem.
     */
    public FloatingActionMenuItem add(String title, int id, int colorNormal, Drawable drawable) {
        FloatingActionMenuItem item = addInternal(title, id);
        item.setIcon(drawable);
        item.setButtonColor(colorNormal);
        return item;
    }

    /**
     * Creates a new secondary menu item with a FloatingActionButton created with the given colorNormal and drawable icon resource
     *
     * @param title        The title of the new FloatingActionMenuItem
     * @param id           The id
     * @param colorNormal  The normal color for FloatingActionButton created for this item.
     * @param drawableRes  The drawable resource for the (transparent, preferably) icon image.
     * @return The new FloatingActionMenuItem.
     */
    public FloatingActionMenuItem add(String title, int id, int colorNormal, int drawableRes) {
        return add(title, id, colorNormal, getContext().getResources().getDrawable(drawableRes));
    }

    /**
     * Remove the given FloatingActionMenuItem from the FloatingActionMenu.
     *
     * @param floatingActionMenuItem The FloatingActionMenuItem to remove.
     */
    public void remove(FloatingActionMenuItem floatingActionMenuItem) {
        for (int i = 0; i < mMenu.size(); i++) {
            if (floatingActionMenuItem == mMenu.getItem(i)) {
                mMenu.removeItemAtInt(i, true);
            }
        }
    }

    /**
     * Remove the FloatingActionMenuItem with the given id.
     *
     * @param id The id of the FloatingActionMenuItem to remove.
     */
    public void remove(int id) {
        mMenu.removeItem(id);
    }

    /**
     * Gets the FloatingActionMenuItem with the given id.
     *
     * @param id The id of the FloatingActionMenuItem to get.
     * @return The FloatingActionMenuItem assigned this id.
     */
    public FloatingActionMenuItem get(int id) {
        return (FloatingActionMenuItem) mMenu.getItemById(id);
    }

    /**
     * Gets the FloatingActionMenuItem acting as the base item (this is the primary fab).
     *
     * @return The FloatingActionMenuItem acting as the base item (this is the primary fab).
     */
    public FloatingActionMenuItem getBaseItem() {
        return mBaseItem;
    }

    public void expand() {
        // expand() needs at least one item and a laid-out main button. The last menu item is the
        // topmost, and focus moves forward from the main button to it.
        FloatingActionMenuItem item = (FloatingActionMenuItem) mMenu.getItem(mMenu.size() - 1);
        View topItem = item.getItemView();
        mBaseItemView.setNextFocusForwardId(topItem.getId());
        // This must run before disableAccessibility, which puts the saved custom description onto
        // the main button.
        checkForCustomContentDescription();
        disableAccessibility();
        // Raising the menu above its siblings lets the dimmed background draw over them and
        // receive touches outside the items.
        bringToFront();
        mExpandCollapseAnimation.expand();
    }

    public void collapse() {
        mBaseItemView.setNextFocusForwardId(View.NO_ID);
        enableAccesibility();
        mExpandCollapseAnimation.collapse();
    }

    public boolean isExpanded() {
        return mExpandCollapseAnimation.isExpanded();
    }

    /**
     * Set's the desired margin between the secondary menu items in px.
     *
     * @param itemMargin the desired margin between the secondary menu items in px.
     */
    public void setItemMargin(int itemMargin) {
        if (itemMargin != mItemMargin) {
            mItemMargin = itemMargin;
            requestLayout();
        }
    }

    /**
     * Sets the desired margin from the right edge of the parent ViewGroup to the right edge of the speed dial
     *
     * @param menuMarginRight the desired margin to the right edge of the speed dial, in px.
     */
    public void setMenuMarginRight(int menuMarginRight) {
        if (menuMarginRight != mMenuMarginRight) {
            mMenuMarginRight = menuMarginRight;
            requestLayout();
        }
    }

    /**
     * Sets the desired margin from the bottom edge of the parent ViewGroup to the bottom edge of the speed dial
     *
     * @param menuMarginBottom the desired margin to the bottom edge of the speed dial, in px.
     */
    public void setMenuMarginBottom(int menuMarginBottom) {
        if (menuMarginBottom != mMenuMarginBottom) {
            mMenuMarginBottom = menuMarginBottom;
            requestLayout();
        }
    }

    /**
     * Sets the desired elevation of the floating action menu.
     *
     * @param elevation the desired z plane of the speed dial.
     */
    @Override
    @TargetApi(21)
    public void setElevation(float elevation) {
        if (mElevation != elevation) {
            mElevation = elevation;
            // The value is always stored, so getElevation returns it on every API level. Only API
            // 21 and up pass it to the view and draw a shadow.
            if (Build.VERSION.SDK_INT >= 21) {
                super.setElevation(elevation);
            }
        }
    }

    /**
     * Gets the margin in px between the secondary menu items in px.
     *
     * @return The margin between the secondary menu items in px.
     */
    public int getItemMargin() {
        return mItemMargin;
    }

    /**
     * Gets the margin in px from the right edge of the parent ViewGroup to the right edge of the speed dial
     *
     * @return The margin in px from the right edge of the parent ViewGroup to the right edge of the speed dial
     */
    public int getMenuMarginRight() {
        return mMenuMarginRight;
    }

    /**
     * Gets the margin in px from the bottom edge of the parent ViewGroup to the bottom edge of the speed dial
     *
     * @return The margin in px from the bottom edge of the parent ViewGroup to the bottom edge of the speed dial
     */
    public int getMenuMarginBottom() {
        return mMenuMarginBottom;
    }

    /**
     * Returns the z axis position of the floating action menu to be used in drawing
     * operations.
     *
     * @return the z axis position of the floating action menu to be used in drawing
     * operations.
     */
    @Override
    @TargetApi(21)
    public float getElevation() {
        return mElevation;
    }

    /**
     * Set the ObjectAnimator that is linked to the expand/collapse animation.  The seek position
     * of the linked animator follows the current expand/collapse fraction.
     *
     * @param linkedExpandCollapseAnimator the ObjectAnimator attached to the expand/collapse
     *                                     animation.
     */
    public void setLinkedExpandCollapseAnimator(ObjectAnimator linkedExpandCollapseAnimator) {
        mExpandCollapseAnimation.setLinkedExpandCollapseAnimator(linkedExpandCollapseAnimator);
    }

    /**
     * Get the number of FloatingActionMenuItems in the FloatingActionMenu
     *
     * @return The number of FloatingActionMenuItems in the FloatingActionMenu
     */
    public int size() {
        return mMenu.size();
    }

    private void setMenuResId(int menuResId) {
        mMenuResId = menuResId;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = super.dispatchTouchEvent(event);
        // If this is not interrupted by another object and we're still expanded, then collapse it.
        if (!result && mExpandCollapseAnimation.isExpanded()) {
            // Consuming ACTION_DOWN makes the rest of the gesture come here, so the matching
            // ACTION_UP outside any item collapses the menu.
            switch (event.getAction()) {
                case (MotionEvent.ACTION_DOWN):
                    result = true;
                    break;
                case (MotionEvent.ACTION_UP):
                    result = true;
                    collapse();
                    break;
            }
        }

        return result;
    }

    /**
     * Handles key releases for the menu and returns true if it consumes them. Keys the menu
     * doesn't consume are passed on to the default dispatching.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;

        // Decisions are made only on key release. ACTION_DOWN events always go to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            boolean expanded = mExpandCollapseAnimation.isExpanded();
            View topItem = null;

            if (mMenu.size() > 0) {
                topItem = ((FloatingActionMenuItem) mMenu.getItem(mMenu.size() - 1)).getItemView();
            }

            // Define handling of keys for expanded and collapsed states.
            switch (event.getKeyCode()) {
                // If the menu is expanded and not animating, BACK collapses it and the event is
                // absorbed so it doesn't at the same time perform a BACK.
                case (KeyEvent.KEYCODE_BACK):
                    if (!mExpandCollapseAnimation.isAnimating() && expanded) {
                        collapse();
                        handled = true;
                    }
                    break;

                // Tab and Enter are never consumed by the menu.
                case (KeyEvent.KEYCODE_TAB):
                case (KeyEvent.KEYCODE_ENTER):
                    handled = false;
                    break;

                // Stop focus from moving up past the topmost item.
                case (KeyEvent.KEYCODE_DPAD_UP):
                    handled = findFocus() == topItem;
                    break;

                // Stop focus from moving down out of the expanded menu past the main button.
                case (KeyEvent.KEYCODE_DPAD_DOWN):
                    handled = expanded && findFocus() == mBaseItemView;
                    break;

                // Other keys are consumed while the menu is expanded.
                default:
                    handled = expanded;
                    break;
            }
        }

        // When the menu consumes a key, default dispatch is skipped. Otherwise the default result
        // is ignored and false is returned.
        if (!handled)
            super.dispatchKeyEvent(event);

        return handled;
    }

    /**
     * Draws the dimmed background before the children so that it lies beneath them.
     *
     * @param canvas the canvas of this ViewGroup.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn before the children so the dim lies beneath them. Its alpha is 0 while collapsed,
        // so nothing shows then.
        mBackgroundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRect(mBackgroundRect, mBackgroundPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure takes the size the parent allows, then each child is measured
        // against the same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Measure the child
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mBaseItemView == null) {
            throw new IllegalStateException("You must set at least one menu item to the " +
                    "FloatingActionMenu, either by" +
                    "using the f_menu xml attribute or in code " +
                    "with the add methods.");
        }

        // l, t, r and b are in parent coordinates. With l=0, t=0, r=1080, b=1920 and margins of
        // 48, the main button's bottom-right corner is at (1032, 1872).
        r -= mMenuMarginRight;
        b -= mMenuMarginBottom;
        // Convert to coordinates relative to this ViewGroup, anchored at the bottom right.
        int y = b - t;
        int x = r - l;
        mBaseItemView.layout(x - mBaseItemView.getMeasuredWidth(),
                y - mBaseItemView.getMeasuredHeight(),
                x,
                y);

        // The first secondary item's bottom sits one item margin above the main button's top.
        y -= (mBaseItemView.getMeasuredHeight() + mItemMargin);
        boolean firstMenuItem = true;
        ArrayList<FloatingActionMenuItem> menuItems = mMenu.getItems();

        for (FloatingActionMenuItem menuItem : menuItems) {
            if (firstMenuItem) {
                // First element is the main button, and is already laid out above.
                firstMenuItem = false;
                continue;
            }

            View child = menuItem.getItemView();
            // Stack each secondary item above the previous one, right-aligned with the main button.
            child.layout(x - child.getMeasuredWidth(),
                    y - child.getMeasuredHeight(),
                    x,
                    y);
            y -= (child.getMeasuredHeight() + mItemMargin);
        }
    }

    private void checkForCustomContentDescription() {
        // Any description other than the base default counts as custom and is kept for the
        // expanded state. Until one is seen, mCustomContentDescription is null and expanding sets
        // the button's description to null.
        CharSequence oldDescription = mBaseItem.getFloatingActionButton().getContentDescription();
        if (!TextUtils.equals(oldDescription, mBaseButtonContentDescription)) {
            mCustomContentDescription = oldDescription;
        }
    }

    @TargetApi(16)
    private void disableAccessibility() {
        mBaseItem.getFloatingActionButton().setContentDescription(mCustomContentDescription);

        // The loop walks from this view up to android.R.id.content, hiding every sibling at each
        // level from accessibility. This view must sit inside the content view, or the cast or
        // getParent() fails at the top.
        View prev = this;
        // Above KitKat the siblings hide their descendants; otherwise each subtree is disabled view by view
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            while (prev.getId() != CONTENT_ID) {
                ViewGroup parent = (ViewGroup) prev.getParent();
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    if (child != prev) {
                        // The previous importance is saved per view so that enableAccesibility can
                        // restore it exactly.
                        if (!mAccessibiltyRootViews.containsKey(child))
                            mAccessibiltyRootViews.put(child, child.getImportantForAccessibility());
                        child.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    }
                }
                prev = parent;
            }
        } else {
            while (prev.getId() != CONTENT_ID) {
                ViewGroup parent = (ViewGroup) prev.getParent();
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    if (child != prev)
                        disableTreeAccesibility(child);
                }
                prev = parent;
            }
        }
    }

    @TargetApi(16)
    private void disableTreeAccesibility(View root) {
        // Below Jelly Bean this does nothing, so nothing is recorded and nothing is restored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!mAccessibiltyRootViews.containsKey(root))
                mAccessibiltyRootViews.put(root, root.getImportantForAccessibility());
            root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (root instanceof ViewGroup) {
                ViewGroup rootViewGroup = (ViewGroup) root;
                int childCount = rootViewGroup.getChildCount();
                for (int i = 0; i < childCount; i++)
                    disableTreeAccesibility(rootViewGroup.getChildAt(i));
            }
        }
    }

    @TargetApi(16)
    private void enableAccesibility() {
        mBaseItem.getFloatingActionButton().setContentDescription(mBaseButtonContentDescription);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Restoring from the map and then clearing it returns every hidden view to the value
            // it had before expand().
            for (Map.Entry<View, Integer> accessibiltyRootView : mAccessibiltyRootViews.entrySet())
                accessibiltyRootView.getKey().setImportantForAccessibility(accessibiltyRootView.getValue());
            mAccessibiltyRootViews.clear();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.mExpanded = mExpandCollapseAnimation.isExpanded();
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only the expanded flag is saved. Restoring expands with animation, which needs the menu
        // items to be present by then.
        if (savedState.mExpanded)
            expand();
    }

    private static final class SavedState extends BaseSavedState {
        boolean mExpanded;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // The flag is stored as a single byte, 1 for expanded and 0 for collapsed, matching
            // writeToParcel.
            mExpanded = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (mExpanded ? 1 : 0));
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener value) {
        mMenuItemClickListener = value;
    }

    /**
     * This interface is the contract for receiving events from FloatingActionMenuItems
     *
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem menuItem);
    }

    private void init(Context context) {
        if (mMenuResId != 0) {
            MenuInflater inflater = new MenuInflater(context);
            inflater.inflate(mMenuResId, mMenu);
        }

        mMenu.setCallBack(mCallback);

        if (getContentDescription() == null)
            setContentDescription(getContext().getResources().getString(R.string.f_floating_action_menu_default_content_description));
        mBaseButtonContentDescription = getContext().getResources()
                .getString(R.string.f_floating_action_menu_base_button_content_description);

        setClipChildren(false);
        populateViews();
    }

    private void setUpBaseFab(FloatingActionMenuItem baseItem) {
        mBaseItem = baseItem;
        mBaseItemView = mBaseItem.getItemView();
        mBaseItemView.setOnClickListener(mBaseItemClickListener);
        FloatingActionButton baseButton = mBaseItem.getFloatingActionButton();
        // This runs before the default description overwrites the button's, so a description the
        // caller already set is kept as the custom one.
        checkForCustomContentDescription();
        baseButton.setContentDescription(mBaseButtonContentDescription);
        // The base button's layout params must be RelativeLayout.LayoutParams, or this cast
        // throws.
        RelativeLayout.LayoutParams baseLabelParams = (RelativeLayout.LayoutParams) baseButton.getLayoutParams();
        baseLabelParams.setMargins(0, 0, 0, 0);
        baseButton.setDiameter(mBaseFabDiameter);
        baseButton.setIconSize(mBaseFabIconSize);
        // A view that was a secondary item may have been left at zero scale and alpha by the
        // animation, so it is restored to full size.
        mBaseItemView.setScaleX(1);
        mBaseItemView.setScaleY(1);
        mBaseItemView.setAlpha(1f);
    }

    private void populateViews() {
        boolean baseItem = true;
        for (FloatingActionMenuItem item : mMenu.getItems()) {
            View child = item.getItemView();
            // On the first pass mBaseItem is null, but the left side is true for the first item,
            // so isDirty() is never reached on null. The first menu item always becomes the main
            // button, and it is set up again when the first item changes or is marked dirty.
            if ((baseItem && item != mBaseItem) || mBaseItem.isDirty()) {
                setUpBaseFab(item);
                mBaseItem.setDirty(false);
            }
            // Visibility is reset only while collapsed: secondary items and the base label are
            // GONE, and only the main button shows. While expanded, the animation controller owns
            // visibility.
            if (!mExpandCollapseAnimation.isExpanded()) {
                if (!baseItem) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                    mBaseLabel = item.getLabel();
                    mBaseLabel.setVisibility(View.GONE);
                }
            }
            // Bringing each existing child to the front in menu order leaves the child order
            // matching the menu. Views no longer in the menu end up at the start.
            if (child.getParent() == null) {
                addView(child);
            } else
                bringChildToFront(child);
            baseItem = false;
        }
        int itemCount = mMenu.size();
        // Stale views are removed from index 0. For example, children [A, B, C] with menu [A, C]
        // become [B, C, A], then [B, A, C], then [A, C]. An empty menu removes every child.
        while (getChildCount() > itemCount)
            removeViewAt(0);
    }

    /**
     * The FloatingActionMenu does not delay the pressed state for its children.
     *
     * @return <code>false</code> value for each child.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        // The menu does not scroll, so children show their pressed state at once.
        return false;
    }

    class ExpandCollapseController {
        /**
         * The fraction is where the animation actually is, while mExpanded is the direction last
         * requested. isExpanded() is true only once the fraction reaches exactly 1, so it stays
         * false while expanding.
         */
        private float mExpandCollapseFraction = COLLAPSED;
        private static final float COLLAPSED = 0f;
        private static final float EXPANDED = 1f;
        private static final float INDIVIDUAL_ANIMATION_FRACTION = 0.5f;

        private ObjectAnimator mLinkedAnimator;
        ObjectAnimator mExpandCollapseAnimator;

        private boolean mExpanded;

        public ExpandCollapseController() {
            // ObjectAnimator finds setExpandCollapseFraction/getExpandCollapseFraction by this
            // property name at runtime. Renaming those methods silently stops the animation.
            mExpandCollapseAnimator = ObjectAnimator.ofFloat(this, "expandCollapseFraction", COLLAPSED, EXPANDED);
            // The static duration is read when each controller is created, so later changes affect
            // only menus created afterwards.
            mExpandCollapseAnimator.setDuration(sAnimationDuration);
        }

        public void expand() {
            if (!mExpanded) {
                mExpandCollapseAnimator.start();
                mExpanded = true;
            }
        }

        public void collapse() {
            if (mExpanded) {
                // Collapsing reverses the same animator, so the fraction runs from its current
                // value back to 0.
                mExpandCollapseAnimator.reverse();
                mExpanded = false;
            }
        }

        /**
         * Set the ObjectAnimator that is linked to the expand/collapse animation.  The seek
         * position of the linked animator follows the current fraction.
         *
         * @param linkedExpandCollapseAnimator the ObjectAnimator attached to the expand/collapse
         *                                     animation.
         */
        public void setLinkedExpandCollapseAnimator(ObjectAnimator linkedExpandCollapseAnimator) {
            mLinkedAnimator = linkedExpandCollapseAnimator;
        }

        /**
         * Returns the fraction that we're currently expanded or collapsed.  EXPANDED
         * represents a completely expanded view, and COLLAPSED represents a completely
         * collapsed fab menu.  A value between EXPANDED and COLLAPSED indicates an animation
         * is currently under way.
         *
         * @return a float value between EXPANDED and COLLAPSED indicating our current
         * position in the expand/collapse animation.
         */
        public float getExpandCollapseFraction() {
            return mExpandCollapseFraction;
        }

        /**
         * Sets the current fraction through the expand/collapse animation.  Adjusts the alpha level based on the fraction so the FloatingActionMenuItems fade in in this range.
         *
         * @param expandCollapseFraction the fraction we're animating through.  This is used to
         *                               set the alpha level of each child so they "bloom" in and out.
         */
        public void setExpandCollapseFraction(float expandCollapseFraction) {
            mExpandCollapseFraction = expandCollapseFraction;
            updateExpandCollapseAnimationState();
        }

        boolean isExpanded() {
            return mExpandCollapseFraction == EXPANDED;
        }

        boolean isAnimating() {
            return mExpandCollapseFraction != COLLAPSED && mExpandCollapseFraction != EXPANDED;
        }

        /**
         * Applies the current expand/collapse fraction to the menu.
         * <p/>
         * The background alpha follows the fraction, and each child FloatingActionMenuItem gets
         * its own alpha and scale.  The fraction is driven by an ObjectAnimator through
         * setExpandCollapseFraction, which calls this method on every change.
         * <p/>
         * Each child "blooms" in or out over a window of width INDIVIDUAL_ANIMATION_FRACTION,
         * centered on its relative distance from the main button, so items further up appear later.
         */
        public void updateExpandCollapseAnimationState() {
            // The dim alpha scales linearly; with the default end alpha, fraction 0.5 gives 114.
            mBackgroundPaint.setAlpha((int) (mExpandCollapseFraction * mBackgroundEndAlpha));
            invalidate();
            int baseTop = mBaseItemView.getBottom();
            int count = getChildCount();
            int top = mBaseItemView.getBottom();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getBottom() < top)
                    top = child.getBottom();
            }
            int availableHeight = baseTop - top;
            // With no child bottom above the main button, the height would be 0 and the stagger
            // division would not be finite. The negative base height stands in, and the main
            // button's own stagger stays 0.
            if (availableHeight == 0) {
                availableHeight = mBaseItemView.getTop() - baseTop;
            }
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int childTop = child.getBottom();
                // Each child's stagger is its height above the main button's bottom, as a share of
                // the whole stack. With the base bottom at 1000, the top item's bottom at 700 and
                // a child's bottom at 850, the stagger is 150 / 300 = 0.5. That child fades over
                // the fraction window [0.25, 0.75], and at fraction 0.5 it is at 0.25 / 0.5 = 0.5
                // alpha and scale.
                float stagger = (baseTop - childTop) * 1.0f / availableHeight;
                float halfIAF = INDIVIDUAL_ANIMATION_FRACTION / 2;
                float animationStart = Math.max(0, stagger - halfIAF);
                float animationEnd = Math.min(1, stagger + halfIAF);
                // Before its window starts a child stays at 0. Past the window's end, progress
                // exceeds 1 and is clamped below.
                float reverseProgress = mExpandCollapseFraction > animationStart ?
                        (mExpandCollapseFraction - animationStart) /
                                (animationEnd - animationStart) :
                        0f;
                float alphaPercentage = Math.min(reverseProgress, 1f);
                // The main button never fades itself; its alpha and scale are applied to its label
                // instead. The label is GONE when collapsed and shown while expanded.
                if (child != mBaseItemView) {
                    setAlphaAndScale(child, alphaPercentage);
                    setVisibility(child);
                } else {
                    setAlphaAndScale(mBaseLabel, alphaPercentage);
                    setVisibility(mBaseLabel);
                }
            }
            // The linked animator is seeked, not started. With a 300 ms duration and fraction 0.5
            // it sits at 150 ms.
            if (mLinkedAnimator != null)
                mLinkedAnimator.setCurrentPlayTime(
                        (long) (mExpandCollapseFraction * mLinkedAnimator.getDuration()));
        }

        private void setVisibility(View child) {
            // Views become GONE only at exactly fraction 0, so they stay visible through the whole
            // reverse animation.
            if (mExpandCollapseFraction == COLLAPSED) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }

        private void setAlphaAndScale(View child, float alphaPercentage) {
            child.setAlpha(alphaPercentage);
            child.setScaleX(alphaPercentage);
            child.setScaleY(alphaPercentage);
        }
    }
}
