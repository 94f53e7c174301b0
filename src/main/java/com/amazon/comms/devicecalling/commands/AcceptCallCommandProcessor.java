/*
 * Handles accept-call directives and incoming Invites, and answers each call once both are known.
 * processCommandPayload (AcceptCall) and processEarlyAcceptCallCommandPayload (EarlyAcceptCall)
 * both wrap their payload in a CommandPayload and go through handleAcceptCall, which looks the
 * call up by id. An EarlyAcceptCall for a call that does not exist yet is cached with its
 * timestamps and may trigger a service warmup. handleInvite later uses that cache when the
 * matching drop-in Invite arrives: it answers at once and tells the caller to skip the UI's own
 * accept. The other orderings of Invite, EarlyAcceptCall and AcceptCall each get a named handler
 * that marks tracer events, and answerCall is the single path that launches the UI and accepts the
 * call.
 */
package com.amazon.comms.devicecalling.commands;

import android.content.Intent;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DropInController;
import com.amazon.comms.devicecalling.device.UiLauncher;
import com.amazon.comms.devicecalling.instrumentation.AlexaUplEventTracerConfig;
import com.amazon.comms.devicecalling.instrumentation.AlexaUplEventTracerFactory;
import com.amazon.comms.devicecalling.instrumentation.UtteranceMarker;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;
import com.amazon.comms.devicecalling.viewdata.SharedViewData;
import com.amazon.comms.instrumentation.Clocks;
import com.amazon.comms.instrumentation.ClocksImpl;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.gui.CspInfo;
import com.amazon.comms.models.gui.DisplayInfo;
import com.amazon.comms.models.gui.DropInInfo;
import com.amazon.comms.models.sip.payloads.AcceptCallSIPPayload;
import com.amazon.comms.models.sip.payloads.EarlyAcceptCallSIPPayload;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class AcceptCallCommandProcessor extends BaseCommandProcessor<AcceptCallSIPPayload> {

    private static final CommsLogger sLog = CommsLogger.getLogger(AcceptCallCommandProcessor.class);
    /**
     * Immutable holder for both directive kinds; isEarlyAcceptCall says which one it is, and the
     * later handlers branch on it.
     */
    private static class CommandPayload {
        public static CommandPayload createForAcceptCall(String callId, DisplayInfo displayInfo) {
            // A plain AcceptCall gets a warmup limit of -1; the limit is read only for early
            // accepts, and a warmup runs only when it is above zero.
            return new CommandPayload(false, -1, callId, displayInfo);
        }

        public static CommandPayload createForEarlyAcceptCall(int warmupMaxDurationMs, String callId, DisplayInfo displayInfo) {
            return new CommandPayload(true, warmupMaxDurationMs, callId, displayInfo);
        }

        private CommandPayload(boolean isEarlyAcceptCall, int warmupDurationMs, String callId, DisplayInfo displayInfo) {
            this.isEarlyAcceptCall = isEarlyAcceptCall;
            this.warmupMaxDurationMs = warmupDurationMs;
            this.callId = callId;
            this.displayInfo = displayInfo;
        }
        public final boolean isEarlyAcceptCall;
        public final int warmupMaxDurationMs;
        public final String callId;
        public final DisplayInfo displayInfo;
    }
    private final UiLauncher launcher;
    private final AlexaUplEventTracerFactory alexaUplEventTracerFactory;
    private final Clocks clocks;
    private final UtteranceMarker utteranceMarker;
    private final SharedViewData sharedViewData;
    /**
     * Holds at most one early accept waiting for its Invite. A new early accept for an unknown
     * call overwrites it. It is cleared when the matching drop-in Invite consumes it, and also by
     * any standard Invite or any drop-in Invite for another call.
     */
    private CommandPayload cachedEarlyAcceptCall;
    /**
     * Both clock readings are captured together so that markHistoric can later back-date the
     * EarlyAcceptCall event on the call's tracer.
     */
    private long earlyAcceptCallTimestampERT; // Elapsed Real Time marker for EarlyAcceptCall directive
    private long earlyAcceptCallTimestampMSE; // System Millis Since Epoch marker for EarlyAcceptCall directive

    public AcceptCallCommandProcessor(UiLauncher launcher, AlexaUplEventTracerFactory alexaUplEventTracerFactory, SharedViewData sharedViewData) {
        // The public constructor supplies real clocks and a fresh UtteranceMarker; the
        // package-private one lets tests inject both.
        this(launcher, alexaUplEventTracerFactory, new ClocksImpl(), new UtteranceMarker(), sharedViewData);
    }

    @VisibleForTesting
    AcceptCallCommandProcessor(UiLauncher launcher, AlexaUplEventTracerFactory alexaUplEventTracerFactory, Clocks clocks, UtteranceMarker utteranceMarker, SharedViewData sharedViewData) {
        super(new PayloadParser<>(AcceptCallSIPPayload.class));
        this.launcher = launcher;
        this.alexaUplEventTracerFactory = alexaUplEventTracerFactory;
        this.clocks = clocks;
        this.utteranceMarker = utteranceMarker;
        this.sharedViewData = sharedViewData;
    }

    @Override
    public void processCommandPayload(Intent intent, DeserializedPayload<AcceptCallSIPPayload> payload,
            DeviceCallingService deviceCallingService) {
        AcceptCallSIPPayload sipPayload = payload.getSipCallPayload();
        DisplayInfo displayInfo = payload.getDisplayInfo();
        sLog.i(String.format("AcceptCall for callId: %s", sLog.sensitiveCallId(sipPayload.getCallId())));
        handleAcceptCall(intent, CommandPayload.createForAcceptCall(sipPayload.getCallId(), displayInfo), deviceCallingService);
    }

    /**
     * Process EarlyAcceptCall command directive.  If the call doesn't exist yet, caches the directive together with
     * its timestamps, to be consumed when the matching Invite is received.
     * @param intent message intent
     * @param payload deserialized payload of message intent
     * @param deviceCallingService calling service
     * @param maxWarmupDurationMs maximum time to spend establishing pre-connection
     */
    public void processEarlyAcceptCallCommandPayload(Intent intent, DeserializedPayload<EarlyAcceptCallSIPPayload> payload,
            DeviceCallingService deviceCallingService, int maxWarmupDurationMs) {
        EarlyAcceptCallSIPPayload sipPayload = payload.getSipCallPayload();
        DisplayInfo displayInfo = payload.getDisplayInfo();
        sLog.i(String.format("EarlyAcceptCall for callId: %s", sLog.sensitiveCallId(sipPayload.getCallId())));
        // The warmup limit comes from the caller's argument, not from the payload.
        handleAcceptCall(intent, CommandPayload.createForEarlyAcceptCall(maxWarmupDurationMs, sipPayload.getCallId(), displayInfo), deviceCallingService);
    }

    private void handleAcceptCall(Intent intent, CommandPayload commandPayload, DeviceCallingService deviceCallingService) {
        Call call = deviceCallingService.getCallByCallId(commandPayload.callId);
        // No call with this id: an early accept is cached for later, while a plain AcceptCall is
        // dropped with an error log.
        if (call == null) {
            if (commandPayload.isEarlyAcceptCall) {
                optimal_EarlyAcceptCall(commandPayload, deviceCallingService);
            } else {
                sLog.e(String.format("No call found for id %s", sLog.sensitiveCallId(commandPayload.callId)));
            }
            return;
        }
        // CSP ID logic
        CspInfo cspInfo = commandPayload.displayInfo.getCspInfo();
        if (cspInfo != null) {
            String cspId = Optional.fromNullable(cspInfo.getCspId()).or("");
            if (!Strings.isNullOrEmpty(cspId)) {
                sharedViewData.setCSPID(cspId);
            }
            if (cspInfo.getCspImage() != null) {
                String cspLogoURL = Optional.fromNullable(cspInfo.getCspImage().getUrl()).or("");
                if (!Strings.isNullOrEmpty(cspLogoURL)) {
                    sharedViewData.setCSPLogoURL(cspLogoURL);
                }
            }
        }
        if (call.isDropInCall()) {
            // Enhanced processing is stored only for drop-in calls, before the drop-in path
            // answers.
            sharedViewData.setEnhancedProcessing(commandPayload.displayInfo.getEnhancedProcessing());
            handleDropInAcceptCall(call, commandPayload);
        } else {
            handleStandardCallAcceptCall(intent, call, commandPayload);
        }
    }

    /**
     * Processes Invite SIP message.  Returns true if acceptCall of InCallActivity can be skipped.
     * @param call related to this Invite
     * @return boolean indicating if can skip accept of InCallActivity called via Speechlet onIntent
     */
    public boolean handleInvite(Call call) {
        // DropIn or Standard?
        if (call.isDropInCall()) {
            // Only the drop-in path can return true, and only when it answers from a cached early
            // accept for this same call.
            return handleDropInInvite(call);
        } else {
            return handleStandardCallInvite(call);
        }
    }

    private boolean handleStandardCallInvite(Call call) {
        // On a standard Invite the cached early accept is discarded whatever its call id, even if
        // the ids match.
        if (cachedEarlyAcceptCall != null) {
            // Client side failure scenario.  Scrub cached EarlyAcceptCall; an invite for another call has arrived, subverting the cache.
            subverted_EarlyAcceptCall_then_OtherInvite(call);
        }
        standardCall_Invite(call);
        return false; // For Standard Call, InCall.onIntent will invoke AcceptCall
    }

    private void handleStandardCallAcceptCall(Intent intent, Call call, CommandPayload commandPayload) {
        // An AcceptCall for a standard call that is already accepted is logged and ignored, so
        // this path answers at most once.
        if (!call.isAccepted()) {
            utteranceMarker.markEndOfUtterance(intent, call.getEventTracer(), EventTracerConfig.Event.EndOfUtteranceAcceptCall);
            // The utterance mark and the shadow tracer are attached to the call's tracer before
            // answerCall launches the UI.
            call.getEventTracer().setShadow(alexaUplEventTracerFactory.create(AlexaUplEventTracerConfig.Directive.AcceptCallIntent, intent));
            answerCall(call, commandPayload);
        } else {
            sLog.e(String.format("handleStandardCallAcceptCall(callId=%s) Ignoring AcceptCall directive since call is already accepted", sLog.sensitiveCallId(call.getCallId())));
        }
    }

    private boolean handleDropInInvite(Call call) {
        if (cachedEarlyAcceptCall != null) {
            // Ids match: the early accept arrived before this Invite and found no call, so the
            // call is answered now with the cached payload.
            if (cachedEarlyAcceptCall.callId.equals(call.getCallId())) {
                optimal_EarlyAcceptCall_then_DropInInvite(call);
                return true; // Skip the call to InCall.onIntent
            } else {
                // The cached accept belongs to another call and is dropped; this call waits for
                // its own directives.
                subverted_EarlyAcceptCall_then_OtherInvite(call);
                return false;
            }
        } else {
            // EarlyAcceptCall wasn't cached
            semiOrNonOptimal_DropInInvite(call);
        }
        return false;
    }

    private void handleDropInAcceptCall(Call call, CommandPayload commandPayload) {
        // Plain AcceptCall directives are marked here; early accepts are marked inside their own
        // handlers.
        if (!commandPayload.isEarlyAcceptCall) {
            call.getEventTracer().mark(EventTracerConfig.Event.Callee_AcceptCall_Directive_DropIn);
        }

        // The call exists, so its Invite came first; isAccepted shows whether an earlier directive
        // already answered it. Example: Invite, then EarlyAcceptCall, then AcceptCall. The early
        // accept finds the call unaccepted and answers it; the AcceptCall then finds it accepted
        // and only records a redundant event.
        if (call.isAccepted()) {
            if (commandPayload.isEarlyAcceptCall) {
                nonOptimal_DropInInvite_then_AcceptCall_then_EarlyAcceptCall(call, commandPayload);
            } else {
                semiOptimal_DropInInvite_then_EarlyAcceptCall_then_AcceptCall(call, commandPayload);
            }
        } else {
            if (commandPayload.isEarlyAcceptCall) {
                semiOptimal_DropInInvite_then_EarlyAcceptCall(call, commandPayload);
            } else {
                nonOptimal_DropInInvite_then_AcceptCall(call, commandPayload);
            }
        }
    }

    private void optimal_EarlyAcceptCall(CommandPayload commandPayload, DeviceCallingService deviceCallingService) {    //RUN FIRST
        sLog.i(String.format("optimal_EarlyAcceptCall(commandPayload.callId=%s), Caching EarlyAcceptCall", sLog.sensitiveCallId(commandPayload.callId)));
        // Stores the payload and the arrival time on both clocks for the later Invite.
        cachedEarlyAcceptCall = commandPayload;
        earlyAcceptCallTimestampERT = clocks.getElapsedRealtime();
        earlyAcceptCallTimestampMSE = clocks.getCurrentTimeMillis();

        // A limit of zero or less skips the warmup.
        if (commandPayload.warmupMaxDurationMs > 0) {
            deviceCallingService.warmup(commandPayload.warmupMaxDurationMs);
        }
    }

    @SuppressFBWarnings("DLS_DEAD_LOCAL_STORE")
    private void optimal_EarlyAcceptCall_then_DropInInvite(Call call) { //RUN SECOND
        sLog.i(String.format("optimal_EarlyAcceptCall_then_DropInInvite(call.getCallId()=%s)", sLog.sensitiveCallId(call.getCallId())));
        // Back-dates the EarlyAcceptCall event to the cached timestamps, because the call was not
        // found when that directive arrived.
        call.getEventTracer().markHistoric(EventTracerConfig.Event.EAC_EarlyAcceptCall, earlyAcceptCallTimestampERT, earlyAcceptCallTimestampMSE);
        call.getEventTracer().mark(EventTracerConfig.Event.EAC_INVITE);
        EventTracerConfig.Interval interval = EventTracerConfig.Interval.EAC_optimal_earlyAcceptCall_to_invite;
        answerCall(call, cachedEarlyAcceptCall);
        // Cleared after answering so that a later Invite cannot reuse this payload.
        cachedEarlyAcceptCall = null;
    }

    private void semiOrNonOptimal_DropInInvite(Call call) { //RUN FIRST
        sLog.i(String.format("semiOrNonOptimal_DropInInvite(call.getCallId()=%s)", sLog.sensitiveCallId(call.getCallId())));
        // Only marks the Invite; answering waits for an EarlyAcceptCall or AcceptCall to reach
        // handleDropInAcceptCall.
        call.getEventTracer().mark(EventTracerConfig.Event.EAC_INVITE);
    }

    @SuppressFBWarnings("DLS_DEAD_LOCAL_STORE")
    private void semiOptimal_DropInInvite_then_EarlyAcceptCall(Call call, CommandPayload commandPayload) { //RUN SECOND
        sLog.i(String.format("semiOptimal_DropInInvite_then_EarlyAcceptCall(commandPayload.callId=%s)", sLog.sensitiveCallId(commandPayload.callId)));
        call.getEventTracer().mark(EventTracerConfig.Event.EAC_EarlyAcceptCall);
        EventTracerConfig.Interval interval = EventTracerConfig.Interval.EAC_semiOptimal_invite_to_earlyAcceptCall;
        // The call already exists, so it is answered directly with the early accept's own payload,
        // and nothing is cached.
        answerCall(call, commandPayload);
    }

    @SuppressFBWarnings("DLS_DEAD_LOCAL_STORE")
    private void semiOptimal_DropInInvite_then_EarlyAcceptCall_then_AcceptCall(Call call, CommandPayload commandPayload) {  //RUN THIRD
        sLog.i(String.format("semiOptimal_DropInInvite_then_EarlyAcceptCall_then_AcceptCall(commandPayload.callId=%s)", sLog.sensitiveCallId(commandPayload.callId)));
        // The early accept has already answered; the later AcceptCall is only recorded.
        call.getEventTracer().mark(EventTracerConfig.Event.EAC_Redundant_AcceptCall);
        EventTracerConfig.Interval interval = EventTracerConfig.Interval.EAC_semiOptimal_invite_to_redundantAcceptCall;
    }

    @SuppressFBWarnings("DLS_DEAD_LOCAL_STORE")
    private void nonOptimal_DropInInvite_then_AcceptCall(Call call, CommandPayload commandPayload) {                      //RUN SECOND
        sLog.i(String.format("nonOptimal_DropInInvite_then_AcceptCall(commandPayload.callId=%s)", sLog.sensitiveCallId(commandPayload.callId)));
        call.getEventTracer().mark(EventTracerConfig.Event.EAC_AcceptCall);
        EventTracerConfig.Interval interval = EventTracerConfig.Interval.EAC_nonOptimal_invite_to_acceptCall;
        // The AcceptCall answers the call itself, since no early accept came before it.
        answerCall(call, commandPayload);
    }

    @SuppressFBWarnings("DLS_DEAD_LOCAL_STORE")
    private void nonOptimal_DropInInvite_then_AcceptCall_then_EarlyAcceptCall(Call call, CommandPayload commandPayload) { //RUN THIRD
        sLog.i(String.format("nonOptimal_DropInInvite_then_AcceptCall_then_EarlyAcceptCall(commandPayload.callId=%s)", sLog.sensitiveCallId(commandPayload.callId)));
        // The AcceptCall has already answered; the late early accept is only recorded.
        call.getEventTracer().mark(EventTracerConfig.Event.EAC_Redundant_EarlyAcceptCall);
        EventTracerConfig.Interval interval = EventTracerConfig.Interval.EAC_nonOptimal_invite_to_redundantEarlyAcceptCall;
    }

    @SuppressFBWarnings("DLS_DEAD_LOCAL_STORE")
    private void subverted_EarlyAcceptCall_then_OtherInvite(Call call) {                                                  //RUN SECOND
        sLog.i(String.format("subverted_EarlyAcceptCall_then_OtherInvite(call.getCallId()=%s, call.isDropInCall()=%s)", sLog.sensitiveCallId(call.getCallId()), call.isDropInCall()));
        // The discarded early accept is still recorded on the new call's tracer, back-dated to its
        // arrival, before the cache is cleared.
        call.getEventTracer().markHistoric(EventTracerConfig.Event.EAC_EarlyAcceptCall, earlyAcceptCallTimestampERT, earlyAcceptCallTimestampMSE);
        call.getEventTracer().mark(EventTracerConfig.Event.EAC_Other_INVITE);
        EventTracerConfig.Interval interval = EventTracerConfig.Interval.EAC_subverted_earlyAcceptCall_to_otherInvite;
        cachedEarlyAcceptCall = null;
    }

    private void standardCall_Invite(Call call) {                                                                         //RUN FIRST
        sLog.i(String.format("standardCall_Invite(call.getCallId()=%s)", sLog.sensitiveCallId(call.getCallId())));
    }

    /**
     * Shared by every answering path: builds the accept parameters from the display info, launches
     * the UI, marks it, then accepts.
     */
    private void answerCall(Call call, CommandPayload commandPayload) {
        DisplayInfo displayInfo = commandPayload.displayInfo;
        Call.AcceptParams.AcceptParamsBuilder acceptParamsBuilder = populateDropInInfo(displayInfo);
        acceptParamsBuilder.callerName(displayInfo.getCallerName())
                .callerDropInPermission(displayInfo.getCallerDropInPermission())
                .calleeName(displayInfo.getCalleeName())
                .calleeDropInPermission(displayInfo.getCalleeDropInPermission())
                .videoEnabled(call.isVideoRequested());

        // After this point any time an activity is running for this call, the description of the call
        // should be shown in the system tray
        if (call.isDropInCall()) {
            sharedViewData.setSystemTrayDescription(displayInfo.getSystemTrayInfoDescription());
        }
        // The UI is launched and marked before accept is called, so Ui_Launched is traced ahead of
        // the accept.
        launcher.launch();
        call.getEventTracer().mark(EventTracerConfig.Event.Ui_Launched);
        call.accept(acceptParamsBuilder.build());
    }

    private Call.AcceptParams.AcceptParamsBuilder populateDropInInfo(DisplayInfo displayInfo) {
        Call.AcceptParams.AcceptParamsBuilder builder = Call.AcceptParams.builder();
        final DropInInfo dropInInfo = displayInfo.getDropInInfo();
        if (dropInInfo != null) {
            // Enum valueOf throws if the transition string names no UserPreference constant;
            // without drop-in info the builder keeps its defaults for these three fields.
            builder.dropInUserPreference(DropInController.UserPreference.valueOf(dropInInfo.getDropInTransition()))
              .totalFrostTime(dropInInfo.getTotalFrostTime())
              .frostedTransitionTime(dropInInfo.getFrostedTransitionTime());
        }
        return builder;
    }
}
