package amazon.fluid.widget;

/**
 * Places a presenter's view in a container, and takes it out again.
 */
public interface AnchoringDelegate {

    void anchorPresenter(AbstractViewStatePresenter presenter);

    void removePresenter(AbstractViewStatePresenter presenter);
}
