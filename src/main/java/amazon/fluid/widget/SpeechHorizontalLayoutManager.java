package amazon.fluid.widget;

import amazon.fluid.alexa.R;
import amazon.fluid.util.SettingsUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.transition.Fade;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Horizontal-only {@link LinearLayoutManager} that switches between a FAST scroll mode, showing the
 * items side by side, and a SINGLE_ITEM mode, showing one item at a time, zooming the parent
 * {@link RecyclerView} in and out when changing between them.
 */
@SuppressWarnings("WeakerAccess")
public class SpeechHorizontalLayoutManager extends LinearLayoutManager {
    private static final String TAG = "SpeechHorizontalLayoutManager";
    private static final long SCROLL_DELAY = 67; // 67 ms
    private static final long SINGLE_SCROLL_SCALE_DURATION = 500;
    private static final float SCALE_FACTOR_NUMERATOR = 480;
    private static final float SCALE_FACTOR_VELOCITY = 300;

    private static final long FAST_SCROLL_TRANSLATION_DURATION = 1000;

    private static final String SETTINGS_FAST_SCROLL_CENTER_SNAP_TIMER_MILLIS = "kfluid.fastScrollCenterSnap";
    private static final String SETTINGS_FAST_SCROLL_CENTER_AND_ZOOM_ON_TIMER_MILLIS = "kfluid.fastScrollCenterAndZoom";
    private static final String SETTINGS_INITIAL_FAST_SCROLL_TIMEOUT = "kfluid.fastScrollInitialTimeout";
    private static final long FAST_SCROLL_CENTER_SNAP_TIMER_MILLIS = 250;
    private static final long FAST_SCROLL_CENTER_AND_ZOOM_ON_TIMER_MILLIS = 666;
    private static final long DEFAULT_INITIAL_FAST_SCROLL_TIMEOUT = 1000;
    private static final float DEFAULT_MODE_TRANSITION_SCALE_FACTOR = 2;

    private static final Interpolator INTERPOLATOR_DECELERATE = new DecelerateInterpolator(1.72f);
    /**
     * This default is shared by every instance that has no custom swipe transition. Changing it
     * affects them all.
     */
    private static final Transition DEFAULT_PAGE_CHANGE_TRANSITION = new Fade();
    static {
        DEFAULT_PAGE_CHANGE_TRANSITION.setDuration(SINGLE_SCROLL_SCALE_DURATION);
    }
    private static final float SCALE_FACTOR_FAST_SCROLL_DEFAULT_WIDTH = 288f;

    /**
     * Switches to SINGLE_ITEM mode; posted when attached in FAST mode with items present.
     */
    private Runnable mSingleItemRunnable;
    private final Context mContext;

    @VisibleForTesting protected final Options mOptions = new Options();
    private int mCurrentPosition = RecyclerView.NO_POSITION;
    private RecyclerView mRecyclerView;
    private CenterSnappedLinearSmoothScroller mSmoothScroller;
    private AnimatorSet mScrollModeAnimator;
    private ValueAnimator mFastScrollTranslationAnimator;
    private ValueAnimator mCenterSnapTimer, mCenterAndZoomOnItemTimer;
    private SwipeThresholdDetector mSwipeThresholdDetector;
    private RecyclerView.OnScrollListener mFastScrollOnIdleCenterSnapListener;
    private ViewAttachmentListener mViewAttachmentListener;
    private FastScrollItemClickListener mFastScrollItemClickListener;
    private FastScrollItemDecoration mFastScrollItemDecoration;
    private FastScrollToSingleItemTouchListener mFastScrollToSingleItemTouchListener;
    private Animator mToSingleItemModeAnimator;

    private Transition mTransitionSwipeRight;
    private Transition mTransitionSwipeLeft;
    private Transition mTransitionSingleItemExit;
    private Transition mTransitionSingleItemEnter;

    private boolean mSwipeEnabled = true;
    private boolean mFastScrollEnabled = true;
    private boolean mIsChangingScrollModes;
    private int mFastScrollItemOffsetToCenter;
    /**
     * Scaling factor required to transform fast scroll mode ImageViews
     * to fill the available space in the {@link RecyclerView}.
     */
    private float mModeTransitionScaleFactor = DEFAULT_MODE_TRANSITION_SCALE_FACTOR;
    private ScrollMode mScrollMode = ScrollMode.FAST;
    private int mBackgroundIdFastScroll;
    private boolean mIsCenteringItem;
    private boolean mIsReversingSingleItemModeAnimator;
    private ValueAnimator mToSingleItemModeScaleXAnimator;
    private ValueAnimator mToSingleItemModeScaleYAnimator;

    private long mFastscrollInitialTimeout = DEFAULT_INITIAL_FAST_SCROLL_TIMEOUT;
    private ImageView.ScaleType mBackgroundScaleTypeSingleItem = ImageView.ScaleType.CENTER_CROP;
    private int mBackgroundIdSingleItem;

    /**
     * @see #setBackgroundImageViewId(int, ScrollMode)
     */
    public enum ScrollMode {
        SINGLE_ITEM,
        FAST
    }
    private enum Direction {
        LEFT,
        RIGHT
    }

    public interface ViewAttachmentListener {
        /**
         * Notifies the client that the given view has not yet been attached to the {@link RecyclerView}
         * {@link #addView(View, int)} was called for.
         *
         * @param view the view about to be attached to the parent {@link RecyclerView}
         * @param scrollMode the {@link ScrollMode} <code>view</code> is about to be attached as a child.
         * @param recyclerView the {@link RecyclerView} the <code>view</code> will be attached as a child.
         */
        void onAboutToAttachView(View view, ScrollMode scrollMode, RecyclerView recyclerView);
    }

    private final class SwipeThresholdDetector implements RecyclerView.OnItemTouchListener {
        private static final float FAST_SCROLL_MIN_VELOCITY = 2500;
        private static final int DEFAULT_TOUCH_SLOP = 60;
        private static final float NUM_MIN_DETECTIONS = 12f;
        private static final float REQUIRED_PERCENTAGE = .6f;
        private static final int VELOCITY_RESOLUTION = 1000;
        /**
         * {@link VelocityTracker} used to determine fast scroll actions.
         */
        private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();
        /**
         * Horizontal distance in px the finger has to move before touches are intercepted as a scroll
         */
        private final int mTouchSlop;
        private boolean mIsScrolling;
        private int mNumTimesFastScrollThresholdMet;
        private int mNumMoves;
        private float mInitialX;
        private boolean mThresholdMet;

        public SwipeThresholdDetector() {
            // The touch slop is at least 60 px, even when the platform slop is smaller.
            mTouchSlop = Math.max(DEFAULT_TOUCH_SLOP, ViewConfiguration.get(mContext).getScaledTouchSlop());
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Swipe detection only applies in SINGLE_ITEM mode. FAST mode uses the RecyclerView's
            // own scrolling.
            if (mScrollMode != ScrollMode.SINGLE_ITEM) {
                return false;
            }

            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mVelocityTracker.clear();
                    mVelocityTracker.addMovement(e);
                    mInitialX = e.getX();
                    mNumMoves = 0;
                    mNumTimesFastScrollThresholdMet = 0;
                    mThresholdMet = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once the finger moves more than mTouchSlop horizontally, the detector
                    // intercepts the rest of the gesture. mIsScrolling is reset only by ACTION_UP
                    // or ACTION_CANCEL in onTouchEvent.
                    if (!mIsScrolling && Math.abs(e.getX() - mInitialX) > mTouchSlop) {
                        mIsScrolling = true;
                    }
                    ++mNumMoves;
                    break;
            }

