/*
 * Checks which states the call screen's state machine enters for given event sequences. Each
 * state's action is replaced with one that records the state and returns null. The machine is then
 * started and fed the events in order, and the recorded list is compared with the expected states.
 * Starting always enters Unbound first, so each recorded list begins with it.
 */
package com.amazon.comms.calling.app;

import static org.junit.Assert.assertEquals;

import com.amazon.comms.calling.app.ViewControllerStateMachine.Event;
import com.amazon.comms.calling.app.ViewControllerStateMachine.State;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.statemachine.StateMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The call screen's state machine: which screen each call event leads to. */
@RunWith(RobolectricTestRunner.class)
public class ViewControllerStateMachineTest {
    /**
     * Shared by every machine built within a test, so a second sequence has to clear it first.
     */
    private final List<State> entered = new ArrayList<>();

    private ViewControllerStateMachine machine(final Event... events) {
        final ViewControllerStateMachine machine = new ViewControllerStateMachine(
                new MetricsManager(RuntimeEnvironment.getApplication(), "Test"), new CommsLogger.CommsLoggerFactoryImpl());
        for (final State state : State.values()) {
            // Each action only records its state on entry and returns null as its event.
            machine.setAction(state, new StateMachine.Action<Event>() {
                @Override
                public Event onEnter() {
                    entered.add(state);
                    return null;
                }
            });
        }
        // Starting enters the initial state, Unbound, before any event is fed in.
        machine.start();
        for (Event event : events) {
            machine.onEvent(event);
        }
        return machine;
    }

    private State last() {
        // The state entered most recently; this throws if nothing has been entered yet.
        return entered.get(entered.size() - 1);
    }

    @Test
    public void cancelledOutgoingCallShowsEndedScreen() {
        machine(Event.OnBound, Event.OnOutgoingInvitationSent, Event.OnCallDisconnected);
        assertEquals(State.CallEndedView, last());
    }

    @Test
    public void newCallWhileEndedScreenShowsReturnsToWaiting() {
        machine(Event.OnBound, Event.OnInvitationAccepted, Event.OnCallDisconnected,
                Event.OnIncomingStandardInvitationReceived);
        // While the ended screen is showing, a new incoming standard invitation sends the machine
        // back to Waiting.
        assertEquals(State.Waiting, last());
    }

    @Test
    public void eventsAStateDoesNotListChangeNothing() {
        // An incoming drop-in and the TV devices' own invitation are ignored while waiting; Closed only
        // leaves on unbind; nothing but OnBound leaves Unbound.
        machine(Event.OnHungUp, Event.OnBound, Event.OnIncomingDropInInvitationReceived,
                Event.OnIncomingStandardInvitationReceivedFireTv);
        // Worked example: OnHungUp in Unbound does nothing, OnBound enters Waiting, and both
        // invitations are ignored in Waiting. Only Unbound and Waiting are recorded.
        assertEquals(java.util.Arrays.asList(State.Unbound, State.Waiting), entered);
        entered.clear();
        machine(Event.OnBound, Event.OnCallDisconnected, Event.OnOutgoingInvitationSent, Event.OnUnbound);
        // OnCallDisconnected moves Waiting to Closed, OnOutgoingInvitationSent is ignored in
        // Closed, and OnUnbound returns the machine to Unbound.
        assertEquals(java.util.Arrays.asList(State.Unbound, State.Waiting, State.Closed, State.Unbound), entered);
    }
}
