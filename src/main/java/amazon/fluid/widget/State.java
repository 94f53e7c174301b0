package amazon.fluid.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A state that a {@link StateContainer} can show, such as "downloaded" or "in progress". The id is
 * one of the f_state_* ids. When a state's data changes, {@link #invalidate()} tells every
 * container it is applied to, and their presenters update before the next layout.
 */
public class State {
    private final int mStateId;
    private Integer mContentDescription;
    private final List<StateTransactionManager<?>> mManagers = new ArrayList<>(1);

    public State(int stateId) {
        mStateId = stateId;
    }

    public int getStateId() {
        return mStateId;
    }

    /**
     * @return the string resource spoken for this state, or null for none
     */
    public Integer getContentDescription() {
        return mContentDescription;
    }

    public void setContentDescription(Integer contentDescriptionResourceId) {
        mContentDescription = contentDescriptionResourceId;
    }

    /**
     * Asks each container showing this state to update its presentation.
     */
    public void invalidate() {
        for (StateTransactionManager<?> manager : new ArrayList<>(mManagers)) {
            manager.onStateInvalidated(this);
        }
    }

    void attach(StateTransactionManager<?> manager) {
        if (!mManagers.contains(manager)) {
            mManagers.add(manager);
        }
    }

    void detach(StateTransactionManager<?> manager) {
        mManagers.remove(manager);
    }
}
