/*
 * Tracks the audio phase of a call as a state machine. It starts in Idle and moves through
 * preparation, ringing, early-media and active states as call events arrive. The constructor fixes
 * the start state and registers a transition table for each state. In each state, every listed
 * event either moves to another state or is explicitly ignored. How unlisted events are handled is
 * left to the base StateMachine.
 */
package com.amazon.comms.devicecalling.audio;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.statemachine.StateMachine;

public class AudioStateMachine extends StateMachine<AudioStateMachine.State, AudioStateMachine.Event> {

    private final CommsLogger log;

    public AudioStateMachine (final CommsLogger log) {
        super(State.Idle);
        this.log = log;
        // The table is registered after the logger is assigned, so getLogger already returns it
        // while transitions are being built.
        buildTransitions();
    }

    @Override
    protected CommsLogger getLogger() {
        return log;
    }

    private void buildTransitions() {
        final TransitionBuilder<State, Event> tb = new TransitionBuilder<State, Event>(this);
        // Idle moves only on the three call-starting events. Stray hangups and ready signals are
        // ignored, so a late event arriving after the return to Idle does not move the machine.
        tb.at(State.Idle)
          .when(Event.OnIncomingCall).go(State.IncomingCallPrep)
          .when(Event.OnOutgoingCall).go(State.OutgoingCallPrep)
          .when(Event.OnAccepted).go(State.ActiveCallPrep)
          .when(Event.OnHangup).ignore()
          .when(Event.OnIncomingCallReady).ignore()
          .when(Event.OnOutgoingCallReady).ignore()
          .when(Event.OnActiveCallReady).ignore()
          .build();

        // A second OnIncomingCall before the first is ready moves to IncomingCallRinging. A normal
        // incoming call runs Idle, OnIncomingCall to IncomingCallPrep, OnIncomingCallReady to
        // IncomingCall, OnAccepted to ActiveCallPrep, OnActiveCallReady to ActiveCall, then
        // OnHangup back to Idle.
        tb.at(State.IncomingCallPrep)
          .when(Event.OnIncomingCallReady).go(State.IncomingCall)
          .when(Event.OnRinging).ignore()
          .when(Event.OnAccepted).go(State.ActiveCallPrep)
          .when(Event.OnHangup).go(State.Idle)
          .when(Event.OnIncomingCall).go(State.IncomingCallRinging)
          .when(Event.OnOutgoingCall).ignore()
          .build();

        tb.at(State.IncomingCall)
            .when(Event.OnRinging).ignore()
            .when(Event.OnAccepted).go(State.ActiveCallPrep)
            .when(Event.OnHangup).go(State.Idle)
            .when(Event.OnIncomingCall).go(State.IncomingCallRinging)
            .when(Event.OnOutgoingCall).ignore()
            .when(Event.OnIgnoreCall).ignore()
            .build();

        // No OnIncomingCall entry is listed here, so a further incoming call while ringing gets no
        // transition from this table.
        tb.at(State.IncomingCallRinging)
            .when(Event.OnRinging).ignore()
            .when(Event.OnAccepted).go(State.ActiveCallPrep)
            .when(Event.OnHangup).go(State.Idle)
            .when(Event.OnOutgoingCall).ignore()
            .when(Event.OnIncomingCallReady).ignore()
            .when(Event.OnIgnoreCall).ignore()
            .build();

        // OnRinging or OnEarlyMedia may arrive before OnOutgoingCallReady and skip OutgoingCall,
        // going straight to OutgoingCallRinging or EarlyMedia.
        tb.at(State.OutgoingCallPrep)
            .when(Event.OnOutgoingCallReady).go(State.OutgoingCall)
            .when(Event.OnRinging).go(State.OutgoingCallRinging)
            .when(Event.OnAccepted).go(State.ActiveCallPrep)
            .when(Event.OnHangup).go(State.Idle)
            .when(Event.OnOutgoingCall).ignore()
            .when(Event.OnEarlyMedia).go(State.EarlyMedia)
            .build();

        tb.at(State.OutgoingCall)
            .when(Event.OnRinging).go(State.OutgoingCallRinging)
            .when(Event.OnAccepted).go(State.ActiveCallPrep)
            .when(Event.OnHangup).go(State.Idle)
            .when(Event.OnOutgoingCall).ignore()
            .when(Event.OnEarlyMedia).go(State.EarlyMedia)
            .build();

        tb.at(State.OutgoingCallRinging)
            .when(Event.OnRinging).ignore()
            .when(Event.OnEarlyMedia).go(State.EarlyMedia)
            .when(Event.OnAccepted).go(State.ActiveCallPrep)
            .when(Event.OnHangup).go(State.Idle)
            .when(Event.OnOutgoingCall).ignore()
            .when(Event.OnOutgoingCallReady).ignore()
            .build();

        // Once a call is accepted, new call-start and ready events are ignored. Only
        // OnActiveCallReady or OnHangup change state.
        tb.at(State.ActiveCallPrep)
            .when(Event.OnActiveCallReady).go(State.ActiveCall)
            .when(Event.OnHangup).go(State.Idle)
            .when(Event.OnOutgoingCall).ignore()
            .when(Event.OnIncomingCall).ignore()
            .when(Event.OnIncomingCallReady).ignore()
            .when(Event.OnOutgoingCallReady).ignore()
            .build();

        // Every state except Idle returns to Idle on OnHangup, and that is the only exit from
        // ActiveCall.
        tb.at(State.ActiveCall)
            .when(Event.OnHangup).go(State.Idle)
            .when(Event.OnOutgoingCall).ignore()
            .when(Event.OnIncomingCall).ignore()
            .build();

        // EarlyMedia can still be accepted, moving to ActiveCallPrep like the other pre-answer
        // states.
        tb.at(State.EarlyMedia)
            .when(Event.OnHangup).go(State.Idle)
            .when(Event.OnRinging).ignore()
            .when(Event.OnEarlyMedia).ignore()
            .when(Event.OnAccepted).go(State.ActiveCallPrep)
            .when(Event.OnOutgoingCallReady).ignore()
            .build();
    }

    enum State {
        Idle,
        IncomingCallPrep,
        IncomingCall,
        IncomingCallRinging,
        OutgoingCallPrep,
        OutgoingCall,
        OutgoingCallRinging,
        ActiveCallPrep,
        ActiveCall,
        EarlyMedia
    }

    /**
     * OnIgnoreCall is registered only in IncomingCall and IncomingCallRinging, where it is
     * ignored.
     */
    enum Event {
        OnIncomingCall,
        OnIncomingCallReady,
        OnOutgoingCall,
        OnOutgoingCallReady,
        OnRinging,
        OnAccepted,
        OnActiveCallReady,
        OnHangup,
        OnEarlyMedia,
        OnIgnoreCall
    }
}
