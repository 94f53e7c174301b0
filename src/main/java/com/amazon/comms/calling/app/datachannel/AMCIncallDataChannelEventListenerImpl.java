/*
 * Listens to a call's data channel and turns in-call application messages into AMCDataChannelEvent
 * objects. Each payload is decoded as UTF-8 JSON with Gson and must carry a header in the in-call
 * capability namespace. The header instance then routes the event to the story-time presenter or
 * the effects presenter. The constructor registers with the call, and
 * unregisterDataChannelListener removes the listener, so the two calls bracket the period in which
 * events are delivered.
 */
package com.amazon.comms.calling.app.datachannel;

import android.support.annotation.NonNull;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.effects.EffectsMenuPresenterContract;
import com.amazon.comms.calling.app.experiences.storytime.contracts.StoryTimeButtonPresenterContract;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DataChannelDTO;
import com.amazon.comms.calling.service.DataChannelEvent;
import com.amazon.comms.calling.service.DataChannelEventListener;
import com.amazon.comms.devicecalling.util.DataChannelLabel;
import com.amazon.comms.log.CommsLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;

public class AMCIncallDataChannelEventListenerImpl implements DataChannelEventListener {

    private static CommsLogger log = CommsLogger.getLogger(AMCIncallDataChannelEventListenerImpl.class);

    private Call call;
    private StoryTimeButtonPresenterContract storyTimeButtonPresenterContract;
    private EffectsMenuPresenterContract effectsMenuPresenterContract;

    /**
     * Data channel listener for ARC and story time events
     *
     * @param call The call used for unregistration, etc.
     */
    public AMCIncallDataChannelEventListenerImpl(@NonNull final Call call,
                                                 @NonNull final StoryTimeButtonPresenterContract storyTimeButtonPresenterContract,
                                                 @NonNull final EffectsMenuPresenterContract effectsMenuPresenterContract) {
        // Injection runs before the fields are assigned and before registration, so injected
        // members are ready when the first message arrives.
        CallingSingleton.getInstance().callingComponent.inject(this);
        this.call = call;
        this.storyTimeButtonPresenterContract = storyTimeButtonPresenterContract;
        this.effectsMenuPresenterContract = effectsMenuPresenterContract;

        // From here on the call may deliver messages, so both presenters must already be assigned.
        this.call.registerDataChannelEventListener(this);
    }

    /**
     * Unregisters this listener from the call's data channel events.
     */
    public final void unregisterDataChannelListener() {
        call.unregisterDataChannelEventListener(this);
    }

    @Override
    public void onMessageReceived(Call call, DataChannelEvent event) {
        // The params map carries the channel label under "label"; only the in-call application
        // label gets parsed, and every other label is logged and dropped.
        String label = (String) event.getParams().get("label");

        log.d("DataChannel event received with label: " + label);

        if (DataChannelLabel.IN_CALL_APPLICATION.getName().equals(label)) {
            DataChannelDTO data = (DataChannelDTO) event.getParams().get("data");
            if (data != null) {
                String jsonString = new String(data.getData(), StandardCharsets.UTF_8);
                AMCDataChannelEvent eventObject;

                // The Gson version is set from PayloadVersion.LATEST, which is 1.0.
                Gson gson = new GsonBuilder().setVersion(AMCDataChannelHeader.PayloadVersion.LATEST.value)
                        .create();

                try {
                    // A malformed payload is logged and ignored, and Gson returns null for empty
                    // input, which the next check rejects.
                    eventObject = gson.fromJson(jsonString, AMCDataChannelEvent.class);
                } catch (JsonSyntaxException e) {
                    log.d("Parsing of DataChannel event failed  with label: " + label + "\nexception: " + e.getMessage());
                    return;
                }

                // Rejects a null event, a missing header, or a namespace that is absent or
                // unrecognised, since each of these leaves namespace not equal to
                // IN_CALL_CAPABILITY.
                if (eventObject == null || eventObject.header == null
                        || eventObject.header.namespace != AMCDataChannelHeader.Namespace.IN_CALL_CAPABILITY) {
                    log.d("Wrong namespace for DataChannel event with label: " + label);
                    return;
                }

                // String.valueOf turns a null instance into "null", so the switch avoids a
                // NullPointerException and falls to the default branch. For example, a header
                // without an instance is logged as an unknown application.
                switch (String.valueOf(eventObject.header.instance)) {
                    case "StoryTime":
                        storyTimeButtonPresenterContract.onDataChannelEventReceived(eventObject);
                        break;
                    case "Sepia":
                        effectsMenuPresenterContract.onDataChannelEventReceived(eventObject);
                        break;
                    default:
                        log.i("Data Channel message received for unknown application");
                }
            } else {
                log.d("Null data received for DataChannel event with label: " + label);
            }
        } else {
            log.d("Unknown DataChannel event with label: " + label);
        }

    }

    /**
     * State changes and buffered-amount changes are ignored; only message content is acted on.
     */
    @Override
    public void onStateChange(Call call, DataChannelEvent event) {

    }

    @Override
    public void onBufferedAmountChange(Call call, DataChannelEvent event) {

    }
}
