/*
 * Turns a directive's JSON payload into a DeserializedPayload for one fixed call payload type. The
 * raw text first has its backslash-escaped commas restored. Gson then decodes it as
 * PayloadContainer<T> using the parameterized type from VERSION_ONE. Finally the container's
 * fields are copied into the builder, with the version always set to 1.0.
 */
package com.amazon.comms.devicecalling.payload;

import amazon.speech.simclient.directive.Directive;

import com.amazon.comms.devicecalling.hallo.SipCommand;
import com.amazon.effects.interfaces.sepia.event.GsonFactory;
import com.amazon.comms.models.gui.DisplayInfo;
import com.amazon.comms.models.gui.TimingInfo;
import com.google.common.base.Optional;
import com.google.gson.Gson;

public class PayloadParser<T> {
    private static final Gson GSON = new GsonFactory().newGson();

    /**
     * Stored as a raw Class so it can be passed to getType, though the constructor accepts only
     * Class<T>.
     */
    private final Class payloadType;

    public PayloadParser(Class<T> payloadType) {
        this.payloadType = payloadType;
    }

    public DeserializedPayload<T> deserialize(Directive directive) {
        // Gson returns null for empty input, which the next method turns into
        // IllegalArgumentException. Malformed JSON makes Gson throw its own exception instead.
        return constructDeserializedPayload(GSON.<PayloadContainer<T>>fromJson(getPayload(directive),
                PayloadVersion.VERSION_ONE.getType(payloadType)), directive);
    }

    private DeserializedPayload<T> constructDeserializedPayload(PayloadContainer<T> payloadContainer, Directive directive) {
        if (payloadContainer == null) {
            throw new IllegalArgumentException(String.format("Invalid SIP command body: %s", directive.getPayload()));
        }

        // The SIP command is assumed present; if the JSON lacked it, the next line throws
        // NullPointerException.
        SipCommand<T> sipCommand = payloadContainer.getSipCommand();
        T payload = sipCommand.getPayload();
        String clientIdentifier = sipCommand.getClientIdentifier();
        String payloadVersion = PayloadVersion.VERSION_ONE.getPayloadVersion();
        DisplayInfo displayInfo = payloadContainer.getDisplayInfo();
        Optional<TimingInfo> timingInfo = Optional.absent();

        // A missing timing object becomes Optional.absent() rather than null, so the result never
        // carries a null Optional.
        if (sipCommand.getTimingInfo() != null) {
            timingInfo = Optional.of(sipCommand.getTimingInfo());
        }
        return DeserializedPayload.<T>builder()
                .sipCallPayload(payload)
                .clientIdentifier(clientIdentifier)
                .displayInfo(displayInfo)
                .payloadVersion(payloadVersion)
                .timingInfo(timingInfo)
                .build();
    }

    /**
     * JSON does not allow a backslash before a comma, so each such pair is cut to a plain comma
     * before parsing, for example x\,y becomes x,y. Other backslashes are left for Gson.
     */
    private String getPayload(Directive directive) {
        // Unescape commas in the payload
        return directive.getPayload().replace("\\,", ",");
    }

}
