package com.amazon.comms.statemachine;

import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * A state machine over states {@code S} and events {@code E}. Subclasses declare the transitions
 * with a {@link TransitionBuilder}; owners attach an {@link Action} per state and {@link #start()}.
 * <ul>
 * <li>An event the current state lists with {@code go(target)} leaves the state (its action's
 * {@code onExit()}) and enters the target (its action's {@code onEnter()}); a non-null event that
 * {@code onEnter()} returns is handled next.</li>
 * <li>An event listed with {@code ignore()} keeps the state and calls the action's
 * {@code onReEnter()}.</li>
 * <li>An event the state does not list is logged, counted when metrics are configured, and
 * changes nothing.</li>
 * </ul>
 * Events sent from inside an action are queued and handled once the current one is done.
 */
public abstract class StateMachine<S, E> {

    /** What a state does when it is entered, re-entered (an ignored event) and left. */
    public abstract static class Action<E> {
        /** @return the event to handle next, or null */
        public abstract E onEnter();

        public void onExit() {
        }

        public void onReEnter() {
        }
    }

    /** Optional settings of a machine. */
    public static class Configuration {
        MetricsManager mMetricsManager;
        String mMetricsSource;

        /** Unhandled events are counted under {@code source}. */
        public Configuration withMetrics(final MetricsManager metricsManager, final String source) {
            mMetricsManager = metricsManager;
            mMetricsSource = source;
            return this;
        }
    }

    /**
     * Declares transitions: {@code at(state).when(event).go(target)...build()}, with
     * {@code ignore()} in place of {@code go} for events the state accepts without moving.
     */
    public static class TransitionBuilder<S, E> {
        private final StateMachine<S, E> mMachine;
        private final Map<E, S> mRows = new HashMap<>();
        private S mState;
        private E mEvent;

        public TransitionBuilder(final StateMachine<S, E> machine) {
            mMachine = machine;
        }

        public TransitionBuilder<S, E> at(final S state) {
            mState = state;
            mRows.clear();
            return this;
        }

        public TransitionBuilder<S, E> when(final E event) {
            mEvent = event;
            return this;
        }

        public TransitionBuilder<S, E> go(final S target) {
            mRows.put(mEvent, target);
            return this;
        }

        public TransitionBuilder<S, E> ignore() {
            return go(mState);
        }

        /** Adds the transitions listed since {@link #at(Object)} to the machine. */
        public void build() {
            mMachine.addTransitions(mState, mRows);
            mRows.clear();
        }
    }

    private final Map<S, Map<E, S>> mTransitions = new HashMap<>();
    private final Map<S, Action<E>> mActions = new HashMap<>();
    private final Queue<E> mQueue = new ArrayDeque<>();
    private final Configuration mConfiguration;
    private S mState;
    private boolean mStarted;
    private boolean mDispatching;

    protected StateMachine(final S initialState) {
        this(initialState, new Configuration());
    }

    protected StateMachine(final S initialState, final Configuration configuration) {
        mState = initialState;
        mConfiguration = configuration;
    }

    protected abstract CommsLogger getLogger();

    public synchronized void setAction(final S state, final Action<E> action) {
        mActions.put(state, action);
    }

    /** Enters the initial state. */
    public synchronized void start() {
        if (mStarted) {
            DebugAssert.fail("start() called twice");
            return;
        }
        mStarted = true;
        getLogger().i("Start in " + mState);
        mDispatching = true;
        try {
            queueNext(enter(mState));
        } finally {
            mDispatching = false;
        }
        drain();
    }

    public synchronized void onEvent(final E event) {
        if (!mStarted) {
            DebugAssert.fail("Event " + event + " before start()");
            return;
        }
        mQueue.add(event);
        drain();
    }

    private void addTransitions(final S state, final Map<E, S> rows) {
        Map<E, S> table = mTransitions.get(state);
        if (table == null) {
            table = new HashMap<>();
            mTransitions.put(state, table);
        }
        table.putAll(rows);
    }

    private void drain() {
        if (mDispatching) {
            return;
        }
        mDispatching = true;
        try {
            E event;
            while ((event = mQueue.poll()) != null) {
                handle(event);
            }
        } finally {
            mDispatching = false;
        }
    }

    private void handle(final E event) {
        final Map<E, S> table = mTransitions.get(mState);
        if (table == null || !table.containsKey(event)) {
            getLogger().w("Unhandled event " + event + " in state " + mState);
            if (mConfiguration.mMetricsManager != null) {
                mConfiguration.mMetricsManager.addCounter(mConfiguration.mMetricsSource,
                        "UnhandledEvent_" + mState + "_" + event);
                mConfiguration.mMetricsManager.record(mConfiguration.mMetricsSource);
            }
            return;
        }
        final S target = table.get(event);
        final Action<E> current = mActions.get(mState);
        if (target.equals(mState)) {
            getLogger().i("Ignore " + event + " in " + mState);
            if (current != null) {
                current.onReEnter();
            }
            return;
        }
        getLogger().i(mState + " --" + event + "--> " + target);
        if (current != null) {
            current.onExit();
        }
        mState = target;
        queueNext(enter(target));
    }

    private E enter(final S state) {
        final Action<E> action = mActions.get(state);
        return action == null ? null : action.onEnter();
    }

    private void queueNext(final E next) {
        if (next != null) {
            mQueue.add(next);
        }
    }
}
