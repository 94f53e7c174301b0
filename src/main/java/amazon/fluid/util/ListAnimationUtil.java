package amazon.fluid.util;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;

/**
 * Utility for animating the removal of a {@link ListView} item. Adapters backing such ListViews
 * must implement {@link amazon.fluid.util.ListAnimationUtil.RemoveItemAdapter}.
 *
 * <p>To enable animation for item removal, use {@link #animateRemoveItem(ListView, View)}
 * with the {@link ListView} and the item {@link View} of the item being removed.
 */
public final class ListAnimationUtil {

    private static final int MOVE_DURATION = 350;

    /** A private constructor since this is a utility class to be used statically. */
    private ListAnimationUtil() {

    }

    /**
     * An adapter to back a {@link ListView} that supports removing an item directly
     * from its current position.
     */
    public interface RemoveItemAdapter {

        /**
         * Adapters backing an animated {@link ListView} must implement this. It allows
         * {@link #animateRemoveItem(ListView, View)} to remove the {@link View} from the adapter.
         *
         * @param position Position of item to be removed.
         */
        void remove(int position);
    }

    /**
     * Animate the removal of an item from a {@link ListView}. This works by calling the {@link
     * amazon.fluid.util.ListAnimationUtil.RemoveItemAdapter#remove(int)} method on the adapter
     * passed into the ListView, and then updating the views using {@link
     * ListView#getViewTreeObserver()}.
     *
     * <p>You must implement the {@link amazon.fluid.util.ListAnimationUtil.RemoveItemAdapter}
     * interface in your custom {@link android.widget.ArrayAdapter} class to back the {@link
     * ListView}.
     *
     * @param listView The listView containing the item to be removed.
     * @param itemView The view for the item to be removed.
     * @throws IllegalArgumentException if listView or itemView are {@code null}, the adapter of
     *     listView does not implement the RemoveItemAdapter interface, or the adapter's IDs are not
     *     stable.
     */
    public static void animateRemoveItem(final ListView listView, final View itemView)
            throws IllegalArgumentException {

        /*
         * 1. First, we record the current position of each of the ListView children that contain
         *    adapter items. This means the views that are currently visible in the list,
         *    excluding the view being removed.
         */
        final HashMap<Long, Integer> itemIdTopMap = new HashMap<>();

        // Throw exception if adapter does not implement required interface.
        if (listView == null || itemView == null) {
            throw new IllegalArgumentException("Cannot remove item with a null list or item view.");
        }
        final ListAdapter adapter = listView.getAdapter();
        // getAdapter() can return a wrapping adapter, such as the one ListView uses for headers. A
        // wrapper that does not itself implement RemoveItemAdapter is rejected here.
        if (!(adapter instanceof RemoveItemAdapter)) {
            throw new IllegalArgumentException(
                    "Adapter set on ListView must implement the RemoveItemAdapter interface.");
        } else if (!adapter.hasStableIds()) {
            throw new IllegalArgumentException("Adapter set on ListView must have stable IDs");
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int position = -1;
        int childCount = listView.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = listView.getChildAt(i);
            if (child != itemView) {
                // Tops are keyed by stable item ID rather than position, because positions shift
                // once the item is removed. This is why stable IDs are required.
                itemIdTopMap.put(adapter.getItemId(firstVisiblePosition + i), child.getTop());
            } else {
                // This relies on the view's position being correct at removal time.
                position = firstVisiblePosition + i;
            }
        }

        // 2. Set adapter to remove item
        RemoveItemAdapter removeAdapter = (RemoveItemAdapter) adapter;
        // A negative position means itemView was not among the visible children. The position then
        // comes from getPositionForView, and the item is removed without animation.
        boolean indexFromListOrder = (position < 0);
        if (indexFromListOrder) {
            position = listView.getPositionForView(itemView);
        }
        removeAdapter.remove(position);

        // If removeItem could not be found in the list, then just remove it and don't animate.
        if (indexFromListOrder) {
            return;
        }

        // This sets the hasTransientState property to true on the view so the recycler won't
        // attempt to reuse this view for another position.
        updateViewHasTransientState(itemView, true);

        // 3. Animate the remaining child views from their original positions
        final ViewTreeObserver observer = listView.getViewTreeObserver();
        if (observer.isAlive()) {
            // The pre-draw callback runs after the list has laid out the shortened data but before
            // drawing. Each child can therefore be moved back to its old top before any frame
            // shows the jump.
            observer.addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        public boolean onPreDraw() {

                            // 4. Remove the ViewTreeObserver:
                            if (observer.isAlive()) {
                                // The listener is one-shot, so later draws do not restart the
                                // animations.
                                observer.removeOnPreDrawListener(this);
                            }

                            int firstVisiblePosition = listView.getFirstVisiblePosition();
                            // Number of running animations of this removal.
                            final int[] removalAnimations = {0};
                            boolean animating = false;
                            for (int i = 0; i < listView.getChildCount(); ++i) {
                                final View child = listView.getChildAt(i);
                                long itemId = adapter.getItemId(firstVisiblePosition + i);
                                // A child with no recorded top has just come into view because of
                                // the removal.
                                Integer startTop = itemIdTopMap.get(itemId);
                                int top = child.getTop();

                                Animator.AnimatorListener onListAnimationDone =
                                        new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                processAnimationStart();
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                processAnimationDone();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {}

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {}

                                            public void processAnimationDone() {
                                                // 5. Release the child's transient state.
                                                updateViewHasTransientState(child, false);

                                                // 6. Re-enable listView interactions.
                                                removalAnimations[0]--;
                                                // Only the last animation to end re-enables the list
                                                // and releases the removed item's view.
                                                if (removalAnimations[0] == 0) {
                                                    listView.setEnabled(true);
                                                    // 7. Release the removed item's transient state.
                                                    updateViewHasTransientState(itemView, false);
                                                }
                                            }

                                            public void processAnimationStart() {
                                                // Each moving child keeps transient state for the
                                                // length of its own animation, so it is not recycled
                                                // mid-move.
                                                updateViewHasTransientState(child, true);
                                                if (removalAnimations[0] == 0) {
                                                    // Disable listView in order to disable
                                                    // interactions during animation.
                                                    listView.setEnabled(false);
                                                }
                                                // The count belongs to this removal, so its list
                                                // stays disabled until every animation of this
                                                // removal has ended.
                                                removalAnimations[0]++;
                                            }
                                        };

                                if (startTop != null) {
                                    // The child is placed back at its old top and slides to its
                                    // new one. A row that was at 300 and is now at 200 starts with
                                    // translationY 100 and moves up. A child whose top did not
                                    // change gets no animation.
                                    int delta = startTop - top;
                                    if (delta != 0) {
                                        animating = true;
                                        child.setTranslationY(delta);
                                        child.animate()
                                                .setDuration(MOVE_DURATION)
                                                .translationY(0)
                                                .setListener(onListAnimationDone)
                                                .start();
                                    }
                                } else {
                                    // Animate the items to be replaced in to their positions.
                                    int offscreenTop = top + child.getHeight() +
                                            listView.getDividerHeight();
                                    if (i <= 0) {
                                        offscreenTop -= 2 * (child.getHeight() +
                                                listView.getDividerHeight());
                                    }
                                    animating = true;
                                    child.setTranslationY(offscreenTop - top);
                                    child.animate()
                                            .setDuration(MOVE_DURATION)
                                            .translationY(0)
                                            .setListener(onListAnimationDone)
                                            .start();
                                }
                            }
                            // When nothing animates, such as with no children left, the removed
                            // item's transient state is released right away.
                            if (!animating) {
                                updateViewHasTransientState(itemView, false);
                            }
                            // The recorded tops belong to this one removal and are not needed
                            // after this run.
                            itemIdTopMap.clear();
                            // Returning true lets this draw go ahead with the translations already
                            // set.
                            return true;
                        }
                    });
        } else {
            // The ViewTreeObserver is dead so don't attempt to animate.
            updateViewHasTransientState(itemView, false);
        }
    }

    // setHasTransientState was implemented for API level 16 and up, so check the version before
    // modifying the view. If the version is earlier, nothing is done.
    @TargetApi(16)
    private static void updateViewHasTransientState(View view, boolean hasState) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setHasTransientState(hasState);
        }
    }
}
