package amazon.fluid.util;

import amazon.fluid.R;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a search mode to a {@link Toolbar}. While search mode is active, the toolbar's children
 * are hidden and a search container with a {@link SearchView} and a back button is shown instead.
 * <p>
 * Typical usage:
 * <ol>
 * <li>Create a Toolbar and add it to your content view.</li>
 * <li>Handle search with helpers such as {@link #onBackPressed()},
 * {@link #stopSearchMode()} or {@link #startSearchMode()}.</li>
 * </ol>
 * </p>
 */
public class ToolbarSearchManager {

    /**
     * The two states passed to OnSearchStateChangedListener.
     */
    public enum SearchState {
        OPEN, CLOSED
    }

    private static final int KEYBOARD_DISMISS_POST_DELAY = 250;
    private static final String INSTANCE_SEARCH_MODE_ACTIVATED = "f_isSearchModeActivated";
    private static final String INSTANCE_SEARCH_VIEW_QUERY = "f_searchViewQuery";
    private static final String INSTANCE_SEARCH_VIEW_SAVED_QUERY = "f_searchViewSavedQuery";
    private final Toolbar mToolbar;
    /**
     * Holds only the toolbar children that were not VISIBLE when search opened. A child missing
     * from the map is made VISIBLE again on close. The map is cleared after every close.
     */
    private final Map<View, Integer> mVisibilityMap;
    /**
     * Runs the background TransitionDrawable forward or backward over the same duration as the
     * search container's appear or disappear animation, so both stay in step.
     */
    private final LayoutTransition.TransitionListener mTransitionListener = new LayoutTransition.TransitionListener() {
        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            switch (transitionType) {
            case LayoutTransition.APPEARING:
                if (view == mSearchContainer) {
                    mAnimatedToolbarBackground.startTransition((int) mLayoutTransition.getDuration(transitionType));
                }
                break;
            case LayoutTransition.DISAPPEARING:
                if (view == mSearchContainer) {
                    mAnimatedToolbarBackground.reverseTransition((int) mLayoutTransition.getDuration(transitionType));
                }
                break;
            }
        }

        @Override
        public void endTransition(LayoutTransition transition, final ViewGroup container, View view, int transitionType) {
            if (transitionType == LayoutTransition.APPEARING) {
                // After a close, once no transition is still running, the layout transition is
                // detached from the toolbar so later changes to the toolbar are not animated. This
                // is posted so it runs after the current callback returns.
                if (!isSearchModeActivated() && !transition.isRunning()) {
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            mToolbar.setLayoutTransition(null);
                        }
                    });
                } else if (isSearchModeActivated() && !transition.isRunning()) {
                    // When the open animation has settled, the back button is announced to
                    // accessibility services and the query text field takes focus.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            mSearchBackButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
                            mSearchView.findViewById(R.id.search_src_text).requestFocus();
                        }
                    });
                }
            }
        }
    };
    private final View.OnClickListener mSearchCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopSearchMode();
        }
    };
    /**
     * Runs as a posted message, so rapid start and stop calls collapse into one run that reads the
     * final value of mSearchModeActivated. Callers remove any pending run before posting a new
     * one.
     */
    private final Runnable mFireOnModeChange = new Runnable() {
        @Override
        public void run() {
            if (mSearchModeActivated) {
                onSearchOpen();
            } else {
                // Make sure keyboard is hidden.
                InputMethodManager imm = (InputMethodManager) mSearchBackButton.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The back button's window token is used. The button is still attached here
                // because onSearchClose removes the container only afterwards.
                imm.hideSoftInputFromWindow(mSearchBackButton.getWindowToken(), 0);
                onSearchClose();
            }
        }
    };
    private LayoutTransition mLayoutTransition;
    private Drawable mSearchModeBackground;
    private TransitionDrawable mAnimatedToolbarBackground;
    private ViewGroup mSearchContainer;
    private SearchView mSearchView;
    private CharSequence mPreviousQuery;
    private boolean mSearchModeActivated;
    private OnSearchStateChangedListener mOnSearchStateChangedListener;
    private View mSearchBackButton;
    private Integer mSavedContentInsetStartWithNavigation;

    /**
     * Constructs a {@link ToolbarSearchManager} object that is attached to given {@code toolbar}.
     * When restoring a previously saved state, also invoke {@link #restoreInstanceState(Bundle)}.
     *
     * @param toolbar single {@link Toolbar} instance that will provide visual support for search mode.
     */
    public ToolbarSearchManager(Toolbar toolbar) {
        mToolbar = toolbar;
        mVisibilityMap = new HashMap<>();
    }

    /**
     * Inflates the search container lazily on first use.
     */
    private void setupSearchContainer() {
        if (mSearchContainer == null) {
            Context context = mToolbar.getContext();
            // Inflated with attachToRoot false so the toolbar supplies layout params. It is added
            // to the toolbar only in onSearchOpen.
            mSearchContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.f_toolbar_search_container, mToolbar, false);
            mSearchView = (SearchView) mSearchContainer.findViewById(R.id.search_view);
            mSearchView.setIconifiedByDefault(false);
            mSearchBackButton = mSearchContainer.findViewById(R.id.search_back_button);
            mSearchBackButton.setOnClickListener(mSearchCloseClickListener);
            // The search background colour is read from the theme once, when the container is
            // first set up.
            mSearchModeBackground = new ColorDrawable(getThemePrimaryColor(context));
            mLayoutTransition = new LayoutTransition();
            mLayoutTransition.addTransitionListener(mTransitionListener);
        }
    }

    /**
     * If search mode is not activated yet, it activates it immediately. Otherwise it does nothing.
     */
    public void startSearchMode() {
        setupSearchContainer();
        // Only the flag changes synchronously here. The UI work happens later in
        // mFireOnModeChange.
        if (!mSearchModeActivated) {
            mSearchModeActivated = true;
            // Refills the field with the query saved at the last stop, but only when the field is
            // empty.
            if (TextUtils.isEmpty(mSearchView.getQuery())) {
                mSearchView.setQuery(mPreviousQuery, false);
            }
            mToolbar.removeCallbacks(mFireOnModeChange);
            mToolbar.post(mFireOnModeChange);
        }
    }

    /**
     * If search mode is activated, it starts closing process. Otherwise it does nothing.
     */
    public void stopSearchMode() {
        setupSearchContainer();
        if (mSearchModeActivated) {
            mSearchModeActivated = false;
            // Save previous query before it's erased.
            mPreviousQuery = mSearchView.getQuery();
            mToolbar.removeCallbacks(mFireOnModeChange);
            mToolbar.post(mFireOnModeChange);
        }
    }

    /**
     * @return true if search mode is currently activated, false otherwise.
     */
    public boolean isSearchModeActivated() {
        return mSearchModeActivated;
    }

    /**
     * @return returns the {@link SearchView} that toolbar manages.
     */
    public SearchView getSearchView() {
        setupSearchContainer();
        return mSearchView;
    }

    /**
     * Saves the current state of the ToolbarSearchManager into the given bundle.
     */
    public void saveInstanceState(Bundle bundle) {
        // Inflates the container if needed, so there is always a SearchView to read the query
        // from.
        setupSearchContainer();
        bundle.putBoolean(INSTANCE_SEARCH_MODE_ACTIVATED, isSearchModeActivated());
        bundle.putCharSequence(INSTANCE_SEARCH_VIEW_QUERY, mSearchView.getQuery());
        bundle.putCharSequence(INSTANCE_SEARCH_VIEW_SAVED_QUERY, mPreviousQuery);
    }

    /**
     * Restores previous state of ToolbarSearchManager object.
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        setupSearchContainer();
        boolean searchModeActivated = savedInstanceState.getBoolean(INSTANCE_SEARCH_MODE_ACTIVATED, false);
        // startSearchMode may fill the field from mPreviousQuery. The saved query set below then
        // overwrites it. The visible mode change is posted, so it happens after this method
        // returns.
        if (searchModeActivated) {
            startSearchMode();
        }
        mPreviousQuery = savedInstanceState.getCharSequence(INSTANCE_SEARCH_VIEW_SAVED_QUERY);
        CharSequence query = savedInstanceState.getCharSequence(INSTANCE_SEARCH_VIEW_QUERY);
        mSearchView.setQuery(query, false);
    }

    /**
     * Safe to dismiss from caller's onBackPressed when it returns true.
     * <p>
     * You should call this typically from Activity.onBackPressed():
     * <code>
     * if (!mSearchManager.onBackPressed()) {
     * super.onBackPressed();
     * }
     * </code>
     * </p>
     *
     * @return tells if search mode is activated and stops it if activated. This method also returns
     * true if mode change was not done yet.
     */
    public boolean onBackPressed() {
        // Returns true as soon as the flag is cleared. The views change only when the posted close
        // runs.
        if (isSearchModeActivated()) {
            stopSearchMode();
            return true;
        }
        return false;
    }

    public void setOnSearchStateChangedListener(OnSearchStateChangedListener listener) {
        mOnSearchStateChangedListener = listener;
    }

    private void onSearchOpen() {
        updateToolbarBackground();
        // The layout transition is attached before children are hidden and the container is added,
        // so both changes animate.
        mToolbar.setLayoutTransition(mLayoutTransition);

        // Remember the visibility of children that are not visible, then hide all of them.
        int childCount = mToolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mToolbar.getChildAt(i);
            int visibility = child.getVisibility();
            // Hides any ripple still drawn on the child or its descendants before the child is
            // hidden.
            resetRipple(child);
            if (visibility != View.VISIBLE) {
                mVisibilityMap.put(child, visibility);
            }
            child.setVisibility(View.GONE);
        }
        mToolbar.addView(mSearchContainer);
        // Removes the start inset used next to a navigation icon, so the search container starts
        // at the toolbar edge. The previous inset is restored on close.
        if (mSavedContentInsetStartWithNavigation == null) {
            mSavedContentInsetStartWithNavigation = mToolbar.getContentInsetStartWithNavigation();
        }
        mToolbar.setContentInsetStartWithNavigation(0);
        mSearchView.setIconified(false);

        if (mOnSearchStateChangedListener != null) {
            mOnSearchStateChangedListener.onSearchStateChanged(SearchState.OPEN);
        }
    }

    private void resetRipple(View view) {
        resetRippleOnView(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                resetRipple(group.getChildAt(i));
            }
        }
    }

    /**
     * The annotation covers the RippleDrawable use. The runtime check keeps older platforms from
     * reaching it.
     */
    @TargetApi(21)
    private void resetRippleOnView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable background = view.getBackground();
            if (background instanceof RippleDrawable) {
                RippleDrawable rippleDrawable = (RippleDrawable) background;
                rippleDrawable.setVisible(false, false);
            }
        }
    }

    private void onSearchClose() {
        // The container is removed first, so the loop below sees only the toolbar's own children.
        mToolbar.removeView(mSearchContainer);

        // Restore the remembered visibility of children; all others become visible again.
        int childCount = mToolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mToolbar.getChildAt(i);
            Integer visibility = mVisibilityMap.get(child);
            if (visibility != null) {
                child.setVisibility(visibility);
            } else {
                // Children added to the toolbar while search was open also end up VISIBLE.
                child.setVisibility(View.VISIBLE);
            }
        }
        mVisibilityMap.clear();
        if (mSavedContentInsetStartWithNavigation != null) {
            mToolbar.setContentInsetStartWithNavigation(mSavedContentInsetStartWithNavigation);
            mSavedContentInsetStartWithNavigation = null;
        }
        mSearchView.setQuery(null, false);

        if (mOnSearchStateChangedListener != null) {
            mOnSearchStateChangedListener.onSearchStateChanged(SearchState.CLOSED);
        }
    }

    private void updateToolbarBackground() {
        Drawable toolbarBackground = mToolbar.getBackground();
        // The TransitionDrawable is rebuilt only if the toolbar's background was replaced since it
        // was installed. Otherwise the existing one is reused, and reused again on the next open.
        if (mAnimatedToolbarBackground == null || mAnimatedToolbarBackground != toolbarBackground) {
            Drawable from = toolbarBackground == null? new ColorDrawable(Color.TRANSPARENT) : toolbarBackground;
            Drawable to = mSearchModeBackground;
            mAnimatedToolbarBackground = new TransitionDrawable(new Drawable[]{from, to});
            BackgroundUtil.setBackground(mToolbar, mAnimatedToolbarBackground);
        }
    }

    @SuppressWarnings("deprecation")
    private int getThemePrimaryColor(Context context) {
        Resources resources = context.getResources();
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // Only a direct colour value is accepted. Any other resolved type falls back to the
        // library colour.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        } else {
            return resources.getColor(R.color.f_primary_light);
        }
    }

    /**
     * Classes implementing this interface methods will get notified as soon as search state changes.
     */
    public interface OnSearchStateChangedListener {

        void onSearchStateChanged(SearchState state);

    }
}
