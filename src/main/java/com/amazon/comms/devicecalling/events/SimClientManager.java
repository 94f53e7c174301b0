/*
 * Wraps the platform event, device-context and explicit-focus clients in one process-wide
 * instance, so senders such as HalloEventSender share the same connections. getInstance builds
 * that instance lazily under the class lock. Each client is created only when its service reports
 * itself available, and a missing client turns the matching call into a logged no-op that returns
 * false where a result is expected. Shutdown takes two calls in order: teardown releases and nulls
 * the clients, then reset clears the static reference so the next getInstance builds a new
 * instance.
 */
package com.amazon.comms.devicecalling.events;

import amazon.speech.simclient.context.ContextClient;
import amazon.speech.simclient.context.DeviceContextAddCallback;
import amazon.speech.simclient.context.DeviceContextAddResult;
import amazon.speech.simclient.event.EventClient;
import amazon.speech.simclient.event.EventMetadata;
import amazon.speech.simclient.event.EventResult;
import amazon.speech.simclient.event.EventStatusCallback;
import amazon.speech.simclient.focus.ExplicitFocusClient;
import amazon.speech.simclient.focus.FocusModificationCallback;
import amazon.speech.simclient.focus.FocusModificationResult;
import amazon.speech.simclient.focus.SystemVisualFocusResult;
import amazon.speech.simclient.focus.SystemVisualFocusResultCallback;

import android.content.Context;

import com.amazon.comms.log.CommsLogger;

import lombok.NonNull;

/**
 * This class is responsible for sending messages to the AVS SimClient API.
 *
 * It is a Singleton. The event, context and focus clients are created in the constructor when their
 * services are available.
 */
public class SimClientManager {

    private static final CommsLogger sLog = CommsLogger.getLogger(SimClientManager.class);

    /**
     * Guarded by the class lock in getInstance and reset; cleared by reset.
     */
    private static SimClientManager simClientManager = null;

    /**
     * Any of the three clients may stay null for the life of the instance if its service was not
     * available at construction, or after teardown.
     */
    private ContextClient contextClient;
    private EventClient eventClient;
    private ExplicitFocusClient explicitFocusClient;

    /**
     * Leaves all three clients null, so every call on such an instance only logs and returns false
     * or nothing.
     */
    SimClientManager() {
    }

