package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.List;

/**
 * Follows one touch gesture over an item of a RecyclerView or ListView and decides whether it is a
 * horizontal swipe. A left-to-right swipe goes to the start delegate and a right-to-left swipe to
 * the end delegate. All per-gesture fields go back to their sentinels in resetState.
 */
class SwipeListener {

    // State of the swipeable view
    public static enum SwipeState {LEFT, RIGHT, NONE}

    ;

    /**
     * Sentinel meaning no threshold is configured. getSwipeThreshold then falls back to half the
     * view width.
     */
    protected static final int INVALID_SWIPE_THRESHOLD = -1;
    /**
     * Default duration, in milliseconds, for the animation to slide.
     */
    private static final int MAX_DEFAULT_ANIMATION_DURATION = 400;
    private static final boolean DEBUG = false;
    private static final String LOG_TAG = SwipeListener.class.getName();
    boolean mScrolling;        // User is scrolling.
    float mDownX;              // X value when the finger touches in the View
    float mDownY;              // Y value when the finger touches in the View
    float mRawDownX;           // raw X value when the finger touches in the Window.
    float mRawDownY;           // raw Y value when the finger touches in the Window.
    int mSwipeSlop;            // Minimum movement of finger to recognize a Swipe
    int mMinFlingVelocity;     // This specifies the limit velocity under which the swipe gesture is treated as invalid.
    VelocityTracker mVelocity; // Calculate the velocity to fling it.
    HorizontalSwipeLayout mSwipeLayoutView;
    SwipeLayoutDelegate mSwipeLayoutDelegate;
    // Current view to swipe
    View mView;
    // Content of the swipe view
    View mContentView;
    // Start
    View mStartView;
    // Control the on going animation
    SwipeVisualUpdater mCurrentAnimator;
    // End
    View mEndView;
    // Default animation duration for the slide animation.
    private int mSwipeAnimationDuration;
    /**
     * LEFT is a left-to-right movement (dx > 0) served by the start strategy. RIGHT is a
     * right-to-left movement (dx < 0) served by the end strategy.
     */
    SwipeState mSwipeState;
    boolean mFirstSwipe = true;
    int mSwipeThreshold = INVALID_SWIPE_THRESHOLD;
    // Threshold read from the style, restored on every reset.
    private int mConfiguredSwipeThreshold = INVALID_SWIPE_THRESHOLD;
    SwipeDelegate mStartSwipeDelegate;
    SwipeDelegate mEndSwipeDelegate;
    SwipeDelegate mCurrentDelegate;
    SwipeStrategy mStartStrategy;
    SwipeStrategy mEndStrategy;

    public SwipeListener(Context context) {

        // Touch slop and minimum fling velocity come from ViewConfiguration, so they are already
        // scaled to the display density.
        ViewConfiguration mVCfg = ViewConfiguration.get(context);
        mSwipeSlop = mVCfg.getScaledTouchSlop();
        mMinFlingVelocity = mVCfg.getScaledMinimumFlingVelocity();
        // Get the controls attributes.
        TypedArray attributes = context.obtainStyledAttributes(null,
                R.styleable.f_SwipeForAction, R.attr.f_swipeForActionStyle, 0);
        mConfiguredSwipeThreshold = attributes.getInt(R.styleable.f_SwipeForAction_f_swipe_threshold,
                INVALID_SWIPE_THRESHOLD);
        mSwipeAnimationDuration = attributes.getInt(R.styleable.f_SwipeForAction_f_swipe_animation_duration,
                MAX_DEFAULT_ANIMATION_DURATION);
        // The TypedArray must be recycled once it has been read, and no attribute may be read
        // after this call.
        attributes.recycle();

        // Initialize the variables
        resetState();
    }

