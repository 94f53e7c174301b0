/*
 * Template for directive processors: processCommand deserializes the directive with the subclass's
 * PayloadParser, then passes the typed payload, the original intent and the service to
 * processCommandPayload. Subclasses provide only the parser through the constructor and the
 * payload handling.
 */
package com.amazon.comms.devicecalling.commands;

import amazon.speech.simclient.directive.Directive;

import android.content.Intent;

import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;

public abstract class BaseCommandProcessor<T> implements HalloCommandProcessor {

    protected final PayloadParser<T> payloadParser;

    public BaseCommandProcessor(PayloadParser<T> payloadParser) {
        this.payloadParser = payloadParser;
    }

    @Override
    public void processCommand(Intent intent, Directive directive, DeviceCallingService deviceCallingService) {

        DeserializedPayload<T> deserializedPayload = payloadParser.deserialize(directive);
        processCommandPayload(intent, deserializedPayload, deviceCallingService);
    }

    protected abstract void processCommandPayload(Intent intent, DeserializedPayload<T> deserializedPayload,
            DeviceCallingService deviceCallingService);
}
