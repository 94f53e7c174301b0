package amazon.fluid.widget;

/**
 * Receives the distance an observable scrolling view moved since its previous scroll position.
 */
public interface ScrollChangeListener {

    /**
     * @param deltaX horizontal distance scrolled, in pixels
     * @param deltaY vertical distance scrolled, in pixels
     */
    void onScrollChanged(int deltaX, int deltaY);
}