    /**
     * Picks the delegate now, from the number of actions the strategy has at this moment. Actions
     * added later do not change the delegate. The strategy must not be null, because getActions is
     * called on it.
     */
    public void setStartStrategy(SwipeStrategy mStartStrategy) {
        this.mStartStrategy = mStartStrategy;
        mStartSwipeDelegate = getSwipeDelegateForStrategy(mStartStrategy);
    }

    public SwipeStrategy getStartStrategy() {
        return mStartStrategy;
    }

    public void setEndStrategy(SwipeStrategy mEndStrategy) {
        this.mEndStrategy = mEndStrategy;
        mEndSwipeDelegate = getSwipeDelegateForStrategy(mEndStrategy);
    }

    public SwipeStrategy getEndStrategy() {
        return mEndStrategy;
    }

    /**
     * Given a swipe strategy, provide the correct swipe delegate type.
     * @param strategy The SwipeStrategy to factor to a SwipeDelegate
     * @return an instance of SwipeDelegate for the imposed SwipeStrategy.
     */
    protected SwipeDelegate getSwipeDelegateForStrategy(SwipeStrategy strategy) {
        // One action gives an action delegate, two or more give a leave-behind delegate. An empty
        // list gives null, and that side then never swipes.
        List<SwipeAction> actions = strategy.getActions();
        SwipeDelegate delegate;
        if (isSwipeForAction(actions)) {
            delegate = new SwipeActionDelegate(this);
        } else if (isSwipeForLeaveBehinds(actions)) {
            delegate = new SwipeLeaveBehindDelegate(this);
        } else {
            delegate = null;
            Log.w(LOG_TAG, "This SwipeStrategy configuration is not supported.");
        }
        return delegate;
    }

    private static boolean isSwipeForAction(List<SwipeAction> actions) {
        if (actions == null) {
            return false;
        }

        return actions.size() == 1;
    }

    private boolean isSwipeForLeaveBehinds(List<SwipeAction> actions) {
        if (actions == null) {
            return false;
        }

        return actions.size() > 1;
    }

    /**
     * Reset the controllers internal state.
     */
    void resetState() {
        resetState(true);
    }

    /**
     * Reset the controllers internal state.
     * @param clearCurrentView Whether or not to hide the swiping views and reset the current animator.
     */
    void resetState(boolean clearCurrentView) {
        // With clearCurrentView false, the swiping views stay visible and the animator keeps
        // running, but every reference to them is still dropped.
        mDownX = -1;
        mDownY = -1;
        mRawDownX = -1;
        mRawDownY = -1;
        mScrolling = false;
        mSwipeState = SwipeState.NONE;
        mFirstSwipe = true;
        mSwipeThreshold = mConfiguredSwipeThreshold;

        // Reset the velocity. If recycled velocity, ignore it.
        // Prevents recycle and called again.
        if (mVelocity != null) {
            // VelocityTracker.recycle throws IllegalStateException on a tracker that was already
            // recycled. That exception is only logged here.
            try{
                mVelocity.clear();
                mVelocity.recycle();
                mVelocity = null;
            } catch(IllegalStateException e) {
                Log.w(LOG_TAG, "Already tried to recycle the velocity.");
                if (DEBUG) {
                    Log.d(LOG_TAG, "With exception", e);
                }
            }
        }

        // Set the visual state.
        if (clearCurrentView) {
            // This must run before the view fields below are nulled, because hideSwipingViews
            // reads them.
            hideSwipingViews();
        }

        // Set the fields to null.
        mView = null;
        mStartView = null;
        mEndView = null;
        if(mContentView != null) {
            // Removing the tag makes the next first swipe on this content view build a new
            // SwipeVisualUpdater instead of reusing this one.
            mContentView.setTag(R.id.f_animator_tag, null);
        }
        mContentView = null;
        mSwipeLayoutView = null;
        mSwipeLayoutDelegate = null;

        // Reset the current animator
        if (mCurrentAnimator != null && clearCurrentView) {
            // Only reset when the views are cleared. Otherwise the animation goes on untouched and
            // is simply no longer tracked.
            mCurrentAnimator.reset();
        }
        mCurrentAnimator = null;

        // The delegates live across gestures and only their state is reset. Clearing
        // mCurrentDelegate sends the next down event through initializeDelegates.
        if (mStartSwipeDelegate != null) {
            mStartSwipeDelegate.resetDelegateState();
        }

        if (mEndSwipeDelegate != null) {
            mEndSwipeDelegate.resetDelegateState();
        }

        // With no current delegate, the next move lets getSwipeState choose the direction again.
        mCurrentDelegate = null;
    }

