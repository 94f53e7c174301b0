/*
 * Sends Scribe apply and remove requests using the effect id, targets, session id and token last
 * stored in the shared Scribe data store. Each request wraps the caller's text as the single
 * effect parameter and adds a timestamped event to the shared Scribe queue, which the directive
 * handler polls as ReportState directives arrive. It then dispatches through an
 * EffectsEventHandler. The registered listener learns whether the request was sent, which is false
 * only when no Scribe data is stored.
 */
package com.amazon.effects.interfaces.sepia.scribe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.constants.EffectsConstants;
import com.amazon.effects.interfaces.sepia.directive.EffectParameter;
import com.amazon.effects.interfaces.sepia.enums.Action;
import com.amazon.effects.interfaces.sepia.event.EffectsEventHandler;
import com.amazon.effects.interfaces.sepia.event.GsonFactory;
import com.amazon.effects.interfaces.sepia.event.GsonPayloadFactory;
import com.amazon.effects.interfaces.sepia.event.MultimodalEffectsEventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Scribe specific implementation of {@link ScribeEventHandler}
 */
public class DefaultScribeEventHandler implements ScribeEventHandler {
    private static final CommsLogger sLog = CommsLogger.getLogger(DefaultScribeEventHandler.class);
    private final Context context;
    private final EffectsEventHandler effectsEventHandler;
    private final ScribeEffectDataStore scribeEffectDataStore;
    private final ScribeQueue scribeQueue;
    private static ScribeEventHandler scribeEventHandlerInstance;
    /**
     * Package-private, unlike the other fields; only one listener is held, and registering
     * replaces it.
     */
    ScribeEffectEventListener listener;

    private DefaultScribeEventHandler(@NonNull final Context context) {
        this.context = context;
        // Payloads are serialized with Gson and sent through the multimodal dispatcher bound to
        // the given context.
        this.effectsEventHandler = new EffectsEventHandler(new GsonPayloadFactory(new GsonFactory().newGson()),
                new MultimodalEffectsEventDispatcher(context));
        this.scribeEffectDataStore = ScribeEffectHandlerFactory.getScribeEffectDataStore();
        this.scribeQueue = ScribeEventQueue.getInstance();
    }

    public static ScribeEventHandler getInstance(@NonNull final Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (scribeEventHandlerInstance == null) {
            scribeEventHandlerInstance = new DefaultScribeEventHandler(context);
        }
        return scribeEventHandlerInstance;
    }

    /**
     * For testing purpose
     */
    @VisibleForTesting
    DefaultScribeEventHandler( Context context,  EffectsEventHandler effectsEventHandler, ScribeEffectDataStore scribeEffectDataStore, ScribeQueue scribeQueue) {
        this.context = context;
        this.effectsEventHandler = effectsEventHandler;
        this.scribeEffectDataStore = scribeEffectDataStore;
        this.scribeQueue = scribeQueue;
    }
    @Override
    public void applyScribeEffect(@NonNull String textMessage) {
        sLog.d("Caption: Applying Scribe effect with parameters: " + textMessage);
        // True means the event was handed to the dispatcher, not that it was accepted; the
        // listener is told either way.
        boolean message = sendEffectsEvent(context, new Action("APPLY"), textMessage);
        if (listener != null) {
            listener.onScribeEffectApplied(message);
        }
    }

    @Override
    public void removeScribeEffect(@NonNull String textMessage) {
        sLog.d("Caption: Removing Scribe effect");
        boolean message = sendEffectsEvent(context, new Action("REMOVE"), textMessage);
        if (listener != null) {
            listener.onScribeEffectRemoved(message);
        }
    }

    @Override
    public void registerScribeEventListener(@NonNull ScribeEffectEventListener scribeEffectEventListener) {
        listener = scribeEffectEventListener;
    }

    @Override
    public void unregisterScribeEventListener() {
        listener = null;
    }

    private boolean sendEffectsEvent(Context context, Action action, String textMessage) {
        ScribeEffectData scribeEffectData = scribeEffectDataStore.getScribeEffectData();
        // No data is stored before an init directive or after a delete on unregister or
        // unavailability; in those cases nothing is queued or sent.
        if (scribeEffectData == null) {
            sLog.e("No Scribe Data found!");
            return false;
        }
        List<EffectParameter> effectParameterList = new ArrayList<>();
        EffectParameter textParameter = EffectParameter.builder()
                .type(EffectsConstants.SCRIBE_EFFECT_PARAMETER_TYPE)
                .value(textMessage)
                .build();
        effectParameterList.add(textParameter);
        // The queue entry is added before dispatch, so any ReportState processed after this call
        // counts it. With one entry already pending this makes two, and the next directive is
        // skipped.
        if(scribeQueue!=null) {
            ScribeEvent event = ScribeEvent.builder()
                    .timestamp(System.currentTimeMillis())
                    .build();
            scribeQueue.add(event);
        }
        // Targets are null when the data came from an init directive or from a status directive
        // that did not report the effect as applied.
        effectsEventHandler.sendRequestEffectChange(scribeEffectData.getEffectId(),
                effectParameterList,
                action,
                scribeEffectData.getTargets(),
                scribeEffectData.getEffectsSessionId(),
                scribeEffectData.getReportStateToken());
        return true;
    }
}
