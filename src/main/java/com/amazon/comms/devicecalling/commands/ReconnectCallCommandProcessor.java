/*
 * Handles a ReconnectCall directive by converting its authentication and media relay data into
 * sip-client objects and asking the calling service to reconnect. Required fields are checked
 * first. The call is then looked up only to confirm that it exists and to mark the reconnect
 * directive on its tracer. The caller and callee TURN endpoints are copied field by field into a
 * MediaRelayInfo and the credentials into an AuthenticationInfo. Both go to
 * deviceCallingService.reconnectCall, which receives neither the call nor its id.
 */
package com.amazon.comms.devicecalling.commands;

import android.content.Intent;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.sipclient.AuthenticationInfo;
import com.amazon.comms.calling.sipclient.MediaRelayInfo;
import com.amazon.comms.calling.sipclient.TurnEndPointInfo;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;
import com.amazon.comms.instrumentation.EventTracerFactory;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.payloads.ReconnectCallSIPPayload;
import com.google.common.base.Preconditions;

public class ReconnectCallCommandProcessor extends BaseCommandProcessor<ReconnectCallSIPPayload> {

    private static final CommsLogger sLog = CommsLogger.getLogger(ReconnectCallCommandProcessor.class);
    private final EventTracerFactory eventTracerFactory;

    public ReconnectCallCommandProcessor(EventTracerFactory eventTracerFactory) {
        super(new PayloadParser<>(ReconnectCallSIPPayload.class));
        this.eventTracerFactory = eventTracerFactory;
    }

    @Override
    public void processCommandPayload(
            Intent intent,
            DeserializedPayload<ReconnectCallSIPPayload> deserializedPayload,
            DeviceCallingService deviceCallingService) {
        ReconnectCallSIPPayload reconnectCallSIPPayload = deserializedPayload.getSipCallPayload();

        // Each check throws IllegalArgumentException naming the missing field, so a bad payload
        // stops before any lookup or tracer mark.
        Preconditions.checkArgument(reconnectCallSIPPayload.getCallId() != null, "CallId must be non-null.");
        Preconditions.checkArgument(reconnectCallSIPPayload.getCallee() != null, "Callee must be non-null.");
        Preconditions.checkArgument(reconnectCallSIPPayload.getCaller() != null, "Caller must be non-null.");
        Preconditions.checkArgument(reconnectCallSIPPayload.getAuthenticationInfo() != null, "Authentication info must be non-null.");
        Preconditions.checkArgument(reconnectCallSIPPayload.getMediaRelayInfo() != null, "MediaRelayInfo must be non-null.");

        // The lookup only gates the reconnect and gives access to the call's event tracer.
        Call call = deviceCallingService.getCallByCallId(reconnectCallSIPPayload.getCallId());

        // An unknown call id is logged and dropped; reconnectCall is not invoked.
        if (call == null) {
            sLog.e(String.format("Reconnect Call: No call found with id %s", sLog.sensitiveCallId(reconnectCallSIPPayload.getCallId())));
            return;
        }

        // The directive is marked on the existing call's tracer before the reconnect request is
        // built.
        call.getEventTracer().mark(EventTracerConfig.Event.Call_Reconnect_Directive);

          MediaRelayInfo mediaRelayInfo=null;
          if (reconnectCallSIPPayload.getMediaRelayInfo() != null) {
              // Each relay url, username and credential passes through sLog.sensitive before it is
              // formatted, and the output is at debug level.
              sLog.d(String.format("ReconnectCall for caller url: %s. caller username: %s, caller credential: %s, Callee url: %s, Callee username: %s, Callee credential: %s",
                      sLog.sensitive(reconnectCallSIPPayload.getMediaRelayInfo().getCallerEndpoint().getUrl()),
                      sLog.sensitive(reconnectCallSIPPayload.getMediaRelayInfo().getCallerEndpoint().getUsername()),
                      sLog.sensitive(reconnectCallSIPPayload.getMediaRelayInfo().getCallerEndpoint().getCredential()),
                      sLog.sensitive(reconnectCallSIPPayload.getMediaRelayInfo().getCalleeEndpoint().getUrl()),
                      sLog.sensitive(reconnectCallSIPPayload.getMediaRelayInfo().getCalleeEndpoint().getUsername()),
                      sLog.sensitive(reconnectCallSIPPayload.getMediaRelayInfo().getCalleeEndpoint().getCredential())));
              // Maps the payload's endpoints onto TurnEndPointInfo builders, the caller endpoint
              // to caller and the callee endpoint to callee, with url, username and credential
              // copied unchanged.
              mediaRelayInfo = MediaRelayInfo.builder().caller(
                      TurnEndPointInfo.builder()
                              .url(reconnectCallSIPPayload.getMediaRelayInfo().getCallerEndpoint().getUrl())
                              .username(reconnectCallSIPPayload.getMediaRelayInfo().getCallerEndpoint().getUsername())
                              .credential(reconnectCallSIPPayload.getMediaRelayInfo().getCallerEndpoint().getCredential()).build())
                      .callee(TurnEndPointInfo.builder()
                              .url(reconnectCallSIPPayload.getMediaRelayInfo().getCalleeEndpoint().getUrl())
                              .username(reconnectCallSIPPayload.getMediaRelayInfo().getCalleeEndpoint().getUsername())
                              .credential(reconnectCallSIPPayload.getMediaRelayInfo().getCalleeEndpoint().getCredential()).build())
                      .build();
          }
          else {
              sLog.d("ReconnectCall processCommandPayload mediaRelayInfo null");
          }
          // The caller and callee ids and the token are logged through sensitive wrappers; the
          // password is not logged.
          sLog.d(String.format("ReconnectCall for callId: %s. CallerId: %s, CalleeId: %s, token - %s",sLog.sensitiveCallId(reconnectCallSIPPayload.getCallId()), sLog.sensitive(reconnectCallSIPPayload.getCaller().getId()), sLog.sensitive(reconnectCallSIPPayload.getCallee().getId()), sLog.sensitive(reconnectCallSIPPayload.getAuthenticationInfo().getAuthToken())));
          // Realm, user, password and token go to the builder as they are; only the authentication
          // object itself was checked for null, so a null field inside it passes through.
          deviceCallingService.reconnectCall(
                  AuthenticationInfo.builder()
                          .realm(reconnectCallSIPPayload.getAuthenticationInfo().getRealm())
                          .user(reconnectCallSIPPayload.getAuthenticationInfo().getUser())
                          .password(reconnectCallSIPPayload.getAuthenticationInfo().getPassword())
                          .authToken(reconnectCallSIPPayload.getAuthenticationInfo().getAuthToken())
                          .build(),
                  mediaRelayInfo
          );
    }
}
