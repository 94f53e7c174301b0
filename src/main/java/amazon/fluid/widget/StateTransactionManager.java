/*
 * Keeps three sets: the applied states in the order they were applied, the states removed since
 * the last pass, and the states applied or changed since then. Calls to applyState, removeState
 * and onStateInvalidated only mark these sets and request a layout. Each state links back through
 * attach, so State.invalidate reaches onStateInvalidated here. The pass applies the changes to
 * presenters, wraps presenter work in the container's beginUpdate and endUpdate, and then anchors
 * or removes each presenter it touched.
 */
package amazon.fluid.widget;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps a container's applied states and brings its presenters in line with them. Changes are only
 * recorded when made; {@link #ensureStateTransactionsComplete()} (called before measure and layout)
 * creates, updates, anchors and removes the presenters.
 *
 * @param <T> the container
 */
class StateTransactionManager<T extends StateContainer> {
    private final T mContainer;
    private final AnchoringDelegate mAnchoringDelegate;
    private final PresenterCachePolicy mCachePolicy;

    /**
     * The insertion order is the order used by getStates and by the found list passed to
     * beginUpdate.
     */
    private final Set<State> mStates = new LinkedHashSet<>();
    private final Set<State> mGarbageStates = new HashSet<>();
    private final Set<State> mInvalidStates = new HashSet<>();
    /** Presenters of this container, by state id; associated ids map to the same presenter. */
    private final SparseArray<AbstractViewStatePresenter> mPresenters = new SparseArray<>();

    StateTransactionManager(T container, AnchoringDelegate anchoringDelegate, PresenterCachePolicy cachePolicy) {
        mContainer = container;
        mAnchoringDelegate = anchoringDelegate;
        mCachePolicy = cachePolicy;
    }

    void applyState(State state) {
        // Re-applying a state that is already present skips attach but still marks it invalid, so
        // its presenter is refreshed. Taking it out of the garbage stops a state that was removed
        // and re-applied before a pass from being removed from its presenter.
        if (mStates.add(state)) {
            mGarbageStates.remove(state);
            state.attach(this);
        }
        mInvalidStates.add(state);
        requestLayout();
    }

    void removeState(State state) {
        if (mStates.remove(state)) {
            state.detach(this);
            mGarbageStates.add(state);
            // A removed state must not also be re-applied to its presenter in the same pass.
            mInvalidStates.remove(state);
            requestLayout();
        }
    }

    void clearStates() {
        // Iterates over a copy because removeState shrinks mStates.
        for (State state : new ArrayList<>(mStates)) {
            removeState(state);
        }
    }

    List<State> getStates() {
        return new ArrayList<>(mStates);
    }

    void onStateInvalidated(State state) {
        if (mStates.contains(state)) {
            mInvalidStates.add(state);
            requestLayout();
        }
    }

    void ensureStateTransactionsComplete() {
        // With nothing pending, the container gets no beginUpdate or endUpdate calls.
        if (mGarbageStates.isEmpty() && mInvalidStates.isEmpty()) {
            return;
        }
        Set<State> garbage = new HashSet<>(mGarbageStates);
        // Found holds every current state, not only the changed ones.
        ArrayList<State> found = new ArrayList<>(mStates);
        mGarbageStates.clear();
        Set<AbstractViewStatePresenter> dirty = new LinkedHashSet<>();
        for (State state : mInvalidStates) {
            AbstractViewStatePresenter presenter = getOrCreatePresenter(state.getStateId());
            if (presenter != null) {
                presenter.applyState(state);
                dirty.add(presenter);
            }
        }
        mInvalidStates.clear();
        for (State state : garbage) {
            // Removals only look up existing presenters. A removed state that never got a
            // presenter is skipped.
            AbstractViewStatePresenter presenter = mPresenters.get(state.getStateId());
            if (presenter != null) {
                presenter.removeState(state);
                dirty.add(presenter);
            }
        }

        mContainer.beginUpdate(garbage, found);
        for (AbstractViewStatePresenter presenter : dirty) {
            // A presenter left with no states is handed to the anchoring delegate for removal, not
            // updated. It stays in mPresenters and is reused if one of its ids is applied again.
            if (presenter.hasStates()) {
                presenter.update(mContainer.getPresentationContext());
                mAnchoringDelegate.anchorPresenter(presenter);
            } else {
                mAnchoringDelegate.removePresenter(presenter);
            }
        }
        mContainer.endUpdate();
    }

    private AbstractViewStatePresenter getOrCreatePresenter(int stateId) {
        AbstractViewStatePresenter presenter = mPresenters.get(stateId);
        if (presenter != null) {
            return presenter;
        }
        presenter = mContainer.getStatePresenterFactory().createPresenter(stateId);
        // A factory returns null for ids it does not present. Nothing is cached in that case, so
        // the factory is asked again the next time that state is invalid.
        if (presenter == null) {
            return null;
        }
        presenter.create(mContainer.getPresentationContext());
        mPresenters.put(stateId, presenter);
        // Each id the cache policy associates with this one maps to the same presenter. With
        // RowPresenterFactory, content progress, readable and audible therefore share one
        // presenter.
        int[] associations = mCachePolicy.getStateAssociations(stateId);
        if (associations != null) {
            for (int associated : associations) {
                mPresenters.put(associated, presenter);
            }
        }
        return presenter;
    }

    private void requestLayout() {
        // A container that is not a View gets no layout request.
        if (mContainer instanceof View) {
            ((View) mContainer).requestLayout();
        }
    }
}
