/*
 * Turns a local outbound call intent into a RequestCallPayload and sends it through the
 * HalloEventSender. process reads the call type and the request timestamps, then branches. The
 * PSTN branch builds a phone-number contact; every other type builds a comms-ID contact. Both
 * builders attach call flags, the request time and a fresh outbound timestamp from the shared
 * clocks. A missing required extra triggers DebugAssert.fail and a return, so no event is sent.
 */
package com.amazon.comms.devicecalling.util;

import android.content.Intent;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.devicecalling.events.HalloEventSender;
import com.amazon.comms.instrumentation.Clocks;
import com.amazon.comms.instrumentation.ClocksImpl;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.sim.event.model.ContactData;
import com.amazon.comms.sim.event.model.IdentityData;
import com.amazon.comms.sim.event.model.PhoneNumberData;
import com.amazon.comms.sim.event.model.RequestCallPayload;
import com.amazon.comms.sim.event.model.TimestampPair;
import com.google.common.base.Strings;

import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for processing local outbound call requests.
 */
public class LocalCallRequestProcessor {

    /**
     * Default when a timestamp extra is absent; any negative relative value makes process derive
     * it from the absolute timestamp.
     */
    @VisibleForTesting
    static final long INVALID_TIMESTAMP_DEFAULT = -1;
    /**
     * Caller comms IDs starting with this prefix are typed Individual; any other non-empty ID is
     * typed Homegroup.
     */
    static final String INDIVIDUAL_IDENTITY_TYPE_PREFIX = "amzn1.comms.id.person";

    private static final CommsLogger log =
            CommsLogger.getLogger(LocalCallRequestProcessor.class);
    private final HalloEventSender eventSender;
    /**
     * Not final because setClocks replaces it; it supplies both the relative-timestamp fallback
     * and the outbound request time.
     */
    private Clocks clocks;

    /**
     * Constructor
     *
     * @param eventSender HalloEventSender instance
     */
    public LocalCallRequestProcessor(final HalloEventSender eventSender) {
        Preconditions.checkNotNull(eventSender, "EventSender instance cannot be null");
        clocks = new ClocksImpl();
        this.eventSender = eventSender;
    }

    @VisibleForTesting
    void setClocks(final Clocks clocks) {
        this.clocks = clocks;
    }

    public void process(final Intent intent) {
        log.i("Received local call request, processing it");

        final String callType = intent.getStringExtra(
                "com.amazon.comms.calling.intent.extra.CALL_TYPE");
        final long requestTimestamp = intent.getLongExtra(
                "com.amazon.comms.calling.intent.extra.REQUEST_TIMESTAMP",
                INVALID_TIMESTAMP_DEFAULT);

        long requestRelativeTimestamp = intent.getLongExtra(
                "com.amazon.comms.calling.intent.extra.REQUEST_TIMESTAMP_RELATIVE",
                INVALID_TIMESTAMP_DEFAULT);

        // If no relative timestamp was sent it is computed from the absolute one; when neither
        // extra is present, -1 is what calculateRelativeTimestamp receives.
        if (requestRelativeTimestamp < 0) {
            requestRelativeTimestamp = clocks.calculateRelativeTimestamp(requestTimestamp);
        }

        // This pair becomes guiCallRequestTime, while outboundCallRequestTime is taken separately
        // when the payload is built.
        final TimestampPair requestTime = TimestampPair.builder()
                .absoluteTimeInMillis(requestTimestamp)
                .relativeTimeInMillis(requestRelativeTimestamp)
                .build();

        // The return after DebugAssert.fail makes sure nothing is sent if execution continues past
        // the assertion.
        if (callType == null) {
            DebugAssert.fail("LocalCallRequestReceiver must be invoked with callType");
            return;
        }

        // Only the exact string CALL_TYPE_PSTN takes the phone-number path; every other type,
        // including an unrecognized one, is handled as a comms-ID call.
        if (callType.equals("CALL_TYPE_PSTN")) {
            handlePhoneNumberCall(intent, callType, requestTime);
        } else {
            handleCommsIdCall(intent, callType, requestTime);
        }
    }

    private void handleCommsIdCall(final Intent intent, final String callType,
            final TimestampPair requestTime) {

        final String recipientCommsId = intent.getStringExtra(
                "com.amazon.comms.calling.intent.extra.RECIPIENT_COMMS_ID");
        // The caller ID is optional here; a null or empty value leaves the payload without a
        // requester identity.
        final String callerCommsId = intent.getStringExtra(
                "com.amazon.comms.calling.intent.extra.CALLER_COMMS_ID");
        final String recipientContactId = intent.getStringExtra(
                "com.amazon.comms.calling.intent.extra.RECIPIENT_CONTACT_ID");
        final String recipientGruu = intent.getStringExtra(
                "com.amazon.comms.calling.intent.extra.RECIPIENT_GRUU");

        if (recipientCommsId == null) {
            DebugAssert.fail("LocalCallRequestReceiver must be invoked with recipientCommsId " +
                        "to handle CommsIdCall");
            return;
        }

        // At least one of the contact ID and the GRUU is required; when both are present, both are
        // passed into the payload.
        if (recipientContactId == null && recipientGruu == null) {
            DebugAssert.fail("LocalCallRequestReceiver must be invoked with either contactId " +
                    "or recipientGruu to handle CommsIdCall");
            return;
        }

        final RequestCallPayload event = buildCallRequestPayload(
                callerCommsId,
                recipientCommsId,
                recipientContactId,
                callType,
                recipientGruu,
                requestTime);

        eventSender.sendEvent(event);
    }

