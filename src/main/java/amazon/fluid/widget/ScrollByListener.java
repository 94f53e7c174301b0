package amazon.fluid.widget;

/**
 * A listener for when a scrolling view scrolls by some amount.
 */
public interface ScrollByListener {
    /**
     * Called with the amount scrolled.  deltaY, the change in y, will
     * give information on which direction the scrolling happens.
     *
     * @param deltaY The number of pixels scrolled in the y direction.
     *               NOT THE SAME AS THE Y THAT IS BEING SCROLLED TO!
     */
    void onScrollBy(int deltaY);
}
