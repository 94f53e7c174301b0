/*
 * Each of the three send methods fills one event model through its builder, serializes it to JSON
 * with the shared payload factory, and passes the text to the dispatcher under the effects
 * namespace with a name for that kind of event. Nothing is returned and no exceptions are caught,
 * so failures in serialization or dispatch reach the caller.
 */
package com.amazon.effects.interfaces.sepia.event;

import android.support.annotation.NonNull;

import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.constants.EffectsConstants;
import com.amazon.effects.interfaces.sepia.directive.EffectParameter;
import com.amazon.effects.interfaces.sepia.directive.EffectsDirectiveHandler;
import com.amazon.effects.interfaces.sepia.enums.Action;

import java.util.List;

/**
 * The EffectsEventHandler builds the payloads of the Effects events and sends
 * them through the event dispatcher.
 */
public class EffectsEventHandler {
    private static final CommsLogger LOG = CommsLogger.getLogger(EffectsDirectiveHandler.class);

    /**
     * Held through the dispatcher interface, although the constructor accepts only the multimodal
     * implementation.
     */
    private EffectsEventDispatcher effectsEventDispatcher;
    private GsonPayloadFactory payloadFactory;

    public EffectsEventHandler(@NonNull final GsonPayloadFactory payloadFactory, @NonNull final MultimodalEffectsEventDispatcher effectsEventDispatcher) {
        this.payloadFactory = payloadFactory;
        this.effectsEventDispatcher = effectsEventDispatcher;
    }


    /**
     * Send a State Receipt Event.
     *
     * @param reportStateToken the token received from the associated Report State Directive
     * @param effectsSessionId the ID of this current effects session
     */
    public void sendStateReceiptEvent(@NonNull String reportStateToken, @NonNull String effectsSessionId) {
        LOG.e("Sending StateReceipt Event for ReportState Token: " + reportStateToken);
        StateReceiptEvent stateReceiptEvent = new StateReceiptEvent.StateReceiptEventBuilder()
                .reportStateToken(reportStateToken)
                .effectsSessionId(effectsSessionId)
                .build();
        // The JSON is produced when getPayload() is called, right before dispatch.
        String stateReceiptEventPayload = payloadFactory.create(stateReceiptEvent).getPayload();
        effectsEventDispatcher.sendEvent(EffectsConstants.EFFECTS_NAMESPACE, EffectsConstants.STATE_RECEIPT, stateReceiptEventPayload);
    }

    /**
     * Sends a request-GUI-change event whose payload holds the effects session id and the GUI
     * action string, such as ENTER_GUI or EXIT_GUI.
     */
    public void sendRequestGuiChange(@NonNull String guiAction, @NonNull String effectsSessionId, @NonNull String reportStateToken) {
        LOG.e("Sending RequestGuiChange Event for ReportState Token: " + reportStateToken);
        RequestGuiChangeEvent requestGUIChangeEvent = new RequestGuiChangeEvent.RequestGuiChangeEventBuilder()
                .effectsSessionId(effectsSessionId)
                .guiAction(guiAction)
                .build();
        String requestGUIChangeEventPayload = payloadFactory.create(requestGUIChangeEvent).getPayload();
        effectsEventDispatcher.sendEvent(EffectsConstants.EFFECTS_NAMESPACE, EffectsConstants.REQUEST_GUI_CHANGE, requestGUIChangeEventPayload);
    }

    /**
     * action must be non-null because it is reduced to its string, so new Action(APPLY) becomes
     * "APPLY"; the event holds the session id, effect id, parameter list and that action string.
     */
    public void sendRequestEffectChange(String effectId,  List<EffectParameter> parameterList, Action action, List<String> targets, @NonNull String effectsSessionId, @NonNull String reportStateToken) {
        LOG.d("Sending RequestEffectChange Event for ReportState Token: " + reportStateToken);
        RequestEffectChangeEvent requestEffectChangeEvent = new RequestEffectChangeEvent.RequestEffectChangeEventBuilder()
                .effectsSessionId(effectsSessionId)
                .effectId(effectId)
                .parameters(parameterList)
                .action(action.getActionType())
                .build();
        String requestEffectChangeEventPayload = payloadFactory.create(requestEffectChangeEvent).getPayload();
        effectsEventDispatcher.sendEvent(EffectsConstants.EFFECTS_NAMESPACE, EffectsConstants.REQUEST_EFFECT_CHANGE, requestEffectChangeEventPayload);
    }
}
