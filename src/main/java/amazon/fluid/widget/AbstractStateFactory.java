package amazon.fluid.widget;

import android.util.SparseArray;

/**
 * Hands out one {@link State} instance per state id, created on first request by
 * {@link #createState(int)}.
 */
public abstract class AbstractStateFactory {
    private final SparseArray<State> mStates = new SparseArray<>();

    public State getState(int stateId) {
        State state = mStates.get(stateId);
        if (state == null) {
            state = createState(stateId);
            mStates.put(stateId, state);
        }
        return state;
    }

    protected abstract State createState(int stateId);
}