    private void handlePhoneNumberCall(final Intent intent, final String callType,
            final TimestampPair requestTime) {

        final String phoneNumber = intent.getStringExtra(
                "com.amazon.comms.calling.intent.extra.PHONE_NUMBER");
        final String callerCommsId = intent.getStringExtra(
                "com.amazon.comms.calling.intent.extra.CALLER_COMMS_ID");

        // Only the phone number is required; the caller comms ID may be absent.
        if (phoneNumber == null) {
            DebugAssert.fail("LocalCallRequestReceiver must be invoked with phone number " +
                    "to handle PhoneNumberCall");
            return;
        }

        final PhoneNumberData phoneNumberData = PhoneNumberData.builder()
                .phoneNumber(phoneNumber)
                .build();
        final RequestCallPayload event = buildCallRequestPayload(callerCommsId, phoneNumberData,
                callType, requestTime);

        eventSender.sendEvent(event);
    }

    /**
     * The recipient identity carries only the comms ID with no identity type. Only the requester
     * gets a type, derived from the prefix: an ID starting with amzn1.comms.id.person is
     * Individual, and any other is Homegroup.
     */
    private RequestCallPayload buildCallRequestPayload(final String callerCommsId, final String recipientCommsId,
            final String recipientContactId, final String callType, final String recipientGruu,
            final TimestampPair requestTime) {

        final IdentityData requesterIdentityData;

        // A null or empty caller ID yields a null requester identity rather than an empty identity
        // object.
        if (!Strings.isNullOrEmpty(callerCommsId)) {
            final String commsIdType = callerCommsId.startsWith(INDIVIDUAL_IDENTITY_TYPE_PREFIX)
                    ? "Individual" : "Homegroup";

            requesterIdentityData = IdentityData.builder()
                    .commsID(callerCommsId)
                    .identityType(commsIdType)
                    .build();
        } else {
            requesterIdentityData = null;
        }

        final IdentityData recipientIdentityData = IdentityData.builder()
                .commsID(recipientCommsId)
                .build();

        final ContactData recipientContactData = ContactData.builder()
                .contactId(recipientContactId)
                .identityData(recipientIdentityData)
                .build();

        return RequestCallPayload.builder()
                .callFlags(getCallFlag(callType))
                .requesterIdentity(requesterIdentityData)
                .recipientContactData(recipientContactData)
                .recipientGruu(recipientGruu)
                .guiCallRequestTime(requestTime)
                .outboundCallRequestTime(timestampPairNow())
                .build();
    }

    /**
     * Unlike the comms-ID overload, this payload has no recipient GRUU, and the contact holds only
     * the phone number.
     */
    private RequestCallPayload buildCallRequestPayload(final String callerCommsId,
                     final PhoneNumberData phoneNumber,
                     final String callType,
                     final TimestampPair requestTime) {

        final ContactData recipientContactData = ContactData.builder()
                .phoneNumberData(phoneNumber)
                .build();

        final IdentityData requesterIdentityData;

        if (!Strings.isNullOrEmpty(callerCommsId)) {
            final String commsIdType = callerCommsId.startsWith(INDIVIDUAL_IDENTITY_TYPE_PREFIX)
                    ? "Individual" : "Homegroup";

            requesterIdentityData = IdentityData.builder()
                    .commsID(callerCommsId)
                    .identityType(commsIdType)
                    .build();
        } else {
            requesterIdentityData = null;
        }

        return RequestCallPayload.builder()
                .requesterIdentity(requesterIdentityData)
                .callFlags(getCallFlag(callType))
                .recipientContactData(recipientContactData)
                .guiCallRequestTime(requestTime)
                .outboundCallRequestTime(timestampPairNow())
                .build();
    }

    /**
     * Reads the current wall-clock time and elapsed realtime from the same clocks instance, so a
     * clock set through setClocks also controls this timestamp.
     */
    private TimestampPair timestampPairNow() {
        return TimestampPair.builder()
                .absoluteTimeInMillis(clocks.getCurrentTimeMillis())
                .relativeTimeInMillis(clocks.getElapsedRealtime())
                .build();
    }

    /**
     * Returns a new list each call: CALL_TYPE_PSTN gives [PSTN], CALL_TYPE_DROP_IN gives
     * [AlexaToAlexa, DropIn], and any other value gives [AlexaToAlexa].
     */
    private List<String> getCallFlag(final String callType) {

        final List<String> callFlags = new ArrayList<>();

        if ("CALL_TYPE_PSTN".equals(callType)) {
            callFlags.add("PSTN");
        } else {
            callFlags.add("AlexaToAlexa");
            if ("CALL_TYPE_DROP_IN".equals(callType)) {
                callFlags.add("DropIn");
            }
        }

        return callFlags;
    }
}
