package com.amazon.comms.devicecalling.receiver;

import amazon.speech.simclient.directive.Directive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.calling.service.DeviceCallingServiceResolver;
import com.amazon.comms.devicecalling.util.DirectiveIntentWrapper;
import com.amazon.comms.instrumentation.Clocks;
import com.amazon.comms.instrumentation.ClocksImpl;
import com.amazon.comms.log.CommsLogger;

/**
 * Broadcast receiver for process started on Directive reception from Alexa Cloud
 *
 * This receiver replays the same intent to a running instance of Calling service
 * with the addition of a timestamp for the received directive
 */
public class DeviceCallingServiceBroadcastReceiver extends BroadcastReceiver {
    private static final CommsLogger sLog = CommsLogger.getLogger(DeviceCallingServiceBroadcastReceiver.class);
    private static final Clocks sClocks = new ClocksImpl();

    /**
     * DirectiveIntentWrapper extracting the directive from the intent
     */
    private static DirectiveIntentWrapper sDirectiveIntentWrapper = new DirectiveIntentWrapper();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        sLog.d(String.format("Received broadcast intent for action: %s",
                                    intent.getAction()));

        // Get timestamp as close to reception of directive as possible
        long timeStamp = sClocks.getCurrentTimeMillis();

        Directive directive = sDirectiveIntentWrapper.fromIntent(intent);
        // Intents without a directive, or with a missing namespace, name or payload, are dropped
        // with only an error log, and no service is started.
        if (directive == null) {
            sLog.e("Broadcast Receiver received intent with no directive present, Skipping.");
            return;
        }

        String namespace = directive.getNamespace();
        String name = directive.getName();
        String payloadString  = directive.getPayload();
        if (namespace == null || name == null || payloadString == null) {
            sLog.e("Intent does not contain the required data.");
            return;
        }

        sLog.ds(String.format("Namespace: %s, name: %s, payload: %s", namespace, name, payloadString));

        // The clone keeps the original action and extras, and setClass makes it explicit to
        // whichever implementation the resolver picks. The extra carries the value from
        // getCurrentTimeMillis taken on arrival.
        final Intent deviceCallingServiceIntent = (Intent)intent.clone();
        deviceCallingServiceIntent.setClass(context, DeviceCallingServiceResolver.getCallingServiceImplementation(context));
        deviceCallingServiceIntent.putExtra("com.amazon.comms.devicecalling.instrumentation.TIMESTAMP", timeStamp);

        context.startService(deviceCallingServiceIntent);
    }

    /**
     * This replaces the static wrapper, so it affects every instance of this receiver until set
     * again.
     */
    @VisibleForTesting
    static void setDirectiveIntentWrapper(DirectiveIntentWrapper directiveIntentWrapper) {
        sDirectiveIntentWrapper = directiveIntentWrapper;
    }
}