            return mIsScrolling;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            final int action = e.getActionMasked();
            mVelocityTracker.addMovement(e);

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    ++mNumMoves;
                    final float dx = getDeltaX(e);
                    final float vx = getDeltaV(e);
                    checkLayoutChangeThresholdMet(false, dx, vx);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mIsScrolling = false;
                    break;
                case MotionEvent.ACTION_UP:
                    mIsScrolling = false;
                    if (!mThresholdMet) {
                        checkLayoutChangeThresholdMet(true, getDeltaX(e), getDeltaV(e));
                    }
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

        private float getDeltaX(MotionEvent e) {
            return (e.getX() - mInitialX);
        }

        private float getDeltaV(MotionEvent e) {
            int id = e.getPointerId(e.getActionIndex());
            mVelocityTracker.computeCurrentVelocity(VELOCITY_RESOLUTION);
            return VelocityTrackerCompat.getXVelocity(mVelocityTracker, id);
        }

        /**
         * The base unit of measure in the SwipeThresholdDetector is in px.
         * @param force whether to force the update regardless of the number of gestures detected
         *              Note: if there are not enough detections, this function takes no action.
         * @param dx the horizontal distance the fingers traversed.
         * @param vx the horizontal component of the {@link VelocityTracker}
         */
        private void checkLayoutChangeThresholdMet(boolean force, float dx, float vx) {
            if (mThresholdMet) {
                return;
            }
            // Fast moves are counted before the minimum-detection gate, so early moves still count
            // toward the share.
            if (Math.abs(vx) > getFastScrollMinVelocity()) {
                ++mNumTimesFastScrollThresholdMet;
            }
            // Without force, nothing is decided until enough moves have been seen. On ACTION_UP
            // force is true, so even a short gesture makes one decision.
            if (!force && mNumMoves < getNumMinDetections()) {
                return;
            }

            Log.d(TAG, String.format("check: %s fast of %s, vx = %s", mNumTimesFastScrollThresholdMet, mNumMoves, vx));
            // At the default values a decision needs 12 moves, and at least 60% of them above the
            // velocity threshold. Example: 12 moves need 8 fast ones, since 12 × 0.6 = 7.2.
            if (mFastScrollEnabled && mNumTimesFastScrollThresholdMet >= (mNumMoves * getFastScrollRequiredPercentage())) {
                // enough fast moves, go in to FastScroll mode: aka zoom out
                final int appliedLeftRightMovement = getCurrentPosition();
                // Gives +1 when the finger moved right and -1 when it moved left. If dx is 0 the
                // division yields NaN and Math.round(NaN) is 0, so the final position equals the
                // start.
                final int directionNormalized = Math.round(dx / Math.abs(dx));
                // No fast scroll past the ends. A rightward swipe on item 0, or a leftward swipe
                // on the last item, leaves mThresholdMet false, so the same gesture is checked
                // again on later moves.
                if ((appliedLeftRightMovement == 0 && directionNormalized > 0)
                        || (appliedLeftRightMovement == mRecyclerView.getAdapter().getItemCount() - 1 && directionNormalized < 0)) {
                    return;
                }
                // number of items to move grows logarithmically with the velocity
                final int numItemsToMove = Double.valueOf(Math.log1p(Math.abs(vx / VELOCITY_RESOLUTION))).intValue() + 1;
                // A rightward swipe (direction +1) moves to lower positions. The result is clamped
                // to [0, itemCount - 1].
                int finalPosition = appliedLeftRightMovement - (numItemsToMove * directionNormalized);
                finalPosition = Math.max(0, finalPosition);
                finalPosition = Math.min(finalPosition, mRecyclerView.getAdapter().getItemCount() - 1);
                startTransitionToFastScroll(appliedLeftRightMovement, finalPosition);
            } else {
                Log.d(TAG, "NAVIGATE:");
                navigate(Math.round(dx));
            }
            // Only one decision is made per gesture. The flag is cleared only on the next
            // ACTION_DOWN.
            mThresholdMet = true;
        }

        /**
         * Moves by one item: to the next one for a swipe to the left, otherwise to the previous one.
         * @param distance horizontal scroll distance
         */
        private void navigate(float distance) {
            // A finger moving left (distance < 0) goes to the next item. Anything else, including
            // 0, goes to the previous one. scrollToPosition clamps the ends.
            final int direction = distance < 0 ? 1 : -1;
            scrollToPosition(getCurrentPosition() + direction);
        }

        private float getFastScrollMinVelocity() {
            return SettingsUtil.get(
                    "kfluid.fastScrollMinVelocity",
                    FAST_SCROLL_MIN_VELOCITY,
                    new SettingsUtil.IParser<Float>() {
                        @Override
                        public Float parse(String value) {
                            return Float.parseFloat(value);
                        }
                    });
        }

        private float getNumMinDetections() {
            return SettingsUtil.get(
                    "kfluid.fastScrollMinDetections",
                    NUM_MIN_DETECTIONS,
                    new SettingsUtil.IParser<Float>() {
                        @Override
                        public Float parse(String value) {
                            return Float.parseFloat(value);
                        }
                    });
        }

        public float getFastScrollRequiredPercentage() {
            return SettingsUtil.get(
                    "kfluid.fastScrollReqPercentage",
                    REQUIRED_PERCENTAGE,
                    new SettingsUtil.IParser<Float>() {
                        @Override
                        public Float parse(String value) {
                            return Float.parseFloat(value);
                        }
                    });
        }
    }

    @VisibleForTesting
    protected static final class Options {
        int mIncomingIndex;
        int mOutgoingIndex;

        @Override
        public String toString() {
            return String.format("mIncomingIndex=%s, mOutgoingIndex=%s", mIncomingIndex, mOutgoingIndex);
        }
    }

    public SpeechHorizontalLayoutManager(Context context) {
        super(context);
        mContext = context;
        mTransitionSwipeRight = mTransitionSwipeLeft = DEFAULT_PAGE_CHANGE_TRANSITION;
        init();
    }

