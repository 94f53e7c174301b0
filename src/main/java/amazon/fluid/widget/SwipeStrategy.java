package amazon.fluid.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The SwipeStrategy class is responsible for defining the actions consumers want on a particular
 * view in a list.
 */
public class SwipeStrategy {

    /**
     * Actions are kept in insertion order. Their count selects the delegate type in SwipeListener.
     */
    private final List<SwipeAction> mActions = new ArrayList<SwipeAction>();
    /**
     * The type is the nested interface below, not the package-level SwipeListener class.
     */
    private SwipeListener mSwipeListener;

    /**
     * Add the provided SwipeAction.
     * @param swipeAction the SwipeAction instance to be consumed.
     * @return The current instance for method chaining.
     */
    public SwipeStrategy addAction(SwipeAction swipeAction) {
        mActions.add(swipeAction);
        return this;
    }

    /**
     * Get the list of actions consumers want to interact when the user swipes.
     * @return A List of SwipeActions to display when swiping an item with this strategy.
     */
    public List<SwipeAction> getActions() {
        // Returns the live list, not a copy.
        return mActions;
    }

	/**
	 * May be null, in which case no callbacks are issued.
	 */
	public SwipeStrategy setSwipeListener(SwipeListener swipeListener) {
		mSwipeListener = swipeListener;
		return this;
	}
	
	public SwipeListener getSwipeListener() {
		return mSwipeListener;
	}

    /**
     * Listener for swipe events.
     */
    public interface SwipeListener {

        /**
         * Dispatched as soon as a swipe is issued. The callback is issued only at first swipe.
         */
        void onStart();

        /**
         * Dispatched when the item is completely swiped away and the user didn't interact with the
         * action contained in it.
         */
        void onDismiss();

        /**
         * Dispatched when the item gets restored to its original position.
         */
        void onReveal();

        /**
         * The swipe operation has been completed.
         */
        void onEnd();
	}
	
}
