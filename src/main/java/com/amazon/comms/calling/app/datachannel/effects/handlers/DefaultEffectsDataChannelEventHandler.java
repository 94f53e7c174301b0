/*
 * Sends effect apply and remove requests from this device to the far end over the call's in-call
 * data channel, and handles the acknowledgement and current-status events that come back. Each
 * outgoing request gets a random request id, which is queued with a timestamp in a shared metadata
 * queue; processACKEvent matches incoming acknowledgements against that queue. A status event is
 * acknowledged first, then its result is written into the stored effect data and reported to the
 * registered listener. One static instance is shared, and every send goes through whichever call
 * was last passed to getInstance.
 */
package com.amazon.comms.calling.app.datachannel.effects.handlers;

import android.support.annotation.NonNull;

import com.amazon.comms.calling.app.datachannel.AMCDataChannelEvent;
import com.amazon.comms.calling.app.datachannel.AMCDataChannelHeader;
import com.amazon.comms.calling.app.datachannel.effects.eventPayloads.AckEvent;
import com.amazon.comms.calling.app.datachannel.effects.eventPayloads.ApplyEffectEvent;
import com.amazon.comms.calling.app.datachannel.effects.eventPayloads.CurrentStatusEvent;
import com.amazon.comms.calling.app.datachannel.effects.eventPayloads.RemoveEffectEvent;
import com.amazon.comms.calling.app.datachannel.effects.listener.EffectsDataChannelEventListener;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DataChannelDTO;
import com.amazon.comms.devicecalling.util.DataChannelLabel;
import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.EffectDataStore;
import com.amazon.effects.interfaces.sepia.EffectHandlerFactory;
import com.amazon.effects.interfaces.sepia.directive.EffectIcon;
import com.amazon.effects.interfaces.sepia.directive.EffectParameter;
import com.amazon.effects.interfaces.sepia.event.DefaultEventMetadataQueue;
import com.amazon.effects.interfaces.sepia.event.EventMetadata;
import com.amazon.effects.interfaces.sepia.model.EffectData;
import com.amazon.effects.interfaces.sepia.model.EventMetadataQueue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DefaultEffectsDataChannelEventHandler implements EffectsDataChannelEventHandler {
    /**
     * Static, so it outlives any single call and keeps its registered listener when getInstance
     * swaps the call.
     */
    private static DefaultEffectsDataChannelEventHandler effectsDataChannelEventHandlerInstance;
    private static CommsLogger log = CommsLogger.getLogger(DefaultEffectsDataChannelEventHandler.class);

    /**
     * Shared queue from DefaultEventMetadataQueue.getInstance() with one entry per request sent.
     * An entry leaves the queue when an acknowledgement matches it or when
     * removeStaleDataChannelEvent prunes it.
     */
    private final EventMetadataQueue eventMetadataQueue;
    private final Gson gson;
    /**
     * Volatile because getInstance can swap the call from another thread while a send reads it.
     * Each send uses whichever call is current at that moment.
     */
    private volatile Call call;
    /**
     * Set and cleared by register and unregister. While null, SUCCESS results are still stored,
     * but nobody is notified.
     */
    private EffectsDataChannelEventListener listener;
    private EffectDataStore effectDataStore;

    private DefaultEffectsDataChannelEventHandler(Call call) {
        this.call = call;
        this.effectDataStore = EffectHandlerFactory.getEffectDataStore();
        this.eventMetadataQueue = DefaultEventMetadataQueue.getInstance();
        this.gson = new GsonBuilder().setVersion(AMCDataChannelHeader.PayloadVersion.LATEST.value).create();

    }

    /**
     * Lazily created singleton. Once it is built, later calls return the same instance with its
     * call replaced by their call argument. It is synchronized.
     */
    public static synchronized EffectsDataChannelEventHandler getInstance(@NonNull Call call) {
        if (effectsDataChannelEventHandlerInstance == null) {
            effectsDataChannelEventHandlerInstance = new DefaultEffectsDataChannelEventHandler(call);
        } else {
            effectsDataChannelEventHandlerInstance.call = call;
        }
        return effectsDataChannelEventHandlerInstance;
    }

    @Override
    public final void registerEffectsDataChannelEventListener(EffectsDataChannelEventListener sepiaEffectsEventListener) {
        this.listener = sepiaEffectsEventListener;

    }

    @Override
    public final void unregisterEventListener() {
        this.listener = null;
    }

    //method to send the event through the data channel
    private void sendDataChannelEvent(@NonNull AMCDataChannelHeader header, JsonElement payload) {
        // Wraps the header and an already built JSON tree in one event, serializes the whole event
        // to a string, and sends its UTF-8 bytes on the in-call application label. Every event
        // type in this class shares this path.
        AMCDataChannelEvent.Builder eventBuilder = AMCDataChannelEvent.builder();
        eventBuilder.header = header;
        eventBuilder.payload = payload;
        AMCDataChannelEvent event = eventBuilder.build();
        String json = gson.toJson(event);
        DataChannelDTO dataChannelDTO = new DataChannelDTO(DataChannelLabel.IN_CALL_APPLICATION.getName(), json.getBytes(StandardCharsets.UTF_8), false);
        call.sendData(dataChannelDTO);
        log.d("Sent event through DataChannel data=" + json);
    }

    /**
     * Apply Effect
     *
     * @param parameters List<EffectParameter>
     * @param effectId   String
     */
    @Override
    public final void applyEffect(@NonNull List<EffectParameter> parameters, @NonNull String effectId) {
        EffectData effectData = effectDataStore.getEffectData();
        // With no stored effect data the session id is null here. This Gson is not set to
        // serialize nulls, so the field is left out of the JSON, whereas removeEffect sends an
        // empty string instead.
        String effectSessionId = effectData != null ? effectData.getEffectsSessionId() : null;
        String requestId;
        // A fresh UUID for each request, so an acknowledgement can be tied to exactly this send.
        requestId = UUID.randomUUID().toString();
        EventMetadataQueue eventMetadataQueue = this.eventMetadataQueue;
        if (eventMetadataQueue != null) {
            // Prunes stale entries before queuing this request's id and send time. processACKEvent
            // later compares that id with the one in the acknowledgement.
            eventMetadataQueue.removeStaleDataChannelEvent(0);
            this.eventMetadataQueue.add(EventMetadata.builder().timestamp(System.currentTimeMillis()).requestId(requestId).build());
        }

        // In this class every event uses the same namespace, instance and capability; only
        // eventName tells the receiver whether it is an apply, a remove or an acknowledgement.
        AMCDataChannelHeader.Builder headerBuilder = new AMCDataChannelHeader.Builder();
        headerBuilder.namespace = AMCDataChannelHeader.Namespace.IN_CALL_CAPABILITY;
        headerBuilder.instance = "Sepia";
        headerBuilder.capability = AMCDataChannelHeader.Capability.SCREEN_EVENTS;
        headerBuilder.eventName = AMCDataChannelEvent.SepiaEventName.APPLY_EFFECT.toString();
        AMCDataChannelHeader header = headerBuilder.build();

        ApplyEffectEvent.Builder applyEffectBuilder = new ApplyEffectEvent.Builder();
        applyEffectBuilder.requestId = requestId;
        applyEffectBuilder.effectSessionId = effectSessionId;
        applyEffectBuilder.effectId = effectId;
        applyEffectBuilder.parameters = parameters;
        // The Builder has no build method, so its fields go straight into the public constructor.
        ApplyEffectEvent applyEffectSepiaEvent = new ApplyEffectEvent(applyEffectBuilder.requestId,
            applyEffectBuilder.effectSessionId, applyEffectBuilder.effectId, applyEffectBuilder.parameters, (byte) 0);
        // The payload is turned into a tree first, so sendDataChannelEvent can nest it inside the
        // event and serialize both together.
        sendDataChannelEvent(header, gson.toJsonTree(applyEffectSepiaEvent));
    }

    /**
     * Remove Effect
     *
     * @param effectId String
     */
    @Override
    public final void removeEffect(@NonNull String effectId) {
        //get unique effect session
        EffectData effectData = effectDataStore.getEffectData();
        // Falls back to an empty string rather than null, so with no stored data the session id is
        // still written, as an empty string.
        String effectSessionId = effectData != null ? effectData.getEffectsSessionId() : "";
        String requestId;
        requestId = UUID.randomUUID().toString();

        EventMetadataQueue eventMetadataQueue = this.eventMetadataQueue;
        if (eventMetadataQueue != null) {
            // Same bookkeeping as applyEffect: prune stale entries, then queue this request id for
            // acknowledgement matching.
            eventMetadataQueue.removeStaleDataChannelEvent(0);
            this.eventMetadataQueue.add(EventMetadata.builder().timestamp(System.currentTimeMillis()).requestId(requestId).build());
        }

        AMCDataChannelHeader.Builder headerBuilder = new AMCDataChannelHeader.Builder();
        headerBuilder.namespace = AMCDataChannelHeader.Namespace.IN_CALL_CAPABILITY;
        headerBuilder.instance = "Sepia";
        headerBuilder.capability = AMCDataChannelHeader.Capability.SCREEN_EVENTS;
        headerBuilder.eventName = AMCDataChannelEvent.SepiaEventName.REMOVE_EFFECT.toString();
        AMCDataChannelHeader header = headerBuilder.build();

        RemoveEffectEvent.Builder removeEffectBuilder = new RemoveEffectEvent.Builder();
        removeEffectBuilder.requestId = requestId;
        removeEffectBuilder.effectSessionId = effectSessionId;
        removeEffectBuilder.effectId = effectId;
        RemoveEffectEvent removeEffectEvent = new RemoveEffectEvent(removeEffectBuilder.requestId,
            removeEffectBuilder.effectSessionId, removeEffectBuilder.effectId, (byte) 0);
        sendDataChannelEvent(header, gson.toJsonTree(removeEffectEvent));

    }

    /**
     * Process ACK event send by edge
     * This method checks for validation of the request
     *
     * @param appEvent
     */
    @Override
    public final boolean processACKEvent(AMCDataChannelEvent appEvent) {
        // Only the requestId of the parsed payload is used below.
        AckEvent ackPayload = gson.fromJson(appEvent.payload, AckEvent.class);
        // Pruning first means an acknowledgement for a request that has already been pruned as
        // stale finds nothing to match and returns false.
        eventMetadataQueue.removeStaleDataChannelEvent(0);
        if (eventMetadataQueue.size() > 0) {
            // Only the head entry is compared. For a queue [A, B] and an acknowledgement for B, A
            // is polled, does not match and is added back, and the method returns false without
            // looking at B.
            EventMetadata eventMetadata = eventMetadataQueue.poll();
            // A null request id never matches. On a match the polled entry stays removed, so a
            // repeated acknowledgement for the same id finds nothing.
            if ((ackPayload.requestId != null) && ackPayload.requestId.equals(eventMetadata.getRequestId())) {
                log.d("Request Acknowledgment received");
                return true;
            } else {
                log.d("Received Acknowledgement for invalid RequestId");
                // Puts the unmatched entry back so its own acknowledgement can still be matched
                // later.
                eventMetadataQueue.add(eventMetadata);

            }

        }
        // False covers both an empty queue and a mismatch.
        return false;
    }

    /**
     * Process CurrentStatus Event sent by Edge device
     * This method updates the mobile client regarding the status of the effect for the call
     * i.e. applied or removed
     *
     * @param appEvent
     */
    @Override
    public final void processCurrentStatusEvent(@NonNull AMCDataChannelEvent appEvent) {
        CurrentStatusEvent currentStatusPayload = gson.fromJson(appEvent.payload, CurrentStatusEvent.class);
        String requestId = currentStatusPayload.requestId;


        EffectData effectData = effectDataStore.getEffectData();
        // An empty string when no effect data is stored, so the reply still carries a session id.
        String effectSessionId = effectData != null ? effectData.getEffectsSessionId() : "";

        // Builds the AMC event and sends it
        AMCDataChannelHeader.Builder headerBuilder = new AMCDataChannelHeader.Builder();
        headerBuilder.namespace = AMCDataChannelHeader.Namespace.IN_CALL_CAPABILITY;
        headerBuilder.instance = "Sepia";
        headerBuilder.capability = AMCDataChannelHeader.Capability.SCREEN_EVENTS;
        // The status event is acknowledged, echoing its request id, before its status is checked.
        // An event with a missing or unmapped status is therefore still acknowledged.
        headerBuilder.eventName = AMCDataChannelEvent.SepiaEventName.ACK_EVENT.toString();
        AMCDataChannelHeader header = headerBuilder.build();

        AckEvent.Builder ackBuilder = AckEvent.builder();
        ackBuilder.requestId = requestId;
        ackBuilder.effectSessionId = effectSessionId;
        AckEvent ackEventPayload = new AckEvent(ackBuilder.requestId, ackBuilder.effectSessionId, (byte) 0);
        sendDataChannelEvent(header, gson.toJsonTree(ackEventPayload));

        // An empty list by default, so the loops in saveCurrentStatus do nothing when no icons are
        // stored.
        List<EffectIcon> effectIcons = Collections.emptyList();

        // Retrieving previous stored effect data
        EffectData latestEffectData = effectDataStore.getEffectData();

        // The store is read again here. Without stored data the icons stay empty, and
        // saveCurrentStatus changes and saves nothing.
        if (latestEffectData != null)
        {
            if (latestEffectData.getEffectIcons() != null)
            {
                effectIcons = latestEffectData.getEffectIcons();
            } else {
                log.e("No previous available EffectInfo found!");
            }
        }

        //Check for  Effect Status;
        CurrentStatusEvent.Status effectStatus = currentStatusPayload.status;
        // Gson yields null for a status name the enum cannot map; such an event is logged and
        // dropped after its acknowledgement has already gone out.
        if (effectStatus == null) {
            log.e("Unknown Status received" + effectStatus);
            return;
        }
        // Read once into a local, so a concurrent unregisterEventListener cannot null it between
        // the two callbacks.
        EffectsDataChannelEventListener listener = this.listener;
        switch (effectStatus) {
            case SUCCESS:
                // On success, an empty activeEffects list means nothing is active now, so it is
                // treated as a removal. Otherwise the first listed effect is treated as applied.
                if (currentStatusPayload.activeEffects.isEmpty()) {
                    // Remove effect applied on client side
                    saveCurrentStatus(effectIcons, currentStatusPayload, latestEffectData, false);
                    if (listener != null) {
                        listener.refreshEffectsMenu();
                        listener.onEffectRemovedViaDataChannel();
                    }

                } else {
                    // Apply effect on client side
                    saveCurrentStatus(effectIcons, currentStatusPayload, latestEffectData, true);
                    if (listener != null) {
                        listener.refreshEffectsMenu();
                        listener.onEffectAppliedViaDataChannel();
                    }
                }
                break;
            case FAILED:
                // A failure changes no stored state, so without a listener there is nothing to do.
                if (listener == null) {
                    break;
                }
                // After a failure, an empty activeEffects list means the apply did not take. A
                // non-empty list means the effect is still active, so the failed request was a
                // removal.
                if (currentStatusPayload.activeEffects.isEmpty()) {
                    listener.refreshEffectsMenu();
                    listener.onApplyEffectFailed();
                } else {
                    listener.refreshEffectsMenu();
                    listener.onRemoveEffectFailed();
                }
                break;
            default:
                log.e("Unknown Status received" + effectStatus);

        }

    }


    /**
     * Updates the icons' active flags in place. When previousEffectData is present it then saves a
     * new EffectData that keeps the report state token, session id and targets from it.
     */
    private void saveCurrentStatus(List<EffectIcon> effectIcons,
        CurrentStatusEvent currentStatusPayload,
        EffectData previousEffectData,
        boolean isApplied) {
        // Only icons whose id equals the first entry of activeEffects are switched on, and icons
        // already active keep their flag. For example, with icons [x, y] and activeEffects [y, z],
        // y is set active and z is not looked at.
        if (isApplied) {
            for (EffectIcon effectIcon : effectIcons) {
                if (effectIcon.getId().equals(currentStatusPayload.activeEffects.get(0))) {
                    effectIcon.setActive(true);
                }
            }
        } else {
            // Removal clears every active flag, whichever effect was removed.
            for (EffectIcon effectIcon : effectIcons) {
                if (effectIcon.isActive()) {
                    effectIcon.setActive(false);
                }
            }
        }

        // Without earlier data there is no token, session id or targets to carry over, so nothing
        // is saved and only the in-place flag changes remain.
        if (previousEffectData == null) {
            return;
        }
        // The icon list written here is the one changed above, and isApplied records whether this
        // status was an apply or a removal.
        EffectData currentEffectData = EffectData.builder()
            .reportStateToken(previousEffectData.getReportStateToken())
            .effectsSessionId(previousEffectData.getEffectsSessionId())
            .effectIcons(effectIcons)
            .targets(previousEffectData.getTargets())
            .isApplied(isApplied).build();
        effectDataStore.saveEffectData(currentEffectData);
    }
}