    public SpeechHorizontalLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SpeechHorizontalLayoutManager, defStyleAttr,
                defStyleRes);

        try {
            final TransitionInflater inflater = TransitionInflater.from(mContext);
            final int resIdTransitionSwipeRight = a.getResourceId(
                    R.styleable.SpeechHorizontalLayoutManager_swipeRightTransition,
                    0);
            // A resource id of 0 means the attribute is unset and the shared fade is used. Exit
            // and enter transitions stay null when unset, which skips them.
            mTransitionSwipeRight = (resIdTransitionSwipeRight > 0) ? inflater.inflateTransition(
                    resIdTransitionSwipeRight) : DEFAULT_PAGE_CHANGE_TRANSITION;
            final int resIdTransitionSwipeLeft = a.getResourceId(
                    R.styleable.SpeechHorizontalLayoutManager_swipeLeftTransition,
                    0);
            mTransitionSwipeLeft = (resIdTransitionSwipeLeft > 0) ? inflater.inflateTransition(
                    resIdTransitionSwipeLeft) : DEFAULT_PAGE_CHANGE_TRANSITION;
            final int resIdTransitionSingleItemExit = a.getResourceId(
                    R.styleable.SpeechHorizontalLayoutManager_singleItemScrollExitTransition,
                    0);
            if (resIdTransitionSingleItemExit > 0) {
                mTransitionSingleItemExit = inflater.inflateTransition(resIdTransitionSingleItemExit);
            }
            final int resIdTransitionSingleItemEnter = a.getResourceId(
                    R.styleable.SpeechHorizontalLayoutManager_singleItemScrollEnterTransition,
                    0);
            if (resIdTransitionSingleItemEnter > 0) {
                mTransitionSingleItemEnter = inflater.inflateTransition(resIdTransitionSingleItemEnter);
            }

            // by default, allow swipes
            mSwipeEnabled = a.getBoolean(
                    R.styleable.SpeechHorizontalLayoutManager_swipeEnabled, true);
            setFastScrollEnabled(mFastScrollEnabled && a.getBoolean(
                    R.styleable.SpeechHorizontalLayoutManager_fastScrollModeEnabled, true));
            mModeTransitionScaleFactor = a.getFloat(
                    R.styleable.SpeechHorizontalLayoutManager_modeTransitionScaleFactor,
                    DEFAULT_MODE_TRANSITION_SCALE_FACTOR);
        } finally {
            a.recycle();
        }
    }

    private void init() {
        mSwipeThresholdDetector = new SwipeThresholdDetector();
        mFastScrollItemClickListener = new FastScrollItemClickListener();
        mFastScrollItemDecoration = new FastScrollItemDecoration();
        mFastScrollToSingleItemTouchListener = new FastScrollToSingleItemTouchListener();
        mSmoothScroller = new CenterSnappedLinearSmoothScroller(mContext);
        setOrientation(HORIZONTAL);
        setupFastScrollTimerAnimators();
        mFastscrollInitialTimeout = SettingsUtil.get(
                SETTINGS_INITIAL_FAST_SCROLL_TIMEOUT,
                DEFAULT_INITIAL_FAST_SCROLL_TIMEOUT,
                new SettingsUtil.IParser<Long>() {
                    @Override
                    public Long parse(String value) {
                        return Long.parseLong(value);
                    }
                });
        // When any accessibility service or touch exploration is on, fast scroll is disabled.
        // Before attachment this only records SINGLE_ITEM mode.
        if (isVoiceViewEnabled()) {
            Log.d(TAG, "VoiceView enabled, disabling fastscroll");
            setFastScrollEnabled(false);
        }

        mSingleItemRunnable = new Runnable() {
            @Override
            public void run() {
                goToScrollMode(ScrollMode.SINGLE_ITEM);
            }
        };

        // A drag in FAST mode cancels both timers. The snap timer starts only when a drag has come
        // to rest, not after a scroll started by code.
        mFastScrollOnIdleCenterSnapListener = new RecyclerView.OnScrollListener() {
            boolean mShouldCenterOnIdle;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!isFastScroll()) {
                    return;
                }
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mShouldCenterOnIdle = true;
                        mCenterSnapTimer.cancel();
                        mCenterAndZoomOnItemTimer.cancel();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (mShouldCenterOnIdle) {
                            mShouldCenterOnIdle = false;
                            mCenterSnapTimer.start();
                        }
                        break;
                }
            }
        };
    }

    /**
     * @param transition transition to use when a page is changed via a swipe right
     */
    public void setTransitionSwipeRight(Transition transition) {
        mTransitionSwipeRight = transition;
    }

    /**
     * @param transition transition to use when a page is changed via a swipe left
     */
    public void setTransitionSwipeLeft(Transition transition) {
        mTransitionSwipeLeft = transition;
    }

    /**
     * Set the transition that runs BEFORE snapping into fast scroll mode
     */
    public void setTransitionSingleItemExit(Transition transition) {
        mTransitionSingleItemExit = transition;
    }

    /**
     * Sets the transition that runs AFTER exiting fast scroll mode.
     * @param transition the entrance transition.
     */
    public void setTransitionSingleItemEnter(Transition transition) {
        mTransitionSingleItemEnter = transition;
    }

    /**
     * @param enabled whether or not to be able to swipe to change pages
     */
    public void setSwipeEnabled(boolean enabled) {
        if (mSwipeEnabled == enabled) {
            return;
        }

        mSwipeEnabled = enabled;
        if (mRecyclerView == null) {
            return;
        }
        if (enabled) {
            mRecyclerView.addOnItemTouchListener(mSwipeThresholdDetector);
        } else {
            mRecyclerView.removeOnItemTouchListener(mSwipeThresholdDetector);
        }
    }

    public void setFastScrollEnabled(boolean fastScrollEnabled) {
        if (mFastScrollEnabled == fastScrollEnabled) {
            return;
        }
        mFastScrollEnabled = fastScrollEnabled;
        Log.d(TAG, "fastScrollEnabled: " + mFastScrollEnabled);
        // ensure fastScroll mode is canceled
        if (!mFastScrollEnabled) {
            goToScrollMode(ScrollMode.SINGLE_ITEM);
        }
    }

    /**
     * Use this function to set the amount to offset a fast scrolling event from
     * perfectly centered when using {@link ScrollMode#FAST}.
     *
     * @param offset the number of pixels to offset centering of items.
     */
    public void setOffsetToCenter(int offset) {
        mFastScrollItemOffsetToCenter = offset;
    }

    /**
     * Set the multiplicative amount the single and fast scroll modes scale to transition into each other.
     * @param modeTransitionScaleFactor determination on transition size
     * @deprecated
     */
    @Deprecated public void setModeTransitionScaleFactor(float modeTransitionScaleFactor) {
        mModeTransitionScaleFactor = modeTransitionScaleFactor;
    }

    /**
     * @param id the view id of the ImageView whose width determines the mImageScaleType
     * @param scrollMode the scroll mode scale factor to associate this View with.
     */
    public void setBackgroundImageViewId(int id, ScrollMode scrollMode) {
        // A null mode stores the id for the current mode.
        switch (scrollMode != null ? scrollMode : mScrollMode) {
            case SINGLE_ITEM:
                mBackgroundIdSingleItem = id;
                break;
            case FAST:
                mBackgroundIdFastScroll = id;
                break;
            default:
                Log.wtf(TAG, "setBackgroundImageViewId: Unknown scrollMode " + scrollMode);
        }
    }

    /**
     * Single Item mode scale type to fit parent
     *
     * @param scaleType ScaleType for our single item mode
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        mBackgroundScaleTypeSingleItem = scaleType;
    }

    /**
     * @return returns the {@link android.widget.ImageView.ScaleType} for
     *         single item mode
     */
    public ImageView.ScaleType getScaleType() {
        return mBackgroundScaleTypeSingleItem;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        switch (getScrollMode()) {
            case SINGLE_ITEM:
                // only lay out when the incoming item is not already the one shown
                if ((getChildCount() == 0 || (mOptions.mOutgoingIndex != mOptions.mIncomingIndex))
                        && mOptions.mIncomingIndex != getCurrentPosition()) {
                    setCurrentPosition(mOptions.mIncomingIndex);
                    fillSingleItem(recycler, mOptions);
                }
                break;
            default:
                super.onLayoutChildren(recycler, state);
        }
    }

    /**
     * Shows the item at {@link Options#mIncomingIndex}, running a page change transition when
     * there is an outgoing item.
     * @param recycler the recycler to use to obtain the only view within this RecyclerView in
     *                 SINGLE_ITEM SCROLL mode and set as a child.
     * @param options the incoming and outgoing item positions
     */
    @VisibleForTesting protected void fillSingleItem(RecyclerView.Recycler recycler, Options options) {
        // The view at mIncomingIndex is what gets shown. If that index is out of range, nothing
        // changes.
        final View outgoingView = getViewForPosition(recycler, options.mIncomingIndex);
        final View incomingView = getViewForPosition(recycler, options.mOutgoingIndex);
        if (outgoingView == null) {
            return;
        }
        // With no previous item (-1), the view is placed directly with no transition.
        if (options.mOutgoingIndex == -1) {
            removeAllViews();
            addView(outgoingView);
        } else {
            Log.d(TAG, "running page change transition");
            // Moving to a lower position counts as a swipe right and uses mTransitionSwipeRight.
            final Direction direction = options.mIncomingIndex < options.mOutgoingIndex
                    ? Direction.RIGHT : Direction.LEFT;
            runTransition(getPageChangeTransition(incomingView, outgoingView, recycler, direction),
                    outgoingView, incomingView, recycler);
        }
    }

    private Transition getPageChangeTransition(View outgoing, View incoming, RecyclerView.Recycler recycler, Direction direction) {
        Transition transition;
        switch (direction) {
            case LEFT:
                transition = mTransitionSwipeLeft;
                break;
            case RIGHT:
                transition = mTransitionSwipeRight;
                break;
            default:
                transition = mTransitionSwipeRight;
                Log.d(TAG, "getPageChangeTransition, expected LEFT or RIGHT transition direction, defaulting to RIGHT");
        }
        return transition;
    }

    private void runTransition(Transition transition, final View outgoing,
                               final View incoming, RecyclerView.Recycler recycler) {
        // A Scene built from a single view replaces all children of the RecyclerView with that
        // view when it is entered.
        final Scene scene = new Scene(mRecyclerView, outgoing);
        TransitionManager.go(scene, transition);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        Log.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        if (mSwipeEnabled) {
            mRecyclerView.addOnItemTouchListener(mSwipeThresholdDetector);
        }
        mRecyclerView.addOnItemTouchListener(mFastScrollItemClickListener);
        mRecyclerView.addItemDecoration(mFastScrollItemDecoration);
        mRecyclerView.addOnScrollListener(mFastScrollOnIdleCenterSnapListener);
        mRecyclerView.addOnItemTouchListener(mFastScrollToSingleItemTouchListener);
        // Without item animations, rebinding on a mode switch and single-item page changes show
        // only the animations and transitions set here.
        mRecyclerView.setItemAnimator(null);
        if (!(mScrollMode == ScrollMode.FAST && getItemCount() > 0)) {
            return;
        }
        // After mFastscrollInitialTimeout (1000 ms by default), FAST mode switches to SINGLE_ITEM
        // on its own. This only happens if there are items and nothing touches the list first.
        view.postDelayed(mSingleItemRunnable, mFastscrollInitialTimeout);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView.removeOnScrollListener(mFastScrollOnIdleCenterSnapListener);
        mRecyclerView.removeOnItemTouchListener(mSwipeThresholdDetector);
        mRecyclerView.removeOnItemTouchListener(mFastScrollItemClickListener);
        mRecyclerView.removeItemDecoration(mFastScrollItemDecoration);
        mRecyclerView.removeOnItemTouchListener(mFastScrollToSingleItemTouchListener);
    }

    private View getViewForPosition(RecyclerView.Recycler recycler, int position) {
        final View view;
        // A child is only produced for an index in range; otherwise this returns null. Valid
        // children are measured and laid out to fill the whole RecyclerView.
        if (position >= 0 && position < getItemCount()) {
            view = recycler.getViewForPosition(position);
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(getWidth(),View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layoutDecorated(view, 0, 0, getWidth(), getHeight());
        } else {
            view = null;
            Log.d(TAG, String.format("getViewForPosition: ignoring request due to index out of bounds: index=%s", position));
        }
        return view;
    }

    public void setViewAttachmentListener(ViewAttachmentListener listener) {
        mViewAttachmentListener = listener;
    }

    @Override
    public void addView(View child, int index) {
        if (mViewAttachmentListener != null) {
            mViewAttachmentListener.onAboutToAttachView(child, mScrollMode, mRecyclerView);
        }
        super.addView(child, index);
    }

    /**
     * OVERRIDE this function to ensure orientation always remains HORIZONTAL
     * @param orientation value is ignored
     */
    @Override public void setOrientation(int orientation) {
        // Any value is replaced by HORIZONTAL. The warning is logged on every call, including the
        // one from init.
        super.setOrientation(HORIZONTAL);
        Log.w(TAG, "Unsupported Operation: setOrientation, only HORIZONTAL orientation is supported");
    }

    /**
     * Scrolls to the item at index i; in SINGLE_ITEM mode the index is clamped to the item range.
     *
     * @param i index at which Item is located
     */
    @Override
    public void scrollToPosition(int i) {
        switch (mScrollMode) {
            case SINGLE_ITEM:
                mOptions.mOutgoingIndex = getCurrentPosition();
                // With an empty adapter, the clamp gives 0. getViewForPosition then returns null,
                // and fillSingleItem does nothing.
                mOptions.mIncomingIndex = (int) clamp(i, 0, getItemCount() - 1);
                // A request for the item already shown does not trigger a layout.
                if (mOptions.mOutgoingIndex != mOptions.mIncomingIndex) {
                    requestLayout();
                }
                break;
            default:
                super.scrollToPosition(i);
                break;
        }
    }

    /**
     * {@inheritDoc}
     * @param position in SINGLE_ITEM mode, the position that is passed to {@link #scrollToPosition(int)}
     * @param offset in SINGLE_ITEM mode, the requested value is ignored.
     */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        if (mScrollMode == ScrollMode.SINGLE_ITEM) {
            scrollToPosition(position);
        } else {
            super.scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // NO_POSITION is ignored. In SINGLE_ITEM mode this jumps with no smooth scroll.
        if (position == RecyclerView.NO_POSITION) {
            Log.d(TAG, "smoothScrollToPosition: NO_POSITION, doing nothing");
            return;
        }

        switch (mScrollMode) {
            case SINGLE_ITEM:
                scrollToPosition(position);
                break;
            default:
                mSmoothScroller.setTargetPosition(position);
                startSmoothScroll(mSmoothScroller);
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        switch (mScrollMode) {
            case SINGLE_ITEM:
                // SINGLE_ITEM mode never scrolls by dragging. Page changes go only through
                // SwipeThresholdDetector.
                return 0;
            default:
                return super.scrollHorizontallyBy(dx, recycler, state);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        // No drag scrolling while the mode is changing, so the translation animator is the only
        // thing moving the content.
        return super.canScrollHorizontally() && !mIsChangingScrollModes;
    }

    public boolean isFastScroll() {
        return mScrollMode == ScrollMode.FAST;
    }

    /**
     * Retrieves the position of the current item we are snapped to
     *
     * @return position of center item
     */
    public int getCurrentPosition() {
        switch (mScrollMode) {
            case SINGLE_ITEM:
                return mCurrentPosition;
            default:
                return findCenterPosition();
        }
    }

    private int findCenterPosition() {
        final int firstVisItem = super.findFirstVisibleItemPosition();
        final int lastVisItem = super.findLastVisibleItemPosition();

        // This also covers an empty layout, where both ends are NO_POSITION.
        if (firstVisItem == lastVisItem) {
            return firstVisItem;
        }

        // since items has equal width, we can determine the mid position
        // based on odd-ness
        if ((lastVisItem - firstVisItem + 1) % 2 == 1) {
            // Items have equal width, so an odd count has one middle item. Example: first 3 and
            // last 5 gives 4. An even count compares the two middle items' distance to the center.
            return (firstVisItem + lastVisItem) / 2;
        } else {
            // pick the one that is closer to the center
            final int leftMid = (firstVisItem + lastVisItem) / 2;
            final int rightMid = leftMid + 1;
            final View leftView = findViewByPosition(leftMid);
            final View rightView = findViewByPosition(rightMid);
            final boolean leftIsAtCenter = Math.abs(calculateDxToCenter(leftView)) < Math.abs(calculateDxToCenter(rightView));
            return leftIsAtCenter ? leftMid : rightMid;
        }
    }

    public void goToScrollMode(ScrollMode scrollMode) {
        if (mScrollMode == scrollMode) {
            return;
        }
        // Before attachment, only the mode is recorded, with no animation. onAttachedToWindow and
        // onLayoutChildren use it later.
        if (mRecyclerView == null) {
            // not hooked up to a RecyclerView yet, only record the mode
            mScrollMode = scrollMode;
            return;
        }
        // A switch to FAST stays on the current item. A fast scroll from a swipe may instead carry
        // on to another item.
        final int currentPosition = getCurrentPosition();
        switch (scrollMode) {
            case SINGLE_ITEM:
                startTransitionToSingleScroll(currentPosition);
                break;
            case FAST:
                startTransitionToFastScroll(currentPosition, currentPosition);
                break;
            default:
                Log.e(TAG, String.format("goToScrollMode: unknown ScrollMode '%s'", scrollMode));
                break;
        }
    }

    private float clamp(float a, float min, float max) {
        return Math.max(min, Math.min(max, a));
    }

    private ViewGroup getRecyclerViewParent() {
        return (ViewGroup) mRecyclerView.getParent();
    }

    private void startTransitionToFastScroll(final int startPosition, final int finalPosition) {
        if (mIsChangingScrollModes || (mScrollMode == ScrollMode.FAST)) {
            return;
        }
        // This blocks canScrollHorizontally and a second mode change until the translation starts.
        mIsChangingScrollModes = true;

        Log.d(TAG, "startFastScroll");
        final View view = getChildAt(0);
        // setup transforms in prep for zoom out
        setUpScalingFactorForTransitionToFastScroll(view, startPosition);
        long delay = 0;
        if (mTransitionSingleItemExit != null) {
            Log.d(TAG, "Starting singleItemExit transition");
            // For the exit transition, the current child is moved into a throwaway frame in the
            // recycler's parent. The frame is removed inside beginDelayedTransition, so the
            // removal is what animates. The zoom out waits for the transition's duration.
            mRecyclerView.removeView(view);
            ViewGroup parent = getOverlayFrame();
            parent.addView(view);
            ViewGroup viewGroup = getRecyclerViewParent();
            viewGroup.addView(parent);
            TransitionManager.beginDelayedTransition(viewGroup, mTransitionSingleItemExit);
            viewGroup.removeView(parent);
            delay = mTransitionSingleItemExit.getDuration();
        }

        // pause, then 'zoom out'
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final float scaleFactor = 1;
                // The zoom out goes from the transition scale factor back to 1. The alpha goes
                // from its current value to 1 at the same time, over 1000 ms.
                final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(mModeTransitionScaleFactor, scaleFactor);
                scaleAnimator.setInterpolator(INTERPOLATOR_DECELERATE);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        final float val = (float) valueAnimator.getAnimatedValue();
                        mRecyclerView.setScaleX(val);
                        mRecyclerView.setScaleY(val);
                    }
                });

                ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(mRecyclerView, View.ALPHA, mRecyclerView.getAlpha(), 1f);

                // Stop an already running animation
                if (mScrollModeAnimator != null && mScrollModeAnimator.isRunning()) {
                    mScrollModeAnimator.cancel();
                }

                mScrollModeAnimator = new AnimatorSet();
                mScrollModeAnimator.playTogether(scaleAnimator, fadeAnimator);
                mScrollModeAnimator.setDuration(FAST_SCROLL_TRANSLATION_DURATION);
                mScrollModeAnimator.start();
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // scroll across the items between the start and final positions
                        int width = getChildAt(0).getWidth();
                        // This is a distance in px, not a speed. It equals the item count crossed
                        // times the item width plus both decoration margins. Example: start 3,
                        // final 5, width 200 gives 2 × (200 + 2 × 6) = 424. It is negated when
                        // moving back.
                        int velocity = (int) Math.abs(finalPosition - startPosition)
                                * (width + (FastScrollItemDecoration.LEFT_RIGHT_MARGIN * 2));
                        velocity = finalPosition < startPosition ? velocity * -1 : velocity;
                        Log.d(TAG, "fastScrollTranslation: " + velocity);
                        mFastScrollTranslationAnimator = ValueAnimator.ofFloat(0, velocity);
                        mFastScrollTranslationAnimator.setInterpolator(INTERPOLATOR_DECELERATE);
                        mFastScrollTranslationAnimator.setDuration(FAST_SCROLL_TRANSLATION_DURATION);
                        mFastScrollTranslationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            int mDx;

                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                // The animated value is a running total, so only the change since
                                // the last frame is scrolled. mDx holds the last rounded total, so
                                // the rounding per frame never adds up, and the total scrolled
                                // equals the end value.
                                final int val = Math.round((float) valueAnimator.getAnimatedValue());
                                mRecyclerView.scrollBy(val - mDx, 0);
                                mDx = val;
                            }
                        });
                        mFastScrollTranslationAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // When the translation ends, the center-snap timer starts. That in
                                // turn may zoom back into SINGLE_ITEM mode.
                                mCenterSnapTimer.start();
                            }
                        });
                        mFastScrollTranslationAnimator.start();
                        // The mode change counts as finished once the translation starts, not when
                        // it ends. This enables horizontal scrolling again.
                        mIsChangingScrollModes = false;
                    }
                }, SCROLL_DELAY); // let animations settle in before we start scrolling mode

            }
        }, delay);
    }

    /**
     * @return a ViewGroup FrameLayout measured and laid out to the current dimensions of {@link #mRecyclerView}.
     */
    private ViewGroup getOverlayFrame() {
        // create a mock replacement
        final FrameLayout frame = new FrameLayout(mContext);
        frame.measure(
                View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        frame.layout(mRecyclerView.getLeft(), mRecyclerView.getTop(),
                mRecyclerView.getLeft() + getWidth(), mRecyclerView.getTop() + getHeight());
        return frame;
    }

    private void setUpScalingFactorForTransitionToFastScroll(View currentView, final int position) {
        // setup views required for fast scroll

        // mock out our exit transition view
        final ViewGroup viewGroup = getRecyclerViewParent();
        final ViewGroup frame = getOverlayFrame();
        // bring in our fast scroll layout to calculate necessary dimensions.
        final int viewType = mRecyclerView.getChildViewHolder(currentView).getItemViewType();
        final RecyclerView.ViewHolder fastScrollViewHolder =
                mRecyclerView.getAdapter().createViewHolder(frame, viewType);
        // The ViewAttachmentListener is optional here, as in addView.
        if (mViewAttachmentListener != null) {
            mViewAttachmentListener.onAboutToAttachView(fastScrollViewHolder.itemView, ScrollMode.FAST, mRecyclerView);
        }
        mRecyclerView.getAdapter().bindViewHolder(fastScrollViewHolder, position);
        frame.addView(fastScrollViewHolder.itemView);
        // The frame is added at index 0 with the recycler's layout params and hidden. It is
        // measured in the next layout pass, and then the posted runnable reads the FAST item's
        // real size from it.
        viewGroup.addView(frame, 0, mRecyclerView.getLayoutParams());
        frame.setVisibility(View.INVISIBLE);

        // This post is queued before the postDelayed in startTransitionToFastScroll, and a zero
        // delay keeps that order. So the recycler is already in FAST mode and scaled up before the
        // zoom out starts. Call this method first or the zoom out starts from the wrong state.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                calculateScaleFactor(frame);

                // we only use the mock scrolling mode view to calculate the scaling factor
                viewGroup.removeView(frame);

                setScrollMode(ScrollMode.FAST, position);
                Log.d(TAG, "mModeTransitionScaleFactor: " + mModeTransitionScaleFactor);
                // Starting FAST mode scaled up by the factor makes the zoomed-out layout first
                // look like the single item. The zoom out then shrinks it to 1.
                mRecyclerView.setScaleX(mModeTransitionScaleFactor);
                mRecyclerView.setScaleY(mModeTransitionScaleFactor);
            }
        });
    }

    /**
     * Responsible for automatically centering the elements when we have stopped scrolling.
     */
    private void setupFastScrollTimerAnimators() {
        final long centerSnapDuration = SettingsUtil.get(
                SETTINGS_FAST_SCROLL_CENTER_SNAP_TIMER_MILLIS,
                FAST_SCROLL_CENTER_SNAP_TIMER_MILLIS,
                new SettingsUtil.IParser<Long>() {
                    @Override
                    public Long parse(String value) {
                        return Long.parseLong(value);
                    }
                });

        mCenterSnapTimer = ValueAnimator.ofFloat(0, 1);
        mCenterSnapTimer.setDuration(centerSnapDuration);
        // These ValueAnimators only act as timers. The 0→1 values are never read. onAnimationEnd
        // also fires after cancel, so the flag keeps a cancelled timer from acting.
        mCenterSnapTimer.addListener(new AnimatorListenerAdapter() {
            private boolean mIsCancelled;
            @Override
            public void onAnimationStart(Animator animation) {
                mIsCancelled = false;
                // A new snap always cancels a pending zoom. Only the last idle period leads to a
                // zoom in.
                mCenterAndZoomOnItemTimer.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The chain runs: idle → snap timer (250 ms by default) → smooth scroll to center
                // and start the zoom timer (666 ms by default) → zoom into SINGLE_ITEM. Both
                // durations can be overridden through SettingsUtil.
                if (!mIsCancelled && isFastScroll()) {
                    final int position = getCurrentPosition();
                    smoothScrollToPosition(mRecyclerView, null, position);
                    mCenterAndZoomOnItemTimer.start();
                }
            }
        });


        final long centerAndZoomDuration = SettingsUtil.get(
                SETTINGS_FAST_SCROLL_CENTER_AND_ZOOM_ON_TIMER_MILLIS,
                FAST_SCROLL_CENTER_AND_ZOOM_ON_TIMER_MILLIS,
                new SettingsUtil.IParser<Long>() {
                    @Override
                    public Long parse(String value) {
                        return Long.parseLong(value);
                    }
                });

        mCenterAndZoomOnItemTimer = ValueAnimator.ofFloat(0, 1);
        mCenterAndZoomOnItemTimer.setDuration(centerAndZoomDuration);
        mCenterAndZoomOnItemTimer.addListener(new AnimatorListenerAdapter() {
            private boolean mIsCancelled;
            @Override
            public void onAnimationStart(Animator animation) {
                mIsCancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The zoom in is skipped while a mode change is in progress, or after the mode has
                // already left FAST.
                if (!mIsCancelled && isFastScroll() && !mIsChangingScrollModes) {
                    final int position = getCurrentPosition();
                    centerAndZoomOnItem(position);
                }
            }
        });
    }

    /**
     * Initiates an animation effect for transitioning from FastScroll mode to SINGLE_ITEM mode.
     *
     * @param startPosition the position for which single item mode will begin on
     */
    private void startTransitionToSingleScroll(final int startPosition) {
        // A running zoom in is never restarted. Taps and scrolls during it are handled by
        // FastScrollToSingleItemTouchListener.
        if (mToSingleItemModeAnimator != null && mToSingleItemModeAnimator.isRunning()) {
            return;
        }

        calculateScaleFactor(findViewByPosition(startPosition));

        // We need these specifically so we can control the reversal of the animators
        Log.d(TAG, "startTransitionToSingleScroll mModeTransitionScaleFactor: " + mModeTransitionScaleFactor);
        // With a single value, each ObjectAnimator starts from the recycler's current scale. This
        // lets a zoom in follow a partial zoom out.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mRecyclerView, "scaleX", mModeTransitionScaleFactor);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mRecyclerView, "scaleY", mModeTransitionScaleFactor);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setInterpolator(INTERPOLATOR_DECELERATE);
        animatorSet.setDuration(getSingleScrollScaleDuration());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mCenterSnapTimer.cancel();
                mCenterAndZoomOnItemTimer.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A reversed zoom ends here too. The flag makes it skip the mode switch, and it is
                // cleared so the next zoom in works normally.
                if (mIsReversingSingleItemModeAnimator) {
                    Log.d(TAG, "reversing onAnimationEnd");
                    mIsReversingSingleItemModeAnimator = false;
                    return;
                }

                if (mTransitionSingleItemEnter != null) {
                    Log.d(TAG, "Starting singleItemEnter transition");
                    // The delayed transition must begin before setScrollMode, so that it captures
                    // the child change that the mode switch causes.
                    TransitionManager.beginDelayedTransition(mRecyclerView, mTransitionSingleItemEnter);
                }
                setScrollMode(ScrollMode.SINGLE_ITEM, startPosition);
                // Scale goes back to 1 in the same frame as the mode switch. The single item is
                // laid out at full size, so the zoom does not apply twice.
                mRecyclerView.setScaleX(1);
                mRecyclerView.setScaleY(1);
            }
        });

        mToSingleItemModeScaleXAnimator = scaleXAnimator;
        mToSingleItemModeScaleYAnimator = scaleYAnimator;
        mToSingleItemModeAnimator = animatorSet;
        mToSingleItemModeAnimator.start();
    }

    /**
     * Called when a tap to go from fast scroll to single item mode is cancelled due to a swipe.
     * <p>
     * The scale animators are reversed so the zoom back follows the same interpolation curve.
     * When the animation ends, the switch to single item mode is skipped.
     */
    private void reverseTransitionToSingleScroll() {
        if (mIsReversingSingleItemModeAnimator) {
            return;
        }

        if (mToSingleItemModeScaleXAnimator != null) {
            Log.d(TAG, "reversing scaleX animator");
            mToSingleItemModeScaleXAnimator.setInterpolator(INTERPOLATOR_DECELERATE);
            mToSingleItemModeScaleXAnimator.reverse();
        }

        if (mToSingleItemModeScaleYAnimator != null) {
            Log.d(TAG, "reversing scaleY animator");
            mToSingleItemModeScaleYAnimator.setInterpolator(INTERPOLATOR_DECELERATE);
            mToSingleItemModeScaleYAnimator.reverse();
        }
        // The flag is set after reverse() is called, so the set's end callback treats this run as
        // a reversal.
        mIsReversingSingleItemModeAnimator = true;
    }

    /**
     * Changes the internal scroll mode, rebinds the adapter and scrolls to the given position.
     * @param scrollMode the new {@link ScrollMode}
     * @param position the position to scroll to
     */
    private void setScrollMode(ScrollMode scrollMode, int position) {
        if (mScrollMode == scrollMode) {
            return;
        }

        mScrollMode = scrollMode;
        setCurrentPosition(RecyclerView.NO_POSITION);
        // Setting the same adapter again drops and rebinds every child, so the views are laid out
        // again under the new mode. Clearing mCurrentPosition first makes scrollToPosition see an
        // outgoing index of -1, so fillSingleItem places the item directly with no page change
        // transition.
        mRecyclerView.setAdapter(mRecyclerView.getAdapter());

        // The first and last items are scrolled with no offset. Every other item uses
        // mFastScrollItemOffsetToCenter.
        if (position == 0) {
            scrollToPositionWithOffset(position, 0);
        } else if (position == mRecyclerView.getAdapter().getItemCount() - 1) {
            scrollToPositionWithOffset(position, 0);
        } else {
            Log.d(TAG, "offset to center: " + mFastScrollItemOffsetToCenter);
            scrollToPositionWithOffset(position, mFastScrollItemOffsetToCenter);
        }
    }

    @VisibleForTesting protected ScrollMode getScrollMode() {
        return mScrollMode;
    }

    @VisibleForTesting protected void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    /**
     * Centers and zooms onto the item at position, if the position is valid.
     * @param position of the child to be centered and zoomed on.
     */
    private void centerAndZoomOnItem(final int position) {
        // Guards the NO_POSITION that findCenterPosition returns when there are no children.
        if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
            Log.d(TAG, String.format("centerAndZoomOnItem: invalid position %d, doing nothing", position));
            return;
        }

        // center, then zoom in
        mRecyclerView.smoothScrollToPosition(position);
        startTransitionToSingleScroll(position);
    }

    /**
     * Calculates delta X from a center point of a view in the given position to the center of this layout
     *
     * @param view Child located in position
     *
     * @return dx to center X
     */
    private int calculateDxToCenter(View view) {
        final int centerX = getWidth() / 2;
        final RecyclerView.LayoutParams lp = ((RecyclerView.LayoutParams) view.getLayoutParams());
        final int decoratedLeft = view.getLeft() - lp.leftMargin;
        final int decoratedRight = view.getRight() + lp.rightMargin;
        // Example: width 1080 puts the center at 540. A child from 400 to 700 with no margins has
        // its middle at 550, so dx = -10, meaning the child is right of center.
        final int decoratedMid = decoratedLeft + (decoratedRight - decoratedLeft) / 2;

        final int dx = centerX - decoratedMid;
        Log.d(TAG, "calculateDxToCenter: " + dx);
        return dx;
    }

    /**
     * @return true if accessibility or touch exploration is enabled
     */
    private boolean isVoiceViewEnabled() {
        final AccessibilityManager accessibilityManager = (AccessibilityManager)
                mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Any enabled accessibility service counts, not only touch exploration.
        final boolean isAccessibilityEnabled = accessibilityManager.isEnabled();
        return accessibilityManager.isTouchExplorationEnabled() || isAccessibilityEnabled;
    }

    private final class FastScrollItemDecoration extends RecyclerView.ItemDecoration {
        static final int LEFT_RIGHT_MARGIN = 6;

        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (mScrollMode == ScrollMode.FAST) {
                final int itemPosition = parent.getChildAdapterPosition(view);
                outRect.left = LEFT_RIGHT_MARGIN;
                outRect.right = LEFT_RIGHT_MARGIN;

                // Padding on the outside of the first and last items lets them sit in the center.
                // Example: parent 1080 and item 300 gives 390 px. measure(0, 0) measures with
                // UNSPECIFIED in both directions.
                if (itemPosition == 0) {
                    view.measure(0, 0);
                    outRect.left = (parent.getWidth() - view.getMeasuredWidth()) / 2;
                }

                if (itemPosition == (parent.getAdapter().getItemCount() - 1)) {
                    view.measure(0, 0);
                    outRect.right = (parent.getWidth() - view.getMeasuredWidth()) / 2;
                }
            }
        }
    }

    /**
     * Calculates the factor to scale Single Item mode to match Fast Scroll, and the offset to center.
     * @param scrollFastView View representing item in Fast Scroll mode
     */
    private void calculateScaleFactor(View scrollFastView) {
        if (scrollFastView == null) {
            Log.i(TAG, String.format("No view is set. Required to find id %d for fast scroll mode", mBackgroundIdFastScroll));
            return;
        }

        // The background view must be an ImageView with a drawable. Otherwise the previous scale
        // factor and offset are kept.
        final View view = scrollFastView.findViewById(mBackgroundIdFastScroll);
        if (!(view instanceof ImageView)) {
            Log.e(TAG, String.format("No background ImageView with id %d found for fast scroll mode", mBackgroundIdFastScroll));
            return;
        }

        final float[] displayedWidthHeight = getDisplayedDimensions((ImageView) view);

        // no background associated with the itemView
        if (displayedWidthHeight == null) {
            return;
        }

        // The displayed size is width and height after the image matrix is applied. Which side is
        // used depends on the single-item scale type.
        final float quoteWidthHeightLarge = Math.max(displayedWidthHeight[0], displayedWidthHeight[1]);
        final float quoteWidthHeightSmall = Math.min(displayedWidthHeight[0], displayedWidthHeight[1]);
        // CENTER_CROP scales by the smaller displayed side, other scale types by the larger one
        final float quoteWidth = mBackgroundScaleTypeSingleItem == ImageView.ScaleType.CENTER_CROP
                ? quoteWidthHeightSmall : quoteWidthHeightLarge;
        final int halfNumerator = 240; // half of SCALE_FACTOR_NUMERATOR
        final int horizontalMargin = 6; // relative to computed dimensions of first card in ImageView
        // Example: displayed image 240 × 180 px with CENTER_CROP uses 180. At density 2,
        // dpToPx(480) = 960, so the factor is 960 / 180 ≈ 5.33.
        mModeTransitionScaleFactor = dpToPx(mContext.getResources(), SCALE_FACTOR_NUMERATOR) / quoteWidth;

        // Example: a measured width of 200 gives 240 - 100 - 6 = 134.
        mFastScrollItemOffsetToCenter = Math.round(halfNumerator - (view.getMeasuredWidth() / 2) - horizontalMargin);
    }

    private long getSingleScrollScaleDuration() {
        // The zoom duration grows with the scale factor. A factor of 2 gives 600 ms, and 1.5 gives
        // 450 ms.
        return Math.round(mModeTransitionScaleFactor * SCALE_FACTOR_VELOCITY);
    }

    /**
     * Calculate the displayed dimensions of an ImageView.
     * Developer note: ImageViews do not distinguish between their absolute dimensions
     * and their displayed scaled dimensions. This function calculates the DISPLAYED image dimensions (scaled by
     * the ImageView's image matrix).
     *
     * @param view - the ImageView to measure
     * @return - [0] - The displayed width of the image in the ImageView
     * [1] - The displayed height of the image in the ImageView
     */
    float[] getDisplayedDimensions(ImageView view) {

        final float[] matrixValues = new float[9];
        view.getImageMatrix().getValues(matrixValues);

        final Drawable drawable = view.getDrawable();
        if (drawable == null) {
            Log.e(TAG, "Drawable on ImageView with tag f_fast_scroll_item_background is null");
            return null;
        }

        // Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
        final float scaleX = matrixValues[Matrix.MSCALE_X];
        final float scaleY = matrixValues[Matrix.MSCALE_Y];

        // Only the matrix scale entries are used, so any skew or rotation is ignored. A drawable
        // with no intrinsic size reports -1, so no dimensions are returned for it.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        final float actualWidth = drawable.getIntrinsicWidth() * scaleX;
        final float actualHeight = drawable.getIntrinsicHeight() * scaleY;
        Log.d(TAG, "getDisplayedDimensions, width: " + actualWidth + ", height: " + actualHeight);
        return new float[] { actualWidth, actualHeight };
    }

    float dpToPx(Resources resources, float dp) {
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Custom implementation of {@link android.support.v7.widget.LinearSmoothScroller}
     * to handle snapping elements to center position.
     */
    private final class CenterSnappedLinearSmoothScroller extends LinearSmoothScroller {

        private static final float SPEED_FACTOR_NUMERATOR = 7;
        private static final float SPEED_FACTOR_DENOMINATOR = 9;
        private static final float SPEED_FACTOR = SPEED_FACTOR_NUMERATOR / SPEED_FACTOR_DENOMINATOR;

        private final Interpolator mInterpolator;

        public CenterSnappedLinearSmoothScroller(Context context) {
            super(context);
            mInterpolator = INTERPOLATOR_DECELERATE;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The base ms-per-px is multiplied by 7/9.
            final float speed = Math.abs(super.calculateSpeedPerPixel(displayMetrics) * SPEED_FACTOR);
            Log.d(TAG, "calculateSpeedPerPixel: " + speed);
            return speed;
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            onTargetFound(targetView, action);
        }

        @VisibleForTesting void onTargetFound(View targetView, Action action) {
            Log.d(TAG, "onTargetFound");
            // The sign is flipped because the scroll must move content opposite to the child's
            // offset from center. The duration comes from the scale factor, not from the scroll
            // distance.
            final int dx = -calculateDxToCenter(targetView);
            final int dy = 0;

            // The default implementation is (time x velocity), however we don't care about velocities
            action.update(dx, dy, getDuration(), mInterpolator);
        }

        @Override
        protected int calculateTimeForDeceleration(int dx) {
            // Only positive dx gets a deceleration time. onTargetFound replaces the action's
            // duration anyway.
            return dx > 0 ? getDuration() : 0;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // The base scrolling time is divided by 7/9. Example: 100 ms becomes 129 ms.
            return Math.round(super.calculateTimeForScrolling(dx) / SPEED_FACTOR);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            return layoutManager.computeScrollVectorForPosition(targetPosition);
        }

        private int getDuration() {
            return Math.round(getSingleScrollScaleDuration());
        }
    }

    /**
     * Responsible for handling the tap to zoom into an item.
     */
    private final class FastScrollItemClickListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        FastScrollItemClickListener() {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Any touch cancels the pending automatic switch to SINGLE_ITEM. A running fast scroll
            // translation is also stopped where it is.
            mRecyclerView.removeCallbacks(mSingleItemRunnable);
            // immediately stop the animation to ensure RV is scrolled as we expect it to give the illusion of stopping at current position
            if (mFastScrollTranslationAnimator != null && mFastScrollTranslationAnimator.isRunning()) {
                mFastScrollTranslationAnimator.cancel();
            }

            if (mIsChangingScrollModes || mScrollMode != ScrollMode.FAST) {
                return false;
            }

            final View child = view.findChildViewUnder(e.getX(), e.getY());
            // onSingleTapUp returns true, so this intercepts only on the up event of a tap over a
            // child. Drags pass through to the RecyclerView.
            if (child != null && mGestureDetector.onTouchEvent(e)) {
                itemClicked(view.getChildAdapterPosition(child));
                return true;
            }

            return false;
        }

        private void itemClicked(int position) {
            Log.d(TAG, "FastScrollItemClickListener: itemClicked");
            mCenterSnapTimer.cancel();
            mCenterAndZoomOnItemTimer.cancel();
            centerAndZoomOnItem(position);
        }

        @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    }

    private final class FastScrollToSingleItemTouchListener implements RecyclerView.OnItemTouchListener {
        private static final float SCROLL_SLOP = 10;
        /**
         * While zooming into SINGLE_ITEM mode, a tap ends the zoom and a horizontal scroll
         * beyond {@link #SCROLL_SLOP} reverses it.
         */
        private GestureDetector mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the distance since the last onScroll call. So a single fast step
                // over 10 px reverses the zoom, and smaller steps finish it.
                if (isTransitioning()) {
                    if (Math.abs(distanceX) > SCROLL_SLOP) {
                        reverseTransitionToSingleScroll();
                        return false;
                    } else {
                        return onClick();
                    }
                } else {
                    return false;
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onClick();
            }

            private boolean onClick() {
                if (isTransitioning()) {
                    // end() jumps the zoom to its final value and fires onAnimationEnd, so a tap
                    // completes the switch to SINGLE_ITEM at once.
                    mToSingleItemModeAnimator.end();
                    return true;
                }
                return false;
            }

            private boolean isTransitioning() {
                return mToSingleItemModeAnimator != null && mToSingleItemModeAnimator.isRunning()
                        && !mIsReversingSingleItemModeAnimator;
            }
        });

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            return mGestureDetector.onTouchEvent(e);
        }

        @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    }
}
