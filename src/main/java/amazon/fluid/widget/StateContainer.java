package amazon.fluid.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A view that shows the {@link State}s applied to it through presenters made by its
 * {@link AbstractStatePresenterFactory}.
 *
 * @param <F> the factory that hands out this container's states
 */
public interface StateContainer<F extends AbstractStateFactory> {

    void applyState(State state);

    void removeState(State state);

    void clearStates();

    List<State> getStates();

    F getStateFactory();

    AbstractStatePresenterFactory getStatePresenterFactory();

    /**
     * @return the themed context presenters create their views with
     */
    Context getPresentationContext();

    /**
     * Called before pending state changes are presented.
     *
     * @param garbageStates states removed since the last update
     * @param foundStates states applied now
     */
    void beginUpdate(Set<State> garbageStates, ArrayList<State> foundStates);

    /**
     * Called after pending state changes were presented.
     */
    void endUpdate();
}
