/*
 * Defines which call screen the view controller is in and which events move it between screens,
 * using the shared StateMachine base with metrics reported under the name
 * ViewControllerStateMachine. It starts Unbound and moves to Waiting on OnBound. From there it
 * goes to the outgoing, incoming or active call view, and on to CallEndedView or Closed when a
 * call ends. Every state except Unbound returns to Unbound on OnUnbound.
 */
package com.amazon.comms.calling.app;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.statemachine.StateMachine;

public final class ViewControllerStateMachine
        extends StateMachine<ViewControllerStateMachine.State, ViewControllerStateMachine.Event> {

    private final CommsLogger log;

    public ViewControllerStateMachine(MetricsManager sink,
            CommsLogger.CommsLoggerFactory loggerService) {
        super(State.Unbound, new Configuration().withMetrics(sink, "ViewControllerStateMachine"));

        log = loggerService.getLogger(this);

        TransitionBuilder<State, Event> t = new TransitionBuilder<>(this);

        t.at(State.Unbound)
                .when(Event.OnBound).go(State.Waiting)
                .build();

        // Fire TV standard invitations and drop-in invitations are explicitly ignored here, so
        // they leave the machine in Waiting.
        t.at(State.Waiting)
                .when(Event.OnOutgoingInvitationSent).go(State.OutgoingCallView)
                .when(Event.OnIncomingStandardInvitationReceived).go(State.IncomingCallView)
                .when(Event.OnIncomingStandardInvitationReceivedFireTv).ignore()
                .when(Event.OnInvitationAccepted).go(State.ActiveCallView)
                .when(Event.OnIncomingDropInInvitationReceived).ignore()
                .when(Event.OnHungUp).go(State.Closed)
                .when(Event.OnCallDisconnected).go(State.Closed)
                .when(Event.OnUnbound).go(State.Unbound)
                .build();

        t.at(State.OutgoingCallView)
                .when(Event.OnInvitationAccepted).go(State.ActiveCallView)
                .when(Event.OnHungUp).go(State.CallEndedView)
                .when(Event.OnCallDisconnected).go(State.CallEndedView)
                .when(Event.OnUnbound).go(State.Unbound)
                .build();

        // An incoming call that is hung up or disconnected before it is accepted closes directly
        // and skips CallEndedView, unlike the outgoing and active views.
        t.at(State.IncomingCallView)
                .when(Event.OnInvitationAccepted).go(State.ActiveCallView)
                .when(Event.OnHungUp).go(State.Closed)
                .when(Event.OnCallDisconnected).go(State.Closed)
                .when(Event.OnUnbound).go(State.Unbound)
                .build();

        t.at(State.ActiveCallView)
                .when(Event.OnHungUp).go(State.CallEndedView)
                .when(Event.OnCallDisconnected).go(State.CallEndedView)
                .when(Event.OnUnbound).go(State.Unbound)
                .build();

        // While the ended view shows, any new invitation or acceptance resets to Waiting instead
        // of jumping straight to a call view, and a repeated OnCallDisconnected is ignored.
        t.at(State.CallEndedView)
                .when(Event.OnDismissCallComplete).go(State.Closed)
                .when(Event.OnOutgoingInvitationSent).go(State.Waiting)
                .when(Event.OnIncomingStandardInvitationReceived).go(State.Waiting)
                .when(Event.OnIncomingDropInInvitationReceived).go(State.Waiting)
                .when(Event.OnInvitationAccepted).go(State.Waiting)
                .when(Event.OnCallDisconnected).ignore()
                .when(Event.OnUnbound).go(State.Unbound)
                .build();

        // Closed can be left only through OnUnbound.
        t.at(State.Closed)
                .when(Event.OnUnbound).go(State.Unbound)
                .build();
    }

    @Override
    protected CommsLogger getLogger() {
        return log;
    }

    public enum State {
        Unbound,
        Waiting,
        OutgoingCallView,
        IncomingCallView,
        CallEndedView,
        ActiveCallView,
        Closed
    }

    /**
     * Two events appear in a single state only: OnIncomingStandardInvitationReceivedFireTv in
     * Waiting, where it is ignored, and OnDismissCallComplete in CallEndedView, where it closes.
     */
    public enum Event {
        OnBound,
        OnUnbound,
        OnOutgoingInvitationSent,
        OnIncomingStandardInvitationReceived,
        OnIncomingStandardInvitationReceivedFireTv,
        OnIncomingDropInInvitationReceived,
        OnInvitationAccepted,
        OnHungUp,
        OnCallDisconnected,
        OnDismissCallComplete
    }
}