    /**
     * This method will let you control what event to intercept or not. In this case it'll intercept
     * when the user is swiping (left, right or is dragging).
     * @param container The parent view that holds a specific item about to interact.
     * @param event The movement from the touch.
     * @return True if the motion should be handled from here on, false otherwise.
     */
    public boolean shouldInterceptTouch(View container, MotionEvent event) {

        if(DEBUG) {
            Log.d(LOG_TAG, "shouldInterceptTouch - " + SwipeLogUtil.actionToString(event.getAction()));
        }

        boolean intercept = false;

        // This switches on getAction(), not the masked action, so pointer down and up events carry
        // index bits and fall to the default case without changing any state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                intercept = doInterceptDown(container, event);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                intercept = doInterceptMove(event);
                break;
            }

            case MotionEvent.ACTION_UP: {
                intercept = doInterceptUp(container, event);
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                intercept = doCancel();
                break;
            }

            default:
                return false;
        }

        if(DEBUG) {
            Log.d(LOG_TAG, "shouldInterceptTouch: result=" + intercept);
        }

        return intercept;
    }

    /**
     * This method will look for movements events in the target container already intercepted and
     * perform the necessary tasks to handle the user movements.
     * @param container The parent view where the child producing the event is in.
     * @param event The movement from the touch.
     */
    public void onTouch(View container, MotionEvent event) {

        if (DEBUG) {
            SwipeLogUtil.dumpTouchInfo(LOG_TAG, "onTouch", event, mDownX, mDownY);
        }

        // ACTION_DOWN is not handled here. The down point and the target view are recorded only by
        // shouldInterceptTouch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                /*
                 * Moves the swiped views while the finger is moved.
                 */
                doMove(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                /*
                 * When the finger is up, the current delegate finishes the swipe.
                 */
                doUp(container, event);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                doCancel();
                break;
            }
        }
    }

    /**
     * Respond to a {@link MotionEvent#ACTION_CANCEL}.
     * @return false as the cancel action does not intercept anything.
     */
    boolean doCancel() {
        if(DEBUG) {
            Log.d(LOG_TAG, "doCancel: Resetting.");
        }

        resetState();
        return false;
    }

    /**
     * Respond to a {@link MotionEvent#ACTION_DOWN}.
     * @param container the container view holding a specific item to swipe.
     * @param event The motion event. It contains the index that allows the
     *              extraction of the actual view to swipe.
     * @return boolean True if the motion should be handled from here on, false otherwise.
     */
    protected boolean doInterceptDown(View container, MotionEvent event) {

        if(DEBUG) {
            Log.d(LOG_TAG, "doInterceptDown");
        }

        // Set the down X and down Y
        mDownX = event.getX();
        mDownY = event.getY();
        mRawDownX = event.getRawX();
        mRawDownY = event.getRawY();

        // Keep the previous state to compare later.
        View previousView = mView;
        // The down coordinates are stored before the delegates run, so the delegates can read them
        // through the getters.
        View currentView = getViewForContainer(container, mDownX, mDownY);
        boolean ret = false;

        if (mCurrentDelegate != null) {
            // Another swipe has already occurred.
            ret = mCurrentDelegate.initializeNewSwipe(previousView, currentView, event);
        } else {
            // No delegate chosen yet, so let both delegates initialize the new swipe.
            ret = initializeDelegates(previousView, currentView, event);
        }

        // mView is replaced only after the delegates have compared the previous view with the
        // current one.
        mView = currentView;

        // -1 is the reset sentinel. If it is still present after the delegates ran, the
        // coordinates of this event are stored again.
        if (mDownX == -1) {
            mDownX = event.getX();
        }
        if (mDownY == -1) {
            mDownY = event.getY();
        }

        if(mRawDownX == -1) {
            mRawDownX = event.getRawX();
        }

        if(mRawDownY == -1) {
            mRawDownY = event.getRawY();
        }

        // Obtained once per gesture and released in resetState.
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
            mVelocity.clear();
        }

        return ret;
    }

    /**
     * Called whenever a view is grabbed for the first time. Lets the start and end delegates
     * initialize a new swipe flow.
     * @param previous The View object being swapped out of the current swipe context.
     * @param current The View object being installed in the current swipe context.
     * @param event The MotionEvent used to trigger the initialization of the new swipe flow.
     * @return True if successfully initialized a new flow, false otherwise.
     */
    boolean initializeDelegates(View previous, View current, MotionEvent event) {
        if(DEBUG) {
            Log.d(LOG_TAG, "initializeDelegates: previous=" + previous + ", new=" + current);
        }

        boolean startDelegateInitialized = false;
        boolean endDelegateInitialized = false;

        if (mStartSwipeDelegate != null) {
            startDelegateInitialized = mStartSwipeDelegate.initializeNewSwipe(previous, current, event);
        }

        if (mEndSwipeDelegate != null) {
            endDelegateInitialized = mEndSwipeDelegate.initializeNewSwipe(previous, current, event);
        }

        // Both delegates are always initialized, with no short-circuit. The result is true if
        // either one accepted the new swipe.
        return startDelegateInitialized || endDelegateInitialized;
    }

    /**
     * Respond to a {@link MotionEvent#ACTION_MOVE} that situates in an intercept method.
     * See doMove.
     * @param event The motion event.
     * @return boolean True if the swipe should continue to be handled.
     */
    boolean doInterceptMove(MotionEvent event) {

        boolean shouldSwipe;

        if (mCurrentDelegate != null) {
            shouldSwipe = mCurrentDelegate.shouldSwipe(event);
        } else if (mStartSwipeDelegate != null && mEndSwipeDelegate != null) {
            // Before a direction is chosen, both delegates must agree to swipe when both exist.
            shouldSwipe = mStartSwipeDelegate.shouldSwipe(event) &&
                    mEndSwipeDelegate.shouldSwipe(event);
        } else if (mStartSwipeDelegate != null) {
            shouldSwipe = mStartSwipeDelegate.shouldSwipe(event);
        } else if (mEndSwipeDelegate != null) {
            shouldSwipe = mEndSwipeDelegate.shouldSwipe(event);
        } else {
            shouldSwipe = false;
        }

        if(DEBUG) {
            Log.d(LOG_TAG, "doInterceptMove: shouldSwipe: " + shouldSwipe);
        }

        if (shouldSwipe) {
            doMove(event);
            if(DEBUG) {
                Log.d(LOG_TAG, "doInterceptMove: isSwiping: " + isSwiping() + " ... returning this value");
            }

            // The move is intercepted only once doMove has moved the state out of NONE.
            return isSwiping();
        } else {
            return false;
        }
    }

    /**
     * Respond to a {@link MotionEvent#ACTION_MOVE}.
     * @param event The motion event.
     */
    void doMove(MotionEvent event) {

        float dx = event.getX() - mDownX;
        float absDx = Math.abs(dx);
        float dy = event.getY() - mDownY;
        float absDy = Math.abs(dy);
        boolean dxNotSwipeSlop = (absDx > mSwipeSlop);
        boolean dyNotSwipeSlop = (absDy > mSwipeSlop);
        // Vertical means dy dominates and at least one axis has passed the slop. For example, with
        // slop 8, dx 3 and dy 10 is vertical, while dx 10 and dy 10 is not. This check only
        // applies while the state is NONE, so vertical drift during a swipe does not stop it.
        boolean isVerticalScroll = (absDy > absDx) && (dxNotSwipeSlop || dyNotSwipeSlop);

        if (DEBUG) {
            SwipeLogUtil.dumpTouchInfo(LOG_TAG, "doMove", event, mDownX, mDownY);
            Log.e(LOG_TAG, "doMove: isScrollingVertically: " + isVerticalScroll);
        }

        // Once a scroll is detected, every later move is ignored until resetState, including the
        // velocity tracking.
        if (mScrolling) {
            return;
        }

        if (mVelocity != null) {
            mVelocity.addMovement(event);
        }

        if(DEBUG) {
            Log.d(LOG_TAG, "doMove: mSwipeSlop = " + mSwipeSlop + ", dx = " + dx +
                ", dy = " + dy + ", dx > dy: " + (absDx > absDy) + ". currentDelegate: " + mCurrentDelegate);
        }

        // Do not continue if the gesture is being interpreted as a vertical scroll before any swipe started.
        if (isVerticalScroll && mSwipeState == SwipeState.NONE) {
            mScrolling = true;
            if(DEBUG) {
                Log.d(LOG_TAG, "Scrolling");
            }
            return;
        }

        // Change the state
        mSwipeState = getSwipeState(dx);

        // Start the swipe animation
        if (isSwiping()) {
            // Initialize the animator only on the first swipe.
            if (mFirstSwipe) {
                // This runs once per gesture and only after a direction has been chosen, so
                // onStart reaches the strategy for that direction.
                onFirstSwipe();
            }

            // mCurrentDelegate can still be null here if the swipe state was kept without a
            // direction being reassessed.
            if(mCurrentDelegate != null) {
                // Swipe the views only if the user has set a strategy
                // for the current swipe direction. Otherwise swipe by zero.
                if (((dx < 0) &&
                        isStrategyValid(getStrategyForSwipe(SwipeState.RIGHT)))
                        || ((dx > 0) &&
                        isStrategyValid(getStrategyForSwipe(SwipeState.LEFT)))) {
                    // dx < 0 needs an end strategy and dx > 0 needs a start strategy.
                    mCurrentDelegate.swipe(dx);
                } else {
                    // If the finger crosses back past the down point toward a side with no
                    // strategy, or dx is 0, the content is held at its origin.
                    mCurrentDelegate.swipe(0f);
                }
            }
        }
    }

    /**
     * Run callbacks and instantiate / set up the animation for the first swipe.
     */
    private void onFirstSwipe() {
        // If no item was under the finger, mFirstSwipe stays true and the setup is tried again on
        // the next move.
        if (mView != null) {
            // Mark the first swipe for this view.
            mFirstSwipe = false;
            // Call onStart()
            callSwipeStart();

            // reinitialize the view for swiping.
            initializeSwipingViews();

            // Create or retrieve a swipe visual animator
            View contentView = getContentView();
            // The animator is cached on the content view's tag, so later gestures on the same item
            // reuse it after a reset.
            Object listenerTag = contentView.getTag(R.id.f_animator_tag);
            if(listenerTag instanceof SwipeVisualUpdater) {
                mCurrentAnimator = (SwipeVisualUpdater)listenerTag;
                mCurrentAnimator.reset();
            } else {
                mCurrentAnimator = instantiateVisualUpdater(mSwipeAnimationDuration, contentView);
                contentView.setTag(R.id.f_animator_tag, mCurrentAnimator);
            }

            View startView = getStartView();
            if (startView != null) {
                mCurrentAnimator.setStartView(startView);
            }

            View endView = getEndView();
            if (endView != null) {
                mCurrentAnimator.setEndView(endView);
            }
        }
    }

    /**
     * Factory for the animator. A subclass may return another SwipeVisualUpdater.
     */
    SwipeVisualUpdater instantiateVisualUpdater(int animationDuration, View view) {
        return new SwipeVisualUpdater(animationDuration, view);
    }

    /**
     * Invoke the {@link SwipeStrategy.SwipeListener} callback, if it exists.
     */
    void callSwipeStart() {
        // The NONE state maps to no strategy, so no callback runs.
        SwipeStrategy strategy = getStrategyForSwipe(getSwipeState());
        if (strategy != null) {
            SwipeStrategy.SwipeListener swipeListener = strategy.getSwipeListener();
            if (swipeListener != null) {
                if (DEBUG) {
                    Log.d(LOG_TAG, "Calling onStart()");
                }

                swipeListener.onStart();
            }
        }
    }

    /**
     * Handle a release at the end of a swipe action by letting the current delegate finish the swipe.
     * @param container the container view holding a view item to swipe.
     * @param event the finger-up motion of the end of a swipe gesture.
     */
    void doUp(View container, MotionEvent event) {

        if (DEBUG) {
            Log.d(LOG_TAG, "doUp: current delegate: " + mCurrentDelegate);
        }

        // Only the delegate acts on release. If no direction was chosen, the release changes
        // nothing here.
        if (mCurrentDelegate != null) {
            mCurrentDelegate.finishSwipe(event);
        }
    }

    /**
     * Respond to a {@link MotionEvent#ACTION_UP}.
     * @param container the container view holding a view item to swipe.
     * @param event the finger-up motion of the end of a swipe gesture.
     * @return boolean True if the current delegate says the swipe should be finished. False otherwise.
     */
    boolean doInterceptUp(View container, MotionEvent event) {

        // A release without a swipe, such as a tap, resets everything. That also clears
        // mCurrentDelegate, so false is returned below.
        if (mSwipeState == SwipeState.NONE) {
            if (DEBUG) {
                Log.d(LOG_TAG, "doInterceptUp: swipe state is NONE. Resetting.");
            }

            resetState();
        }

        if (mCurrentDelegate != null) {
            boolean returnValue = mCurrentDelegate.shouldFinishSwipe(container, event);

            if (DEBUG) {
                Log.d(LOG_TAG, "doInterceptUp: returning " + returnValue + " from delegate");
            }

            return returnValue;
        }

        return false;
    }

    boolean isValidLeftToRight(float dx) {
        boolean isActive = false;

        if(mCurrentDelegate != null) {
            isActive = mCurrentDelegate.isSwipeValidLeftToRight();
        }

        // && binds before ||. The result is isSwipingView() && ((dx > 0 && start strategy set) ||
        // isActive), so the delegate's isActive can keep this direction valid whatever the sign of
        // dx.
        return isSwipingView() && ((dx > 0) && isStrategyValid(getStrategyForSwipe(SwipeState.LEFT)) || isActive);
    }

    boolean isValidRightToLeft(float dx) {
        boolean isActive = false;

        if(mCurrentDelegate != null) {
            isActive = mCurrentDelegate.isSwipeValidRightToLeft();
        }

        // This mirrors isValidLeftToRight, with dx < 0 and the end strategy.
        return isSwipingView() && ((dx < 0) && isStrategyValid(getStrategyForSwipe(SwipeState.RIGHT)) || isActive);
    }

    /**
     * Only a HorizontalSwipeLayout item can show a swipe. This check logs every time it fails.
     */
    private boolean isSwipingView() {
        boolean isValid = mView instanceof HorizontalSwipeLayout;

        if (!isValid) {
            Log.d(LOG_TAG,
                    "The swipe view in the container is not an instance of " +
                            "HorizontalSwipeLayout - no swipe will be visible");
        }

        return isValid;
    }

    /**
     * @param dx The moved value along the x axis.
     * @return The swipe state: left, right or none.
     */
    SwipeState getSwipeState(float dx) {

        // Once a delegate is chosen, it decides whether the direction may still change during the
        // gesture.
        if(mCurrentDelegate != null) {

            if (mCurrentDelegate.shouldReassessSwipeState()) {
                return updateSwipeState(dx);
            } else {
                return mSwipeState;
            }

        } else {
            return updateSwipeState(dx);
        }
    }

    /**
     * Calculates the swipe state based on given values from a ACTION_MOVE event.
     * @param dx The amount the finger has moved from its ACTION_DOWN event on the same vector.
     * @return The swipe state: left, right or none.
     */
    private SwipeState updateSwipeState(float dx) {

        // The slop is only checked before swiping starts. Left-to-right is tried first, and each
        // branch also sets mCurrentDelegate.
        if (Math.abs(dx) > (mSwipeSlop) || isSwiping()) {
            if(isValidLeftToRight(dx)) {
                // Left to right event
                mCurrentDelegate = mStartSwipeDelegate;
                return SwipeState.LEFT;
            } else if (isValidRightToLeft(dx)) {
                // Right to left event
                mCurrentDelegate = mEndSwipeDelegate;
                return SwipeState.RIGHT;
            }
        } else {
            // Not swiping yet and didn't reach the slop threshold.
            return SwipeState.NONE;
        }

        // Past the slop but with neither direction valid, the previous state is kept. This is
        // still NONE if no swipe has started yet.
        return mSwipeState;
    }

    /**
     * Find the correct view in the container to be swiped by finding
     * out the x, y coordinates of the motion event in the parent view
     * @param container The parent view that holds a specific item about to interact.
     * @param x the x-coordinate
     * @param y the y-coordinate
     * @return The view on which the swipe gesture should be performed. null if no view found.
     */
    protected View getViewForContainer(View container, float x, float y) {
        View viewForContainer = null;
        int index;
        // findChildViewUnder takes coordinates in the RecyclerView's own space.
        if (container instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) container;
            viewForContainer = recyclerView.findChildViewUnder(x, y);
        } else if (container instanceof ListView) {
            // pointToPosition returns an adapter position, so the first visible position is
            // subtracted to get the child index. A miss gives a negative index, and getChildAt
            // then returns null.
            ListView listView = (ListView) container;
            // Compute the position of the view that was hit.
            index = listView.pointToPosition(
                    (int) x, (int) y) - listView.getFirstVisiblePosition();

            // Dereference the child view at that position.
            viewForContainer = listView.getChildAt(index);
        }

        // Any container other than RecyclerView or ListView always lands here with null.
        if (viewForContainer == null) {
            Log.e(LOG_TAG,
                    "Unable to find the view to swipe. Please make sure the scrolling" +
                            " container is supported.");
        }

        return viewForContainer;
    }

    protected boolean isSwiping() {
        return mSwipeState != SwipeState.NONE;
    }

    /**
     * LEFT maps to the start strategy and RIGHT to the end strategy. NONE maps to null.
     */
    SwipeStrategy getStrategyForSwipe(SwipeState swipeState) {
        SwipeStrategy strategy;
        switch(swipeState) {
            case LEFT:
                strategy = mStartStrategy;
                break;
            case RIGHT:
                strategy = mEndStrategy;
                break;
            default:
                strategy = null;
        }
        return strategy;
    }

    /**
     * Get the swipe threshold. If it is not set, it uses half the view width.
     * @param view The view to swipe.
     */
    int getSwipeThreshold(View view) {
        // The threshold is computed once and cached until the next reset. For example, a width of
        // 720 gives 360. A null view, or a view not laid out yet with width 0, caches 0.
        if (mSwipeThreshold == INVALID_SWIPE_THRESHOLD) {
            if(view != null) {
                mSwipeThreshold = view.getWidth() / 2;
            } else {
                mSwipeThreshold = 0;
            }
        }
        return mSwipeThreshold;
    }

    /**
     * Retrieve the correct views for the current view.
     */
    void initializeSwipingViews() {
        View currentView = mView;

        if (mSwipeLayoutView == null) {
            // The cast assumes mView is a HorizontalSwipeLayout, as the direction checks require
            // before any swipe state is set.
            mSwipeLayoutView = (HorizontalSwipeLayout) currentView;
        }

        // Layout delegates are installed only once per gesture. Each side gets one only when both
        // its strategy and its delegate exist.
        if(mSwipeLayoutDelegate == null) {
            if(mCurrentDelegate != null) {
                mSwipeLayoutDelegate = mCurrentDelegate.createLayoutDelegate();
            }

            if (mStartStrategy != null && mStartSwipeDelegate != null) {
                mSwipeLayoutView.setStartLayoutDelegate(mStartSwipeDelegate.createLayoutDelegate());
            }
            if (mEndStrategy != null && mEndSwipeDelegate != null) {
                mSwipeLayoutView.setEndLayoutDelegate(mEndSwipeDelegate.createLayoutDelegate());
            }
        }

        // bringToFront moves the content to the end of its parent's child list, so it draws over
        // the start and end views.
        if (mContentView == null) {
            // Retrieve the list item main view.
            mContentView = currentView.findViewById(R.id.f_list_content);
            // Bring the content view to the front.
            mContentView.bringToFront();
        }

        // A start view already present by id, as in a recycled item, is reused. Otherwise one is
        // built from the actions.
        if (mStartView == null && mStartStrategy != null) {
            // Reuse an existing start view, otherwise create one from the actions.
            mStartView = currentView.findViewById(mSwipeLayoutDelegate.getStartViewId());
            if(mStartView == null) {
                mStartView = mSwipeLayoutView.createStartActionsView(mStartStrategy.getActions());
            }
        }

        if (mEndView == null && mEndStrategy != null) {
            // Reuse an existing end view, otherwise create one from the actions.
            mEndView = currentView.findViewById(mSwipeLayoutDelegate.getEndViewId());
            if(mEndView == null) {
                mEndView = mSwipeLayoutView.createEndActionsView(mEndStrategy.getActions());
            }
        }
    }

    /**
     * Hide the views that will display stuff when swiping. This is called basically when the swipe
     * is not active.
     */
    protected void hideSwipingViews() {
        // Hide the swiping views.
        if (mStartView != null) {
            mStartView.setVisibility(View.GONE);
        }

        if (mEndView != null) {
            mEndView.setVisibility(View.GONE);
        }

        if (mContentView != null) {
            // Returns the content to its resting position.
            mContentView.setTranslationX(0);
        }
    }

    SwipeState getSwipeState() {
        return mSwipeState;
    }

    VelocityTracker getVelocity() {
        return mVelocity;
    }

    float getDownX() {
        return mDownX;
    }

    float getDownY() {
        return mDownY;
    }

    int getMinFlingVelocity() {
        return mMinFlingVelocity;
    }

    float getRawDownX() {
        return mRawDownX;
    }

    float getRawDownY() {
        return mRawDownY;
    }

    View getView() {
        return mView;
    }

    void setView(View view) {
        mView = view;
    }

    View getContentView() {
        return mContentView;
    }

    View getStartView() {
        return mStartView;
    }

    View getEndView() {
        return mEndView;
    }

    SwipeVisualUpdater getCurrentAnimator() {
        return mCurrentAnimator;
    }

    int getSwipeSlop() {
        return mSwipeSlop;
    }

    void setSwipeState(SwipeState newState) {
        mSwipeState = newState;
    }

    /**
     * Any non-null strategy counts, even one with no actions.
     */
    boolean isStrategyValid(SwipeStrategy strategy) {
        return strategy != null;
    }

}
