/*
 * Names the call events an EventTracer can mark, and pairs some of them into timed intervals.
 * Event is a flat list of marker names. Interval implements EventTracerFactory.Span<Event>: each
 * constant fixes a start and an end event, which getStart and getEnd hand to the tracer so it can
 * measure the time between them. Only the early accept call (EAC) events are paired here; the
 * other events have no interval in this class.
 */
package com.amazon.comms.calling.instrumentation;

import com.amazon.comms.instrumentation.EventTracerFactory;

/** The events a call's {@link com.amazon.comms.instrumentation.EventTracer} marks, and the intervals measured between them. */
public final class EventTracerConfig {

    /**
     * The private constructor keeps the class from being instantiated; it only groups the two
     * nested enums.
     */
    private EventTracerConfig() {
    }

    public enum Event {
        Call_Hangup,
        Call_Reconnect_Directive,
        Callee_AcceptCall_Directive_DropIn,
        Callee_ActiveCallView_Bound,
        Callee_ActiveCallView_Unbound,
        Callee_IncomingCallView_Bound,
        Callee_IncomingCallView_Unbound,
        Callee_NotifySpeechletOfCallerId,
        Callee_NotifySpeechletOfInvite,
        Callee_Received_Ring_tts,
        Caller_200OK_Received_DropIn,
        Caller_ActiveCallView_Bound,
        Caller_ActiveCallView_Unbound,
        Caller_BeginCall_Directive,
        Caller_Deferred_BeginCall_Processed,
        Caller_Deferred_BeginCall_Received,
        Caller_DropIn_BeginCall_Directive,
        Caller_GuiCallRequestTapped,
        Caller_GuiDropinRequestTapped,
        Caller_GuiOutboundCallRequestSent,
        Caller_OutgoingCallTtsSpeechStarted,
        Caller_OutgoingCallView_Bound,
        Caller_OutgoingCallView_Unbound,
        Caller_Received_Warmup,
        Caller_SetRingTone_Directive,
        DTMF_Sent_RFC2833,
        DTMF_Sent_To_Sip,
        EAC_AcceptCall,
        EAC_EarlyAcceptCall,
        EAC_INVITE,
        EAC_Other_INVITE,
        EAC_Redundant_AcceptCall,
        EAC_Redundant_EarlyAcceptCall,
        EndOfUtteranceAcceptCall,
        EndOfUtteranceBeginCallDropIn,
        EndOfUtteranceBeginCallStandard,
        EndOfUtteranceDTMF,
        EndOfUtteranceEndCall,
        Gui_Answer_Call_OnClicked,
        Gui_Audio_OnClicked,
        Gui_EndCall_OnClicked,
        Gui_EndInvite_OnClicked,
        Playing_Disconnect_Tone,
        Playing_First_Incoming_tts,
        Playing_Outgoing_Ringback_Tone,
        Playing_Second_Incoming_tts,
        Preparing_Tts_Url,
        SendDTMF_Directive_Received,
        Sip_Info_Response_Received,
        Ui_Launched,
        Ui_Shown,
        Webrtc_session_connected
    }

    /** Early accept call (EAC): how the accept directives and the SIP INVITE met. */
    public enum Interval implements EventTracerFactory.Span<Event> {
        /**
         * Starts at the early accept and ends at the INVITE, so this interval covers the order
         * where the early accept arrived first.
         */
        EAC_optimal_earlyAcceptCall_to_invite(Event.EAC_EarlyAcceptCall, Event.EAC_INVITE),
        /**
         * Same two events as the constant above but reversed, covering an INVITE that came before
         * the early accept.
         */
        EAC_semiOptimal_invite_to_earlyAcceptCall(Event.EAC_INVITE, Event.EAC_EarlyAcceptCall),
        EAC_nonOptimal_invite_to_acceptCall(Event.EAC_INVITE, Event.EAC_AcceptCall),
        EAC_semiOptimal_invite_to_redundantAcceptCall(Event.EAC_INVITE, Event.EAC_Redundant_AcceptCall),
        EAC_nonOptimal_invite_to_redundantEarlyAcceptCall(Event.EAC_INVITE, Event.EAC_Redundant_EarlyAcceptCall),
        /**
         * Shares its start with the first constant but ends on a different INVITE event
         * (EAC_Other_INVITE) rather than EAC_INVITE.
         */
        EAC_subverted_earlyAcceptCall_to_otherInvite(Event.EAC_EarlyAcceptCall, Event.EAC_Other_INVITE);

        /**
         * Both ends are fixed once, when the enum constant is created, so an interval's pair never
         * changes at run time.
         */
        private final Event mStart;
        private final Event mEnd;

        Interval(final Event start, final Event end) {
            mStart = start;
            mEnd = end;
        }

        @Override
        public Event getStart() {
            return mStart;
        }

        @Override
        public Event getEnd() {
            return mEnd;
        }
    }
}
