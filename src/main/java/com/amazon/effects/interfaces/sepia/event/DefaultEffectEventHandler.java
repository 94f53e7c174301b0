/*
 * Sends apply and remove requests for an effect through a process-wide singleton. Each request
 * reads the current effect data from the shared data store, asks the shared metadata queue to drop
 * stale entries, records a new timestamp, and sends a request-effect-change event with one
 * parameter built from the given key. The single registered listener, if present, is then told
 * whether the event was sent. The result is false when no effect data is stored or the effect id
 * is null.
 */
package com.amazon.effects.interfaces.sepia.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.EffectDataStore;
import com.amazon.effects.interfaces.sepia.EffectHandlerFactory;
import com.amazon.effects.interfaces.sepia.constants.EffectsConstants;
import com.amazon.effects.interfaces.sepia.directive.EffectParameter;
import com.amazon.effects.interfaces.sepia.enums.Action;
import com.amazon.effects.interfaces.sepia.model.EffectData;
import com.amazon.effects.interfaces.sepia.model.EventMetadataQueue;

import java.util.ArrayList;
import java.util.List;

public class DefaultEffectEventHandler implements EffectEventHandler {
    private static final CommsLogger sLog  = CommsLogger.getLogger(DefaultEffectEventHandler.class);
    private final Context context;
    private final EffectsEventHandler effectsEventHandler;
    private final EffectDataStore effectDataStore;
    private final EventMetadataQueue eventMetadataQueue;

    private static DefaultEffectEventHandler effectEventHandlerInstance = null;
    /**
     * Holds at most one listener; registering replaces the previous one and unregistering sets it
     * to null.
     */
    EffectEventListener listener;

    /**
     * Used by getInstance; the data store and metadata queue come from EffectHandlerFactory, so
     * this handler shares them with other users of that factory.
     */
    private DefaultEffectEventHandler(@NonNull Context context) {
        this.context = context;
        this.effectsEventHandler = new EffectsEventHandler(new GsonPayloadFactory(new GsonFactory().newGson()),
                new MultimodalEffectsEventDispatcher(context));
        this.effectDataStore = EffectHandlerFactory.getEffectDataStore();
        this.eventMetadataQueue = EffectHandlerFactory.getEventMetadataQueue();
    }

    /**
     * Lets tests inject all collaborators instead of building them from the context.
     */
    @VisibleForTesting
    DefaultEffectEventHandler(@NonNull Context context,
                                     @NonNull EffectsEventHandler effectsEventHandler,
                                     @NonNull EffectDataStore effectDataStore,
                                     @NonNull EventMetadataQueue eventMetadataQueue) {
        this.context = context;
        this.effectsEventHandler = effectsEventHandler;
        this.effectDataStore = effectDataStore;
        this.eventMetadataQueue = eventMetadataQueue;
    }

    /**
     * Created lazily on the first call; later calls ignore their context argument and return the
     * first instance, which keeps the context it was built with.
     */
    public static EffectEventHandler getInstance(@NonNull Context context) {
        if (effectEventHandlerInstance == null) {
            effectEventHandlerInstance = new DefaultEffectEventHandler(context);
        }
        return effectEventHandlerInstance;
    }

    @Override
    public void applyEffect(@NonNull String key, @NonNull String effectId) {
        sLog.d("Applying effect with parameters: " + key);
        // sent means only that the event was passed to the dispatcher; sendRequestEffectChange
        // returns nothing that reports delivery.
        boolean sent = sendEffectsEvent(new Action(Action.UserAction.APPLY), key, effectId);
        if (listener != null) {
            listener.onEffectApplied(sent);
        }

    }

    @Override
    public void removeEffect(@NonNull String key, @NonNull String effectId) {
        sLog.d("Removing effect");
        boolean sent = sendEffectsEvent(new Action(Action.UserAction.REMOVE), key, effectId);
        if (listener != null) {
            listener.onEffectRemoved(sent);
        }
    }

    @Override
    public void registerEventListener(@NonNull EffectEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void unregisterEventListener() {
        this.listener = null;
    }

    /**
     * Returns true only when effect data exists and effectId is non-null; otherwise it logs and
     * returns false without touching the queue or sending anything.
     */
    private boolean sendEffectsEvent(Action action, String key, String effectId) {
        EffectData effectData = effectDataStore.getEffectData();
        if(effectData != null) {
            if (effectId != null) {
                List<EffectParameter> parameterList = new ArrayList<>();
                // The key becomes the value of a single parameter of the fixed parameter type; for
                // example, key "k" yields one parameter with that type and value "k".
                EffectParameter parameter = EffectParameter.builder()
                        .type(EffectsConstants.EFFECT_PARAMETER_TYPE)
                        .value(key).build();
                parameterList.add(parameter);
                if (eventMetadataQueue != null) {
                    // A queueSize of 0 sets no minimum size, so stale-entry removal may empty the
                    // queue; the new entry is added afterwards and cannot be removed by this call.
                    eventMetadataQueue.removeStaleEvent(0);
                    eventMetadataQueue.add(EventMetadata.builder().timestamp(System.currentTimeMillis()).build());
                }
                // Targets, session id and token come from the stored effect data, not from the
                // caller.
                effectsEventHandler.sendRequestEffectChange(effectId,
                        parameterList,
                        action,
                        effectData.getTargets(),
                        effectData.getEffectsSessionId(),
                        effectData.getReportStateToken());
                return true;
            }
            sLog.e("Attempted to send Effect event with null effectId");
        } else {
            sLog.e("No Effect Data found!");
        }
        return false;
    }
}