    /**
     * A null context is rejected with IllegalArgumentException. Availability is checked once here,
     * so a service that becomes available later is not picked up until the instance is reset and
     * rebuilt.
     */
    private SimClientManager(@NonNull final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (EventClient.isEventServiceAvailable(context)) {
            eventClient = new EventClient(context);
        }

        if (ContextClient.isContextServiceAvailable(context)) {
            contextClient = new ContextClient(context);
        }

        if (ExplicitFocusClient.isFocusServiceAvailable(context)) {
            explicitFocusClient = new ExplicitFocusClient(context);
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument until reset is called.
     */
    public synchronized static SimClientManager getInstance(Context context) {
        if (simClientManager == null) {
            simClientManager = new SimClientManager(context);
        }
        return simClientManager;
    }

    /**
     * Tears down and clears all SimClient clients
     */
    void teardown() {
        if (eventClient != null) {
            eventClient.teardown();
            eventClient = null;
        }

        if (contextClient != null) {
            contextClient.teardown();
            contextClient = null;
        }

        if (explicitFocusClient != null) {
            explicitFocusClient.teardown();
            explicitFocusClient = null;
        }
    }

    /**
     * Does not tear anything down itself, so the clients of the old instance must already have
     * been released through teardown.
     */
    public synchronized static void reset() {
        simClientManager = null;
    }

    /**
     * Delivery is asynchronous and the outcome is only logged here, so callers of this overload
     * never learn of a failure.
     */
    public void sendEvent(String namespace, String eventName, String payload) {
        if (eventClient != null) {
            EventMetadata eventMetadata = new EventMetadata(namespace, eventName);

            EventStatusCallback eventStatusCallback = new EventStatusCallback() {
                @Override
                public void onResult(EventResult eventResult) {
                    if (eventResult == EventResult.SUCCESS) {
                        sLog.d(String.format("Message posted successfully"));
                    } else {
                        sLog.e(String.format("Event sending failed: description:%s", eventResult.toString()));
                    }
                }
            };

            eventClient.sendEvent(eventMetadata, payload, eventStatusCallback);
        } else {
            sLog.e("Dropping event as there is no EventClient. Payload dropped: " +
                    HalloEventSender.stripJsonContents(payload));
        }
    }

    /**
     * The caller's callback receives the result, which is how HalloEventSender.ReportedEvent
     * learns of failed deliveries.
     */
    public void sendEvent(String namespace, String eventName, String payload, EventStatusCallback eventStatusCallback) {
        if (eventClient != null) {
            EventMetadata eventMetadata = new EventMetadata(namespace, eventName);
            eventClient.sendEvent(eventMetadata, payload, eventStatusCallback);
        } else {
            sLog.e("Dropping event as there is no EventClient. Payload dropped: " +
                    HalloEventSender.stripJsonContents(payload));
        }
    }

    /**
     * Returns the context client's own result, or false without sending anything when there is no
     * context client. The later asynchronous outcome is only logged.
     */
    public boolean addDeviceContext(String namespace, String name, String payload, boolean persist) {
        if (contextClient != null) {
            DeviceContextAddCallback contextAddCallback = new DeviceContextAddCallback() {
                @Override
                public void onFinished(DeviceContextAddResult operationResult) {
                    if (operationResult == DeviceContextAddResult.SUCCESS) {
                        sLog.i("DeviceContext added successfully");
                    } else {
                        sLog.e("Failed adding DeviceContext, reason: " + operationResult.toString());
                    }
                }
            };
            return contextClient.addDeviceContext(namespace, name, payload, persist, contextAddCallback);
        } else {
            sLog.e("Dropping request to add device context as there is no ContextClient");
            return false;
        }
    }

    /**
     * The boolean is the client's immediate answer; the final result arrives later in the
     * callback, which only logs it.
     */
    public boolean acquireFocus(String namespace, int channel) {
        if (explicitFocusClient != null) {
            FocusModificationCallback focusModificationCallback = new FocusModificationCallback() {
                @Override
                public void onFinished(FocusModificationResult operationResult) {
                    if (operationResult == FocusModificationResult.SUCCESS) {
                        sLog.i("Focus acquired successfully");
                    } else {
                        sLog.e("Failed acquiring focus, reason: " + operationResult.toString());
                    }
                }
            };
            return explicitFocusClient.acquireFocus(namespace, channel, focusModificationCallback);
        } else {
            sLog.e("Dropping request to acquire focus as there is no ExplicitFocusClient");
            return false;
        }
    }

    /**
     * Same pattern as acquireFocus; false means there was no focus client or the client refused
     * the request.
     */
    public boolean releaseFocus(String namespace, int channel) {
        if (explicitFocusClient != null) {
            FocusModificationCallback focusModificationCallback = new FocusModificationCallback() {
                @Override
                public void onFinished(FocusModificationResult operationResult) {
                    if (operationResult == FocusModificationResult.SUCCESS) {
                        sLog.i("Focus released successfully");
                    } else {
                        sLog.e("Failed releasing focus, reason: " + operationResult.toString());
                    }
                }
            };
            return explicitFocusClient.releaseFocus(namespace, channel, focusModificationCallback);
        } else {
            sLog.e("Dropping request to release focus as there is no ExplicitFocusClient");
            return false;
        }
    }

    /**
     * Acquire and release of system visual focus both pass 2005, so they refer to the same value.
     * No result is returned; success or failure is only logged.
     */
    public void acquireVisualFocus(String namespace) {
        if (explicitFocusClient != null) {
            SystemVisualFocusResultCallback callback = new SystemVisualFocusResultCallback() {
                @Override
                public void onFinished(SystemVisualFocusResult result) {
                    if (result.isSuccess()) {
                        sLog.i("Focus acquired successfully");
                    } else {
                        sLog.e("Failed acquiring focus, reason: " + result.toString());
                    }
                }
            };
            explicitFocusClient.acquireSystemVisualFocus(namespace, 2005, callback);
        } else {
            sLog.e("Dropping request to acquire focus as there is no ExplicitFocusClient");
        }
    }

    /**
     * Mirrors acquireVisualFocus with the same fixed value, and its log messages match those of
     * the focus-release path.
     */
    public void releaseVisualFocus(String namespace) {
        if (explicitFocusClient != null) {
            SystemVisualFocusResultCallback callback = new SystemVisualFocusResultCallback() {
                @Override
                public void onFinished(SystemVisualFocusResult result) {
                    if (result.isSuccess()) {
                        sLog.i("Focus released successfully");
                    } else {
                        sLog.e("Failed releasing focus, reason: " + result.toString());
                    }
                }
            };
            explicitFocusClient.releaseSystemVisualFocus(namespace, 2005, callback);
        } else {
            sLog.e("Dropping request to release focus as there is no ExplicitFocusClient");
        }
    }
}
