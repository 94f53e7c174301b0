package amazon.fluid.widget;

/**
 * Makes the presenter for a state id. States that the container's cache policy associates share one
 * presenter within a container.
 */
public abstract class AbstractStatePresenterFactory {

    /**
     * @return a new presenter for the state, or null when this factory does not present it
     */
    public abstract AbstractViewStatePresenter createPresenter(int stateId);
}
