package amazon.fluid.widget;

import amazon.fluid.R;
import amazon.fluid.util.AccessibilityHelper;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * A popup used for Filter and Sort UI. The menu is populated through a {@link FilterItemCreator},
 * a {@link FilterItemSelectedListener} and a {@link FilterItemAdapter}. Sort is always "on" the
 * root (base) level. A root sort item is automatically made and holds all the sort items. The
 * popup automatically resets to the root of the hierarchy when it shows.
 * <br/> <br/>
 * Clicking the sort header will show the list of sort items.
 * <br/>
 * Handles resizing for animations.
 */
public class FilterSortPopup extends ResizingPopupWindow {

    // default sizes used when the style doesn't set them
    private static final int DEFAULT_POPUP_WIDTH = 400;
    private static final int DEFAULT_POPUP_MAX_HEIGHT = 1100;

    private static final float EPSILON = 0.001f;
    /**
     * A view counts as not yet shown while its alpha is below 0.999, so a fade that ends slightly
     * under 1.0f through float rounding is not started again.
     */
    private static final float ONE_MINUS_EPSILON = 0.999f;
    private static final KeyEvent BACK_KEY_EVENT = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent
            .KEYCODE_BACK);

    enum AnimationType {
        FORWARD,
        BACK,
        ROOT
    }

    /**
     * Gets fired when an item is added to the top of the tag cloud.
     * The param {@code FilterItem} item is the added item.
     * <br/>
     * The list represents the current state of items after the add occurs. This is read-only, so
     * any changes to the tag cloud should be made via the {@link FilterSortPopup} itself.
     */
    public interface TagAddedListener {
        void onTagAdded(FilterItem item, List<FilterItem> items);
    }

    /**
     * Gets fired when an item is removed from the tag cloud.
     * The param {@code FilterItem} item is the removed item.
     * <br/>
     * The list represents the current state of items after the removal occurs. This is read-only, so
     * any changes to the tag cloud should be made via the {@link FilterSortPopup} itself.
     */
    public interface TagRemovedListener {
        void onTagRemoved(FilterItem item, List<FilterItem> items);
    }

    /**
     * Gets fired when any change happens in the tag cloud by either inserting or removing an item.
     * <br/>
     * The list represents the current state of items after the cloud is updated. This is read-only,
     * so any changes to the tag cloud should be made via the {@link FilterSortPopup} itself.
     */
    public interface TagCloudChangedListener {
        void onTagCloudChanged(List<FilterItem> items);
    }

    /**
     * Gets fired when a user selects a different item in the sort list.
     * The param {@code FilterItem} item is the now-selected item.
     */
    public interface SortItemChangedListener {
        void onSortItemChanged(FilterItem item);
    }

    /**
     * Removes the tag whose delete icon was clicked.
     */
    private final View.OnClickListener mTagCloudClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TagItem) {
                Object rid = view.getTag(R.id.f_tagclouditem);
                if (rid instanceof FilterItem) {
                    // The tag stores its FilterItem under f_tagclouditem. Clicks on anything that
                    // is not a TagItem with a FilterItem tag are ignored.
                    removeTagCloudItem((FilterItem) rid);
                    postUpdateUi();
                }
            }
        }
    };

    /**
     * The selected items shown in the tag cloud (controlled by the listener implementations)
     */
    private final ArrayList<FilterItem> mTagCloudItems = new ArrayList<>();

    /**
     * The root item which houses the sort items.
     */
    private final FilterItemPreloaded mRootSortItem;

    /**
     * A callback used to post an update to the UI. Refers to {@link #postUpdateUi()}.
     */
    private final UpdateUiCallback mUpdateUiCallback = new UpdateUiCallback() {
        @Override
        public void postUpdateUi() {
            FilterSortPopup.this.postUpdateUi();
        }
    };

    /**
     * A tracker of layouts while the popup is visible. Used to make sure that at least one view is
     * always focusable.
     */
    private final View.OnLayoutChangeListener mRefocusLayoutChangeListener = new View
            .OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int
                oldLeft, int oldTop, int oldRight, int oldBottom) {
            // If a layout pass leaves no child with focus, for example after the focused list was
            // set to GONE, focus goes back into the root so key navigation still has a target.
            if (FilterSortPopup.this.mRoot.getFocusedChild() == null) {
                FilterSortPopup.this.mRoot.requestFocus();
            }
        }
    };

    /**
     * A cache of {@link android.animation.Animator}s that is preloaded on a background thread.
     */
    private final SparseArray<Animator> mAnimatorCache = new SparseArray<>();

    private final String mRefineText;
    private final String mSortByText;

    /**
     * Current collection of items (by reference with {@link #mSortFilterNavigationManager}) that are
     * the "sort by" items as children to the {@link #mRootSortItem}
     */
    private ArrayList<FilterItem> mSortByFilterItems = new ArrayList<>(1);
    /**
     * Adapter used to create the tag cloud item views.
     * <br/>
     * Default: {@link amazon.fluid.widget.FilterItemAdapter}
     */
    private FilterItemAdapter mTagCloudAdapter = new FilterItemAdapter<>(R.layout.f_filtersort_tag_item);
    private int mHeaderTextAppearance;
    /**
     * Tag cloud scroller
     */
    HorizontalScrollView mTagCloudContainer;
    private LinearLayout mRoot;
    /**
     * Header container
     */
    private ViewGroup mHeaderContainer;
    /**
     * Back button
     */
    private ImageButton mBackButton;
    /**
     * Loading icon. Lazy inflated
     */
    private View mLoadingIcon;
    /**
     * Sort item list
     */
    private RecyclerView mSortLayout;
    /**
     * Menu item list
     */
    private RecyclerView mMenuLayout;
    /**
     * Tag cloud list
     */
    private TagLayout mTagCloudLayout;
    private TextView mTitle;
    /**
     * Handler for updating the UI on the main thread
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    private Runnable mUpdateUiRunnable = new Runnable() {
        @Override
        public void run() {
            updateUi();
        }
    };
    /**
     * Backgrounds
     */
    private Drawable mBackgroundDrawable;
    private Drawable mDividerDrawable;
    private Drawable mBackIconDrawable;
    private Space mTitleSpacing;
    private TagCloudChangedListener mTagCloudChangedListener;
    private TagAddedListener mTagAddedListener;
    private TagRemovedListener mTagRemovedListener;
    private SortItemChangedListener mSortChangedListener;
    /**
     * Width of the popup
     */
    private int mPopupWidth;
    /**
     * Max height of the popup
     */
    private int mPopupMaxHeight;
    private long mDefaultTagAnimationDuration;
    /**
     * If animations should be used when changing states
     */
    private boolean mAnimationsEnabled;
    /**
     * If the tag cloud may be shown
     */
    private boolean mTagCloudEnabled;
    FilterNavigationManager mMenuFilterNavigationManager;
    FilterNavigationManager mSortFilterNavigationManager;

    public FilterSortPopup(Context context) {
        this(context, null);
    }

    public FilterSortPopup(Context context, AttributeSet set) {
        this(context, set, R.attr.f_filterSortPopupStyle);
    }

    public FilterSortPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_Fluid_Dark_FilterSort);
    }

    public FilterSortPopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        parseAttributes(context, attrs, defStyleAttr, defStyleRes);
        setBackgroundDrawable(mBackgroundDrawable);
        mRefineText = context.getString(R.string.f_refine);
        mSortByText = context.getString(R.string.f_sortby);
        mRootSortItem = new FilterItemPreloaded(mSortByText);

        mRoot = (LinearLayout) View.inflate(context, R.layout.f_filtersort_layout, null);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRoot.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        // set popup sizes
        setWidth(mPopupWidth);
        setAutoResizeWidthEnabled(false);
        setMaximumHeight(mPopupMaxHeight);

        // Set dividers and styles on the filter popup
        mRoot.setDividerDrawable(mDividerDrawable);
        mRoot.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        setupHeader(context, mRoot);

        setupTagCloud(context, mRoot);

        // Sort is set up before the menu, so the sort creator can run while the menu manager is
        // still null.
        setupSort(context, mRoot);

        setupMenu(context, mRoot);

        // Both navigation managers exist only after setupSort and setupMenu.
        setUiUpdateCallbacks();

        // This must follow setupTagCloud, which creates mTagCloudLayout, and come before
        // setAnimationsEnabled, which may set the duration to 0.
        mDefaultTagAnimationDuration = mTagCloudLayout.getLayoutTransition()
                .getDuration(LayoutTransition.APPEARING);

        setAnimationsEnabled(mAnimationsEnabled);

        preloadCache(mRoot);

        setContentView(mRoot);

        mRoot.addOnLayoutChangeListener(mRefocusLayoutChangeListener);
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        // Parse out attributes from flyout style
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.f_FilterSortPopup, defStyleAttr, defStyleRes);

        mBackIconDrawable = a.getDrawable(R.styleable.f_FilterSortPopup_f_backIcon);
        mBackgroundDrawable = a.getDrawable(R.styleable.f_FilterSortPopup_android_background);
        mDividerDrawable = a.getDrawable(R.styleable.f_FilterSortPopup_android_divider);
        // The defaults are returned as raw pixels, 400 wide and at most 1100 high, whatever the
        // screen density.
        mPopupWidth = a.getDimensionPixelSize(R.styleable.f_FilterSortPopup_android_width,
                DEFAULT_POPUP_WIDTH);
        mPopupMaxHeight = a.getDimensionPixelSize(R.styleable.
                f_FilterSortPopup_android_maxHeight, DEFAULT_POPUP_MAX_HEIGHT);
        mHeaderTextAppearance = a.getResourceId(
                R.styleable.f_FilterSortPopup_f_headerTextAppearance,
                R.style.TextAppearance_Fluid_Header);
        mTagCloudEnabled = a.getBoolean(R.styleable.f_FilterSortPopup_f_tagCloudEnabled, true);
        mAnimationsEnabled = a.getBoolean(R.styleable.f_FilterSortPopup_f_animationsEnabled, true);

        a.recycle();
    }

    /**
     * @return If the tag cloud may be shown. To manually clear the tag cloud, use
     * {@link #clearTagCloudItems()}.
     */
    public boolean isTagCloudEnabled() {
        return mTagCloudEnabled;
    }

    /**
     * @param tagCloudEnabled If the popup may show the tag cloud.
     */
    public void setTagCloudEnabled(boolean tagCloudEnabled) {
        mTagCloudEnabled = tagCloudEnabled;
    }

    /**
     * @return if UI transition animations are enabled
     */
    public boolean isAnimationsEnabled() {
        return mAnimationsEnabled;
    }

    /**
     * If true, UI transition animations will be used. If false, hierarchy changes are applied
     * directly and tag cloud transitions take no time.
     *
     * @param animationsEnabled if animations should be run when the UI transitions between hierarchies
     */
    public void setAnimationsEnabled(boolean animationsEnabled) {
        mAnimationsEnabled = animationsEnabled;

        // if animation is off, make tag cloud transitions 0 milliseconds to match
        if (mAnimationsEnabled) {
            // LayoutTransition.setDuration(long) applies to every transition type, so re-enabling
            // gives all types the APPEARING duration captured in the constructor.
            mTagCloudLayout.getLayoutTransition().setDuration(mDefaultTagAnimationDuration);
        } else {
            mTagCloudLayout.getLayoutTransition().setDuration(0);
        }
    }

    private void setupHeader(Context context, ViewGroup root) {
        mHeaderContainer = (ViewGroup) root.findViewById(R.id.f_filtersort_header);
        mBackButton = (ImageButton) root.findViewById(R.id.f_filtersort_back);
        mLoadingIcon = root.findViewById(R.id.f_filtersort_loading);
        mTitle = (TextView) root.findViewById(R.id.f_filtersort_title);
        mTitleSpacing = (Space) root.findViewById(R.id.f_filtersort_title_spacing);

        mTitle.setTextAppearance(context, mHeaderTextAppearance);
        mBackButton.setImageDrawable(mBackIconDrawable);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button moves up one level, and closes the popup only when both
                // hierarchies are already at the root.
                if (!navigateBack()) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Hook into {@link #dismiss()} to simulate doing Back menu navigation first, before dismiss.
        boolean backButtonNavigated = false;
        KeyEvent.DispatcherState state = mRoot.getKeyDispatcherState();

        // PopupWindow dismisses itself on a tracked Back key, so tracking here means dismiss()
        // came from Back. In that case the popup goes up one level instead of closing, and the
        // state is reset so the same press is not counted again. BACK_KEY_EVENT is used only for
        // its key code.
        if (state != null && state.isTracking(BACK_KEY_EVENT)) {
            backButtonNavigated = navigateBack();
            state.reset();
        }

        if (!backButtonNavigated) {
            super.dismiss();
            // cancelLoad runs only when the popup really closes, never when Back just moved up a
            // level.
            mMenuFilterNavigationManager.cancelLoad();
        }
    }

    /**
     * Navigates back in the menu hierarchy, or else in the sort hierarchy.
     *
     * @return false if both hierarchies are already at the root
     */
    private boolean navigateBack() {
        // The menu hierarchy is unwound before the sort hierarchy.
        if (!mMenuFilterNavigationManager.getCurrentStack().isEmpty()) {
            mMenuFilterNavigationManager.navigateBack();
        } else if (!mSortFilterNavigationManager.getCurrentStack().isEmpty()) {
            mSortFilterNavigationManager.navigateBack();
        } else {
            return false;
        }
        return true;
    }

    private void setupTagCloud(Context context, ViewGroup root) {
        mTagCloudContainer = (HorizontalScrollView) root.findViewById(R.id.f_filtersort_tagcontainer);
        mTagCloudLayout = new TagLayout(context);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        mTagCloudContainer.addView(mTagCloudLayout, -1, -2);
    }

    /**
     * Sets callbacks on the navigation managers. Useful for updating the UI.
     */
    private void setUiUpdateCallbacks() {
        mMenuFilterNavigationManager.setUpdateUiCallback(mUpdateUiCallback);
        mSortFilterNavigationManager.setUpdateUiCallback(mUpdateUiCallback);
    }

    private void setupSort(Context context, ViewGroup root) {
        // sort navigation
        mSortFilterNavigationManager = new FilterNavigationManager();
        mSortFilterNavigationManager.setSelectedItemsCollection(mSortByFilterItems);
        mSortFilterNavigationManager.setFilterItemCreator(new FilterItemCreator() {
            @Override
            public List<? extends FilterItem> onNavigation(Stack<FilterItem> currentParents) {
                // At the root with no filter content, the sort items are listed directly. With
                // filter content, the single root sort item stands as a header to drill into.
                if (currentParents.isEmpty()) {
                    if (!containsFilterContent()) {
                        return mRootSortItem.getChildren();
                    }
                    return Arrays.asList(mRootSortItem);
                }
                // Deeper levels fall back to the creator's default handling.
                return super.onNavigation(currentParents);
            }
        });
        mSortFilterNavigationManager.setFilterItemSelectedListener(new FilterItemSelectedListener() {
            @Override
            public void onLeafItemSelected(Stack<FilterItem> currentParents) {
                // The chosen leaf is on top of the stack. An empty stack is ignored.
                if (!currentParents.isEmpty()) {
                    FilterItem filterItem = currentParents.peek();

                    // Items are compared by reference. Choosing the current sort item again
                    // changes nothing and does not notify the listener.
                    if (getSortByFilterItem() != filterItem) {
                        setSortByFilterItem(filterItem);
                        // The list is redrawn so the selection marker moves to the new item.
                        mSortFilterNavigationManager.getRawAdapter().notifyDataSetChanged();

                        if (mSortChangedListener != null) {
                            mSortChangedListener.onSortItemChanged(filterItem);
                        }
                    }
                }
            }
        });

        // sort list
        mSortLayout = (RecyclerView) root.findViewById(R.id.f_filtersort_sort);
        mSortLayout.setLayoutManager(new VerticalWrapContentLinearLayoutManager(context));
        mSortLayout.setFocusable(false);
        bindNavigationManagerToLayout(mSortLayout, mSortFilterNavigationManager);
    }

    private void setupMenu(Context context, ViewGroup root) {
        // menu
        mMenuFilterNavigationManager = new FilterNavigationManager();
        mMenuFilterNavigationManager.setSelectedItemsCollection(mTagCloudItems);
        mMenuFilterNavigationManager.setFilterItemSelectedListener(new
                FilterItemSelectedMultiTagManager(this));
        // filter list
        mMenuLayout = (RecyclerView) root.findViewById(R.id.f_filtersort_menu);
        mMenuLayout.setLayoutManager(new VerticalWrapContentLinearLayoutManager(context));
        mMenuLayout.setFocusable(false);
        bindNavigationManagerToLayout(mMenuLayout, mMenuFilterNavigationManager);
    }

    /**
     * Updates the display title of the sort header to equal the currently selected item. This should
     * only be triggered by {@link #setSortByFilterItem(FilterItem)}
     */
    private void updateSelectedSortUI() {
        FilterItem item = getSortByFilterItem();

        if (item != null) {
            CharSequence str;

            if (item instanceof SortFilterItem) {
                str = ((SortFilterItem) item).getSortByString();
            } else {
                // mSortByText is used as a format string with the item as its argument. A
                // SortFilterItem supplies its own text instead.
                str = String.format(mSortByText, item);
            }

            // Only the root sort item's title changes, and it becomes the sort header text and the
            // sort title.
            mRootSortItem.setTitle(str);
        }
    }

    /**
     * Requests an update to the UI. Uses the handler without any specific delay
     */
    void postUpdateUi() {
        // Removing first merges several requests made in one frame into a single updateUi. While
        // hidden, nothing is posted and any pending update is dropped; showAsDropDownInner applies
        // the current state when the popup opens.
        mUiHandler.removeCallbacks(mUpdateUiRunnable);

        if (isShowing()) {
            mUiHandler.post(mUpdateUiRunnable);
        }
    }

    @Override
    public void showAsDropDown(View toggleView) {
        showAsDropDownInner(toggleView, 0, 0, Gravity.START | Gravity.TOP);
    }

    @Override
    public void showAsDropDown(View toggleView, int xOffset, int yOffset) {
        showAsDropDownInner(toggleView, xOffset, yOffset, Gravity.START | Gravity.TOP);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showAsDropDown(View toggleView, int xOffset, int yOffset, int gravity) {
        showAsDropDownInner(toggleView, xOffset, yOffset, gravity);
    }

    /**
     * Shows the popup attached to a view via a gravity, unless it is already showing. Resets the
     * hierarchy to the root and applies it without animation first.
     */
    private void showAsDropDownInner(View toggleView, int xOffset, int yOffset, int gravity) {
        // A call made while the popup is already showing is ignored, including any new offsets or
        // gravity.
        if (!isShowing()) {
            resetToRoot();
            // The popup resets and applies without animation before it is shown, so it always
            // opens at the root with every element fully opaque.
            applyHierarchyChanges(false);

            super.showAsDropDownInner(toggleView, xOffset, yOffset, gravity, false);
        }
    }

    /**
     * The central UI update method that is called during transition logic.
     */
    void updateUi() {
        // if animations are disabled, directly apply any hierarchy changes
        // otherwise, we queue up hierarchy changes using the listener
        if (!mAnimationsEnabled) {
            applyHierarchyChanges(false);
        } else {
            beginHideAnimations();
        }
    }

    /**
     * Updates the menu and sort adapters and updates visibility accordingly.
     * <p/>
     * This should be called during a period where the components do NOT have any animations acting on
     * them (eg, either before beginHideAnimations, or from the listener in beginShowAnimations).
     */
    void applyHierarchyChanges(boolean animate) {
        mMenuFilterNavigationManager.updateAdapter();
        mSortFilterNavigationManager.updateAdapter();
        updateVisibility(animate);
        // The resize runs after updateVisibility so the measured size reflects the new set of
        // visible elements.
        triggerResize();

        // update lists only if no deferred action is pending
        if (!mMenuFilterNavigationManager.hasDeferredAction()) {
            // While a deferred menu action is pending, the list contents are not refreshed; the
            // loading icon is shown instead.
            if (mMenuLayout.getAdapter() != null) {
                mMenuLayout.getAdapter().notifyDataSetChanged();
            }

            if (mSortLayout.getAdapter() != null) {
                mSortLayout.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Prepares the hide animations. During this process, the listener will also prepare the show
     * animations.
     */
    private void beginHideAnimations() {
        int menuAction = mMenuFilterNavigationManager.getLastAction();
        int sortAction = mSortFilterNavigationManager.getLastAction();
        // actions -1 and -2 are backwards navigations
        boolean shouldAnimateBack = menuAction == -1 || menuAction == -2
                || sortAction == -1 || sortAction == -2;

        // The direction is BACK if either manager's last action was -1 or -2, even when the other
        // one moved forward.
        final AnimationType type = shouldAnimateBack ? AnimationType.BACK :
                AnimationType.FORWARD;
        List<Animator> anims = setupHideAnimators(type);

        // With nothing to hide, the new state is applied and the show animations start at once,
        // without waiting for a layout.
        if (anims.size() > 0) {
            // see {@link #beginShowAnimations} for setting up the show animations
            AnimatorSet set = new AnimatorSet();
            // All hide animators run together, and the show phase starts only when the whole set
            // has ended.
            set.playTogether(anims);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // do nothing
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // animation transition:
                    // 1) applies the hierarchy changes in full
                    // 2) after the next layout, starts the show animations
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This reads mAnimationsEnabled again because it may have been
                            // switched off during the hide. In that case the shown views stay
                            // opaque and setupShowAnimators finds nothing to animate.
                            applyHierarchyChanges(mAnimationsEnabled);

                            // The show animators depend on visibility and alpha after the new
                            // layout, so they start on the next global layout. The listener
                            // removes itself so it runs once per transition. Before Jelly Bean
                            // only the older method name exists.
                            mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new
                                    ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    beginShowAnimations(type);
                                    // Remove global listeners for layout as soon as they are used
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        mRoot.getViewTreeObserver().
                                                removeGlobalOnLayoutListener(this);
                                    } else {
                                        mRoot.getViewTreeObserver().
                                                removeOnGlobalLayoutListener(this);
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // do nothing
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // do nothing
                }
            });
            set.start();
        } else {
            applyHierarchyChanges(mAnimationsEnabled);
            beginShowAnimations(type);
        }
    }

    /**
     * Starts the animations for showing the entering elements.
     */
    private void beginShowAnimations(AnimationType type) {
        List<Animator> anims = setupShowAnimators(type);
        AnimatorSet set;
        set = new AnimatorSet();
        set.playTogether(anims);
        set.start();
    }

    /**
     * Sets the visibility of a specific child element. Will perform the inflation if it is a
     * {@link ViewStub}.
     *
     * @param child   the element which is either the actual view, or a ViewStub. ViewStubs are only
     *                inflated if they will be shown.
     * @param show    if the element is visible or gone
     * @param animate if true, a newly shown element starts transparent; if false, the alpha is
     *                set to fully opaque
     */
    private void setVisibility(View child, boolean show, boolean animate) {
        if (child instanceof ViewStub) {
            if (show) {
                // A ViewStub is inflated only when it has to be shown. Inflation replaces the stub
                // in its parent, so the field is pointed at the real view to keep later calls off
                // the spent stub. A stub asked to hide just stays a GONE stub.
                child = ((ViewStub) child).inflate(); // viewstub now has the inflated view
                child.setVisibility(View.GONE); // shown below as a hidden-to-visible change
                int id = child.getId(); // reset the views we are aware of

                if (id == R.id.f_filtersort_loading) {
                    mLoadingIcon = child;
                }
            }
        }

        if (show && child.getVisibility() != View.VISIBLE) {
            child.setVisibility(View.VISIBLE);
            if (animate) {
                // Starting at alpha 0 is what marks this view for setupShowAnimators to fade in.
                child.setAlpha(0.0f);
            }

            // The loading announcement fires only when the icon goes from hidden to visible, not
            // on every update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    child == mLoadingIcon) {
                mRoot.announceForAccessibility(mRoot.getContext().getString(R.string
                        .f_loading_utterance));
            }
        } else if (!show && child.getVisibility() != View.GONE) {
            child.setVisibility(View.GONE);
        }

        // without animation, the element is always fully opaque
        if (!animate) {
            // Without animation, alpha is forced to 1 whether the view is shown or hidden, so a
            // cancelled fade cannot leave it transparent.
            child.setAlpha(1.0f);
        }
    }

    // ------------------------------------------------------------------------//
    // Tag Cloud
    // ------------------------------------------------------------------------//

    /**
     * Adds a single item to the front of the tag cloud. The UI update is queued, so the current
     * selection might not be visible instantly.
     *
     * @param item to add
     * @return this instance
     */
    public FilterSortPopup addTagCloudItem(FilterItem item) {
        // Duplicates are not rejected, and the model appends while the views insert at index 0.
        // After adding A then B, the items are [A, B] and the views are [B, A].
        mTagCloudItems.add(item);

        // view creation and updating
        final RecyclerView.ViewHolder holder = mTagCloudAdapter.onCreateViewHolderObject
                (mTagCloudLayout, mTagCloudAdapter.getViewType(item));
        // The tag row is built straight through the adapter, never attached to a RecyclerView,
        // with the full item list passed for binding.
        mTagCloudAdapter.onBindViewHolder(item, holder, mTagCloudItems);
        // The inner row is made non-focusable and loses its background, leaving the TagItem
        // wrapper as the only element that can take focus.
        holder.itemView.setFocusable(false);
        holder.itemView.setBackgroundResource(0);

        // wrap the item in a tag to add a delete button at the end
        TagItem tagItem = new TagItem(mTagCloudLayout.getContext());
        tagItem.addView(holder.itemView);
        tagItem.setTag(R.id.f_tagclouditem, item); // used on click
        tagItem.setOnDeleteIconClickListener(mTagCloudClickListener);

        // Listeners run before the tag view is inserted, so during the callback the model already
        // holds the item but the layout does not show it yet.
        invokeTagAddedListener(item);
        invokeTagCloudChangedListener();

        // add to the container, newest at the front
        mTagCloudLayout.addView(tagItem, 0);

        //scroll
        if (isAnimationsEnabled()) {
            // Position 0 shows the newest tag, which is inserted at the front.
            mTagCloudContainer.smoothScrollTo(0, 0); // return to top
        } else {
            mTagCloudContainer.scrollTo(0, 0);
        }

        postUpdateUi();
        return this;
    }

    public boolean containsTagCloudItem(FilterItem in) {
        return mTagCloudItems.contains(in);
    }

    /**
     * Removes a single item from the tag cloud. The UI update is queued, so the current
     * selection might not be visible instantly.
     *
     * @param in to remove
     * @return this instance
     */
    public FilterSortPopup removeTagCloudItem(FilterItem in) {
        // ArrayList.remove drops the first equal entry. An absent item returns with no UI update
        // and no listener call.
        if (!mTagCloudItems.remove(in)) {
            return this;
        }

        postUpdateUi();
        int size = mTagCloudLayout.getChildCount();

        for (int i = 0; i < size; i++) {
            View child = mTagCloudLayout.getChildAt(i);
            Object rid = child.getTag(R.id.f_tagclouditem);

            // The tag cloud child is a TagItem wrapping the content f_filtersort_tag_item.
            // We are looking for the child whose tag matches the FilterItem in question.
            if (rid == null || !rid.equals(in)) {// not the one
                continue;
            }

            // Accessibility focus moves before the view is removed, while index i still points at
            // it.
            if (AccessibilityHelper.isViewAccessibilityFocused(child)) {
                setNextTagCloudAccessibilityFocusAfterRemove(i);
            }

            // found a direct child match
            mTagCloudLayout.removeView(child);
            // The removal listeners run only when a matching view was found and removed.
            invokeTagRemovedListener(in);
            invokeTagCloudChangedListener();
            break;
        }

        return this;
    }

    /**
     * Clears the entire tag cloud. This will invoke singular
     * {@link #invokeTagRemovedListener(FilterItem)} and only a single
     * {@link #invokeTagCloudChangedListener()}.
     *
     * @return this instance
     */
    public FilterSortPopup clearTagCloudItems() {
        // The views are removed first, then the model is drained from the front. For three items,
        // the removed listener sees lists of 2, 1 and 0 entries, and the changed listener is
        // called once.
        mTagCloudLayout.removeAllViews();

        // remove all items by model, in case of non view child items
        while (!mTagCloudItems.isEmpty()) {
            invokeTagRemovedListener(mTagCloudItems.remove(0));
        }

        invokeTagCloudChangedListener();
        postUpdateUi();
        return this;
    }

    /**
     * Invokes any listeners that the tag cloud has changed.
     */
    private void invokeTagCloudChangedListener() {
        if (mTagCloudChangedListener != null) {
            // Collections.unmodifiableList is a view of the live list, not a copy, so a listener
            // that keeps it sees later changes.
            mTagCloudChangedListener.onTagCloudChanged(Collections.unmodifiableList(
                    mTagCloudItems));
        }
    }

    /**
     * Invokes any listeners that an item has been added.
     *
     * @param added item that was added
     */
    private void invokeTagAddedListener(FilterItem added) {
        if (mTagAddedListener != null) {
            mTagAddedListener.onTagAdded(added, Collections.unmodifiableList(mTagCloudItems));
        }
    }

    /**
     * Invokes any listeners that an item has been removed.
     *
     * @param removed item that was removed
     */
    private void invokeTagRemovedListener(FilterItem removed) {
        if (mTagRemovedListener != null) {
            mTagRemovedListener.onTagRemoved(removed, Collections.unmodifiableList(mTagCloudItems));
        }
    }

    // ------------------------------------------------------------------------//
    // GETTER
    // ------------------------------------------------------------------------//

    /**
     * Retrieves the current state of the tag cloud. Note this is NOT read only.
     *
     * @return tag cloud items
     */
    public ArrayList<FilterItem> getTagCloudItems() {
        // The live list is returned. Editing it bypasses the tag views and every listener.
        return mTagCloudItems;
    }

    public TagCloudChangedListener getTagCloudChangedListener() {
        return mTagCloudChangedListener;
    }

    public TagAddedListener getTagAddedListener() {
        return mTagAddedListener;
    }

    public TagRemovedListener getTagRemovedListener() {
        return mTagRemovedListener;
    }

    /**
     * Notifies the listener whenever an item is added to or removed from the tag cloud, or the
     * tag cloud is cleared.
     * <br/>
     * Listeners:<br/>
     * <ul>
     * <li>{@code invokeTagCloudChangedListener}</li></ul>
     *
     * @param listener for tag cloud changes
     * @return this instance
     */
    public FilterSortPopup setTagCloudChangedListener(TagCloudChangedListener listener) {
        mTagCloudChangedListener = listener;
        return this;
    }

    /**
     * Notifies the listener that a single item has been added to a tag cloud.
     * <br/>
     * Listeners:<br/>
     * <ul>
     * <li>{@code invokeTagAddedListener}</li></ul>
     *
     * @param listener for tag cloud item addition
     * @return this instance
     */
    public FilterSortPopup setTagAddedListener(TagAddedListener listener) {
        mTagAddedListener = listener;
        return this;
    }

    /**
     * Notifies the listener that a single item has been removed from a tag cloud.
     * <br/>
     * Listeners:<br/>
     * <ul>
     * <li>{@code invokeTagRemovedListener}</li></ul>
     *
     * @param listener for tag cloud item removal
     * @return this instance
     */
    public FilterSortPopup setTagRemovedListener(TagRemovedListener listener) {
        mTagRemovedListener = listener;
        return this;
    }

    private void setNextTagCloudAccessibilityFocusAfterRemove(int i) {
        final int size = mTagCloudLayout.getChildCount();
        final View toFocus;

        // The size is counted before the removal. With one tag left, focus goes to the title. With
        // 3 tags, removing index 2 focuses index 1 and removing index 0 also focuses index 1.
        if (size == 1) { // focus on title
            toFocus = mTitle;
        } else if (i == size - 1) {
            //focus on previous if last
            toFocus = mTagCloudLayout.getChildAt(i - 1);
        } else {
            // otherwise focus on next element
            toFocus = mTagCloudLayout.getChildAt(i + 1);
        }

        AccessibilityHelper.performAccessibilityFocus(toFocus);
    }

    // ------------------------------------------------------------------------//
    // ADAPTER HANDLING
    // ------------------------------------------------------------------------//

    /**
     * Sets the current adapter if it is not already set.
     *
     * @param layout    the layout to update
     * @param navigator the menu navigator to use on the layout
     * @param adapter   the adapter
     */
    private void updateAdapter(RecyclerView layout, FilterNavigationManager navigator,
            FilterItemAdapter adapter) {
        // Items are compared by reference, so setting the current adapter again does not rebind
        // the layout.
        if (navigator.getAdapter() == adapter) {
            return;
        }

        navigator.setAdapter(adapter);
        bindNavigationManagerToLayout(layout, navigator);
    }

    /**
     * Binds the raw adapter to the target layout.
     *
     * @param layout    the target layout
     * @param navigator the menu navigator that will handle events
     */
    private void bindNavigationManagerToLayout(RecyclerView layout, FilterNavigationManager
            navigator) {
        // The layout always gets the manager's raw adapter, never the adapter passed to
        // updateAdapter.
        layout.setAdapter(navigator.getRawAdapter());
    }

    /**
     * Sets the sort items. The first item becomes the selected sort item.
     *
     * @param items the sort items
     * @return this instance
     */
    public FilterSortPopup setSortItems(FilterItem... items) {
        setSortItems(Arrays.asList(items));
        return this;
    }

    /**
     * Sets the sort items. The first item becomes the selected sort item; an empty collection
     * clears the selection. The popup is reset to the root.
     *
     * @param collection of items to use
     * @return this instance
     */
    public FilterSortPopup setSortItems(List<? extends FilterItem> collection) {
        // An empty collection clears the selection. setSortByFilterItem(null) then leaves the list
        // empty, because the current item is already null.
        if (collection.isEmpty()) { // allow clearing
            mSortByFilterItems.clear();
            setSortByFilterItem(null);
        } else {
            // The first item always becomes selected, even when the earlier selection is still in
            // the new list.
            setSortByFilterItem(collection.get(0));
        }

        // The root's children list is changed in place rather than replaced.
        mRootSortItem.getChildren().clear();
        mRootSortItem.getChildren().addAll(collection);

        mSortFilterNavigationManager.clearAdapterData();

        // moves back to the root to ensure the UI matches the hierarchy
        resetToRoot();

        // resetToRoot does not refresh the sort RecyclerView, so it is notified here.
        RecyclerView.Adapter adapter = mSortLayout.getAdapter();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        return this;
    }

    /**
     * Resets the menu to the root item.
     */
    public void resetToRoot() {
        // Both stacks are emptied and their adapters refreshed, but no UI update is posted here.
        mMenuFilterNavigationManager.navigateRoot();
        mMenuFilterNavigationManager.updateAdapter();
        mSortFilterNavigationManager.navigateRoot();
        mSortFilterNavigationManager.updateAdapter();
    }

    /**
     * Returns if the popup has filter content, that is if the
     * {@link #mMenuFilterNavigationManager} exists and has data.
     *
     * @return if the popup currently has filter content
     */
    private boolean containsFilterContent() {
        // The null check matters because setupSort runs before setupMenu, and the sort creator
        // calls this method.
        return mMenuFilterNavigationManager != null && mMenuFilterNavigationManager
                .hasData();
    }

    /**
     * Returns if the popup has sort content, that is if the {@link #mSortFilterNavigationManager}
     * has data.
     *
     * @return if the popup currently has sort content
     */
    private boolean containsSortContent() {
        // Sort content needs both the holder list and data in the sort manager.
        return mSortByFilterItems != null && mSortFilterNavigationManager.hasData();
    }

    // ------------------------------------------------------------------------//
    // SORT
    // ------------------------------------------------------------------------//

    /**
     * Returns the current {@link FilterItem} that represents the sort-by field. This may be null.
     *
     * @return the currently selected sort-by item
     */
    public FilterItem getSortByFilterItem() {
        // Returns null when no sort item is selected.
        return mSortByFilterItems.isEmpty() ? null : mSortByFilterItems.get(0);
    }

    public FilterSortPopup setSortByFilterItem(FilterItem sortByFilterInItem) {
        // mSortByFilterItems holds at most one item. It is the list shared with the sort manager
        // as its selected collection, so the manager sees this selection.
        if (getSortByFilterItem() != sortByFilterInItem) {
            mSortByFilterItems.clear();
            mSortByFilterItems.add(sortByFilterInItem);
        }

        // The header title is refreshed even when the selection did not change.
        updateSelectedSortUI();
        return this;
    }

    public SortItemChangedListener getSortChangedListener() {
        return mSortChangedListener;
    }

    /**
     * Notifies the listener when the user selects a different sort item.
     *
     * @param listener for sort selection changes
     * @return this instance
     */
    public FilterSortPopup setSortChangedListener(SortItemChangedListener listener) {
        mSortChangedListener = listener;
        return this;
    }

    // ------------------------------------------------------------------------//
    // MENU ADAPTER HANDLING
    // ------------------------------------------------------------------------//

    /**
     * Gets the current adapter on the menu.
     *
     * @return the menu adapter
     */
    public FilterItemAdapter getMenuAdapter() {
        return mMenuFilterNavigationManager.getAdapter();
    }

    /**
     * Sets the adapter on the menu, if it isn't already set.
     *
     * @param menuAdapter the new menu adapter
     * @return this instance
     */
    public FilterSortPopup setMenuAdapter(FilterItemAdapter menuAdapter) {
        if (menuAdapter == null) {
            throw new IllegalArgumentException("Adapter cannot be null");
        }

        updateAdapter(mMenuLayout, mMenuFilterNavigationManager, menuAdapter);
        return this;
    }

    /**
     * Gets the {@link FilterItemCreator} used to populate the FilterSortPopup's menu.
     *
     * @return the menu creator
     */
    public FilterItemCreator getMenuCreator() {
        return mMenuFilterNavigationManager.getFilterItemCreator();
    }

    /**
     * Sets the {@link FilterItemCreator} for the menu. This clears the tag cloud items and views
     * (without notifying the tag listeners) and sets the menu to the root item.
     *
     * @param creator the new menu hierarchy creator for the root item
     * @return this instance
     */
    public FilterSortPopup setMenuCreator(FilterItemCreator creator) {
        mMenuFilterNavigationManager.setFilterItemCreator(creator);
        // The tags are dropped without calling any removed or changed listener.
        mTagCloudItems.clear();
        mTagCloudLayout.removeAllViews();

        // moves back to the root to ensure the UI matches the hierarchy
        resetToRoot();

        return this;
    }

    /**
     * Applies the deferred menu navigation, once the hierarchy can be loaded.
     */
    public void readyToNavigate() {
        mMenuFilterNavigationManager.applyDeferredAction();
    }

    /**
     * Gets the current listener for when a leaf item is selected in the menu.
     *
     * @return the menu leaf selected listener
     */
    public FilterItemSelectedListener getMenuLeafSelectedListener() {
        return mMenuFilterNavigationManager.getFilterItemSelectedListener();
    }

    public FilterSortPopup setMenuLeafSelectedListener(FilterItemSelectedListener
            listener) {
        mMenuFilterNavigationManager.setFilterItemSelectedListener(listener);
        return this;
    }

    // ------------------------------------------------------------------------//
    // TAG CLOUD ADAPTER HANDLING
    // ------------------------------------------------------------------------//

    /**
     * Gets the current adapter on the tag cloud.
     *
     * @return the tag cloud adapter for Default: {@link amazon.fluid.widget.FilterItemAdapter}
     */
    public FilterItemAdapter getTagCloudAdapter() {
        return mTagCloudAdapter;
    }

    /**
     * Setting the tag cloud item adapter.
     *
     * @param mTagCloudAdapter the new tag cloud adapter
     * @return this instance
     */
    public FilterSortPopup setTagCloudAdapter(FilterItemAdapter mTagCloudAdapter) {
        if (mTagCloudAdapter == null) {
            throw new IllegalArgumentException("Adapter cannot be null");
        }

        // Only tags added later use the new adapter. Existing tag views stay as they are.
        this.mTagCloudAdapter = mTagCloudAdapter;

        return this;
    }

    // ------------------------------------------------------------------------//
    // VISIBILITY / ANIMATORS
    // ------------------------------------------------------------------------//

    /**
     * Gets the topmost menu item that is currently being displayed.
     *
     * @return top {@link FilterItem} of the menu hierarchy, or null at the root
     */
    private FilterItem getTopMenuItem() {
        Stack<FilterItem> topMenu = mMenuFilterNavigationManager.getCurrentStack();
        return topMenu.isEmpty() ? null : topMenu.peek();
    }

    /**
     * Gets the topmost sort item that is currently being displayed.
     *
     * @return top {@link FilterItem} that is visible in the sort list
     */
    private FilterItem getTopSortItem() {
        Stack<FilterItem> topMenu = mSortFilterNavigationManager.getCurrentStack();
        return topMenu.isEmpty() ? null : topMenu.peek();
    }

    /**
     * Returns if the navigation manager has an update ready. This returns false if the last action
     * is the warm-up action (-3) or if there is a deferred action in progress
     * ({@link FilterNavigationManager#hasDeferredAction()}).
     *
     * @param navigationManager that is being checked
     * @return true if an update is ready
     */
    private boolean hasUpdateReady(FilterNavigationManager navigationManager) {
        // -3 is the warm-up action. A pending deferred action also means the new hierarchy is not
        // loaded yet, so no update counts as ready.
        return navigationManager
                .getLastAction() != -3
                && !navigationManager.hasDeferredAction();
    }

    /**
     * Gets the next title to be displayed.
     *
     * @return next title
     */
    CharSequence getNextTitle() {
        FilterItem menuItem = getTopMenuItem();
        FilterItem sortItem = getTopSortItem();

        // prioritize the sort item for title strings, otherwise use the menu item
        // anytime a sort item is selected, use it. if a sort item isn't selected but there
        // is only sort data, show the sort hierarchy
        boolean shouldUseSortString = sortItem != null || (containsSortContent() &&
                !containsFilterContent());

        // The sort title wins whenever a sort item is open, or when sort data is the only content.
        // Otherwise the open menu item's title is used, and "refine" at the root.
        if (shouldUseSortString) {
            return mRootSortItem.getTitle();
        } else if (menuItem != null) {
            return menuItem.getTitle();
        } else {
            return mRefineText;
        }
    }

    /**
     * Updates the visibility of the menu, sort list, tag cloud, loading icon, back button, and
     * title.
     *
     * @param animate see {@link #setVisibility(View, boolean, boolean)}
     */
    void updateVisibility(boolean animate) {
        FilterItem sortItem = getTopSortItem();
        FilterItem menuItem = getTopMenuItem();
        boolean hasTagItems = !mTagCloudItems.isEmpty();
        boolean showSortList = false;
        boolean showMenuList = false;
        boolean showBackButton = false;
        boolean showTagCloud = false;

        // When sort is opened and filters exist, the sort list replaces the menu, a back button is
        // forced and the tag cloud is hidden.
        if (menuItem == null && sortItem != null && containsFilterContent()) {
            // if there is a sort item in view and a filter,
            // force a back button and show the sort list
            showBackButton = true;
            showSortList = true;
            hasTagItems = false;
        } else if (menuItem != null) {
            // if a filter item is selected, show the filter list
            showMenuList = true;
            showBackButton = true;
        } else {
            // With neither filter content nor a selected sort item, every element except the title
            // is hidden.
            if (!containsFilterContent() && mSortByFilterItems.size() == 0) {
                // no filter content and no sort content: all gone
            } else if (!containsFilterContent()) {
                // no filter content: only sort visible (no back button)
                showSortList = true;
                // With sort content only, the sort list sits at the root with no back button and
                // no tag cloud.
                hasTagItems = false;
            } else {
                // at a root item with filter content: show the filter menu
                // optionally show a sort item
                showMenuList = true;
                // The sort header row appears under the menu only if there are sort items.
                showSortList = mRootSortItem.getChildren().size() > 0;
            }
        }

        // set a new title string, if necessary
        mTitle.setText(getNextTitle());

        // show the tag cloud only if it has children, is enabled and the current state allows it
        if (mTagCloudLayout.getChildCount() != 0
                && mTagCloudEnabled) {
            // The tag cloud needs tag views, the enabled flag and a state that allows it. All
            // three must hold.
            showTagCloud = hasTagItems;
        }

        setVisibility(mSortLayout, showSortList, animate);
        setVisibility(mTagCloudContainer, showTagCloud, animate);
        setVisibility(mMenuLayout, showMenuList, animate);
        setVisibility(mBackButton, showBackButton, animate);
        // The title spacing is always visible exactly when the back button is not.
        setVisibility(mTitleSpacing, !showBackButton, animate);
        // The loading icon is never faded and follows only the menu manager's deferred action.
        setVisibility(mLoadingIcon,
                mMenuFilterNavigationManager.hasDeferredAction(), false);
        setVisibility(mTitle, true, animate);
    }

    /**
     * Assembles the hide animators based on the entering hierarchy state. All elements that are
     * _exiting_ during the transition are selected in this method.
     *
     * @param enteringState the entering state of the elements during show transition
     */
    List<Animator> setupHideAnimators(AnimationType enteringState) {
        List<Animator> anims = new ArrayList<>();
        FilterItem menuItem = getTopMenuItem();
        FilterItem sortItem = getTopSortItem();
        boolean hasMenuItem = menuItem != null;
        boolean hasSortItem = sortItem != null;
        // if there is any chance for a change, rebuild the list based on old items
        boolean animateMenu = hasUpdateReady(mMenuFilterNavigationManager) ||
                hasSortItem;
        // The hide animators are chosen by comparing the new navigation state with the views,
        // which still show the old state. A list is animated out whenever its manager has a ready
        // update, or when the other hierarchy has an item open. The sort list is only animated
        // when filter content exists.
        boolean animateSort = (hasUpdateReady(mSortFilterNavigationManager) || hasMenuItem)
                && containsFilterContent();
        // The title animates only when its text will change.
        boolean animateTitle = !TextUtils.equals(getNextTitle(), mTitle.getText());
        // The back button fades out only when it is visible now and both stacks are at the root,
        // which is when updateVisibility will hide it.
        boolean animateBackButton = mBackButton.getVisibility()
                == View.VISIBLE && !hasMenuItem && !hasSortItem;
        // The tag cloud fades out only when it is visible but its model list is already empty.
        boolean animateTagCloud = mTagCloudContainer.getVisibility()
                == View.VISIBLE && mTagCloudItems.isEmpty();

        if (enteringState == AnimationType.BACK) {
            // backwards navigation
            if (animateMenu) {
                anims.add(loadAnimatorForTarget(mMenuLayout, R.anim.f_filtersort_list_back_out));
            }

            if (animateSort) {
                anims.add(loadAnimatorForTarget(mSortLayout, R.anim.f_filtersort_list_back_out));
            }

            if (animateTitle) {
                anims.add(loadAnimatorForTarget(mTitle, R.anim.f_filtersort_title_back_out));
            }

            if (animateBackButton) {
                anims.add(loadAnimatorForTarget(mBackButton, R.anim.f_filtersort_fade_out));
            }

            if (animateTagCloud) {
                anims.add(loadAnimatorForTarget(mTagCloudContainer, R.anim.f_filtersort_fade_out));
            }
        } else {
            // forward navigation
            if (animateMenu) {
                anims.add(loadAnimatorForTarget(mMenuLayout, R.anim.f_filtersort_list_forward_out));
            }

            if (animateSort) {
                anims.add(loadAnimatorForTarget(mSortLayout, R.anim.f_filtersort_list_forward_out));
            }

            if (animateTitle) {
                anims.add(loadAnimatorForTarget(mTitle, R.anim.f_filtersort_title_forward_out));
            }

            if (animateBackButton) {
                anims.add(loadAnimatorForTarget(mBackButton, R.anim.f_filtersort_fade_out));
            }

            if (animateTagCloud) {
                anims.add(loadAnimatorForTarget(mTagCloudContainer, R.anim.f_filtersort_fade_out));
            }
        }

        return anims;
    }

    /**
     * Assembles the show animators for all visible elements that are not yet fully opaque. This
     * method should NOT change the visibility of any elements like
     * {@link #setVisibility(View, boolean, boolean)} would.
     *
     * @param type Type of hierarchy navigation: {@link AnimationType#BACK} or any other type for
     *             forward animations
     * @return the assembled animators for the target elements
     */
    List<Animator> setupShowAnimators(AnimationType type) {
        // Only views that are VISIBLE and still transparent are faded in. setVisibility sets alpha
        // to 0 exactly on the views that have just become visible.
        boolean animateMenu = mMenuLayout.getVisibility() == View.VISIBLE
                && mMenuLayout.getAlpha() < ONE_MINUS_EPSILON;
        boolean animateSort = mSortLayout.getVisibility() == View.VISIBLE
                && mSortLayout.getAlpha() < ONE_MINUS_EPSILON;
        boolean animateTitle = mTitle.getVisibility() == View.VISIBLE
                && mTitle.getAlpha() < ONE_MINUS_EPSILON;
        boolean animateBackButton = mBackButton.getVisibility() == View.VISIBLE
                && mBackButton.getAlpha() < ONE_MINUS_EPSILON;
        boolean animateTagCloud = mTagCloudContainer.getVisibility() == View.VISIBLE
                && mTagCloudContainer.getAlpha() < ONE_MINUS_EPSILON;

        // set up the list of animations to be used
        List<Animator> anims = new ArrayList<>();

        if (type == AnimationType.BACK) {
            // backwards navigation
            if (animateMenu) {
                anims.add(loadAnimatorForTarget(mMenuLayout, R.anim.f_filtersort_list_back_in));
            }

            if (animateSort) {
                anims.add(loadAnimatorForTarget(mSortLayout, R.anim.f_filtersort_list_back_in));
            }

            if (animateTitle) {
                anims.add(loadAnimatorForTarget(mTitle, R.anim.f_filtersort_title_back_in));
            }

            if (animateBackButton) {
                anims.add(loadAnimatorForTarget(mBackButton, R.anim.f_filtersort_fade_in));
            }

            if (animateTagCloud) {
                anims.add(loadAnimatorForTarget(mTagCloudContainer, R.anim.f_filtersort_fade_in));
            }
        } else {
            // forward navigation
            if (animateMenu) {
                anims.add(loadAnimatorForTarget(mMenuLayout, R.anim.f_filtersort_list_forward_in));
            }

            if (animateSort) {
                anims.add(loadAnimatorForTarget(mSortLayout, R.anim.f_filtersort_list_forward_in));
            }

            if (animateTitle) {
                anims.add(loadAnimatorForTarget(mTitle, R.anim.f_filtersort_title_forward_in));
            }

            if (animateBackButton) {
                anims.add(loadAnimatorForTarget(mBackButton, R.anim.f_filtersort_fade_in));
            }

            if (animateTagCloud) {
                anims.add(loadAnimatorForTarget(mTagCloudContainer, R.anim.f_filtersort_fade_in));
            }
        }

        return anims;
    }

    /**
     * Preloads the animator cache by loading animators on a background thread. This way when
     * animations need to be used, they are already loaded.
     */
    private void preloadCache(final View root) {
        // The only view these loads need is the root, to supply a Context for inflation. Every
        // later call sets its own target.
        Thread preloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadAnimatorForTarget(root, R.anim.f_filtersort_list_back_in);
                loadAnimatorForTarget(root, R.anim.f_filtersort_title_back_in);
                loadAnimatorForTarget(root, R.anim.f_filtersort_fade_in);
                loadAnimatorForTarget(root, R.anim.f_filtersort_list_forward_in);
                loadAnimatorForTarget(root, R.anim.f_filtersort_title_forward_in);
                loadAnimatorForTarget(root, R.anim.f_filtersort_list_back_out);
                loadAnimatorForTarget(root, R.anim.f_filtersort_title_back_out);
                loadAnimatorForTarget(root, R.anim.f_filtersort_fade_out);
                loadAnimatorForTarget(root, R.anim.f_filtersort_list_forward_out);
                loadAnimatorForTarget(root, R.anim.f_filtersort_title_forward_out);
            }
        }, "FilterSortPreload");
        preloadThread.start();
    }

    /**
     * Synchronized method that grabs the animator from the resId. The first call inflates the
     * animator and caches it; later calls return a clone of the cached animator. After the
     * resource is loaded or retrieved, the animator is bound to the target view.
     *
     * @param target     view to bind to the animator
     * @param resourceId resource for an animator
     * @return animator loaded from the resource
     */
    private synchronized Animator loadAnimatorForTarget(View target, int resourceId) {
        // Synchronized because the preload thread and the UI thread both read and write
        // mAnimatorCache, and SparseArray has no locking of its own. A UI-thread call that arrives
        // while the preload is running waits for it instead of inflating the same resource a
        // second time.
        Animator result = mAnimatorCache.get(resourceId);

        if (result == null) {
            // there is no animator with that ID. This is an expensive call, so we only
            // do it once.
            result = AnimatorInflater.loadAnimator(target.getContext(), resourceId);
            // The cache is keyed only by resource id, so the same animator resource always shares
            // one entry, whichever view it was first loaded for.
            mAnimatorCache.put(resourceId, result);
        } else {
            // we found an animator. we clone it and handle it
            result = result.clone();
        }

        // bind it to the target
        result.setTarget(target);
        return result;
    }

    /**
     * A callback for updating a UI.
     */
    interface UpdateUiCallback {
        void postUpdateUi();
    }

}
