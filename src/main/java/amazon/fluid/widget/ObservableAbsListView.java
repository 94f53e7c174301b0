package amazon.fluid.widget;

/**
 * Interface that allows views which contain {@link android.widget.AbsListView} views to receive
 * {@link ScrollChangeListener} callbacks.
 */
public interface ObservableAbsListView {
    /**
     * Adds a {@link ScrollChangeListener} to the AbsListView. The listener will be notified when
     * the list view scrolls. The listener will not be invoked for changes in scroll position
     * due to the contents of the list view changing (item added, removed, or resized in size). If
     * the view has never been scrolled the listener will not be invoked until scroll position
     * changes.
     *
     * @param callback
     *            the {@link ScrollChangeListener}
     */
    void addScrollChangeListener(final ScrollChangeListener callback);

    /**
     * Removes a {@link ScrollChangeListener} from the list view if it was previously registered.
     *
     * @param callback
     *            the {@link ScrollChangeListener}
     */
    void removeScrollChangeListener(final ScrollChangeListener callback);

    /**
     * Adds a {@link ScrollStateChangeListener} to the list view. The listener will be notified when
     * the scroll state (e.g., scrolling, or idle) changes.
     *
     * @param callback
     *            the {@link ScrollStateChangeListener}
     */
    void addScrollStateChangeListener(final ScrollStateChangeListener callback);

    /**
     * Removes a {@link ScrollStateChangeListener} from the list view if it was previously
     * registered.
     *
     * @param callback
     *            the {@link ScrollStateChangeListener}
     */
    void removeScrollStateChangeListener(final ScrollStateChangeListener callback);

    /**
     * Calculates the distance of the current distance from top of the list based on the location
     * and size of the current first visible child.
     *
     * Note: First child may have a negative top location which is not counted in the distance from
     * top. Also, after scrolling the distance is cached to avoid additional calculations until the
     * child layout changes (e.g., due to AbsListView recycling and caching of child views).
     *
     * @return number of pixels from the top of the list to the start of the current first visible
     *         child. If there is no first visible child {@link ObservableAbsListView#UNKNOWN_DISTANCE}
     *         will be returned instead.
     */
    int getDistanceFromTop();

    /** Default value returned by {@link #getDistanceFromTop} when there is no visible child. */
    int UNKNOWN_DISTANCE = -1;
}
