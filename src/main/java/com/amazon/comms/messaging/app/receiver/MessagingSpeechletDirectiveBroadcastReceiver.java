/*
 * Handles directive broadcasts. It checks that the intent carries the string extras namespace,
 * name and payload, then logs them. Only for the DeviceMessaging namespace with the
 * compose-message action does it open ComposeMessagingActivity in a new task, passing the payload
 * string through unchanged. Any other combination is ignored after logging.
 */
package com.amazon.comms.messaging.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.messaging.app.ComposeMessagingActivity;

public class MessagingSpeechletDirectiveBroadcastReceiver extends BroadcastReceiver {

    private final CommsLogger log = CommsLogger.getLogger(MessagingSpeechletDirectiveBroadcastReceiver.class);

    /**
     * Receives broadcast intents sent from the Alexa Messaging Speechlet for directives that touch UI and starts the
     * matching activity.
     */
    public MessagingSpeechletDirectiveBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            log.e("Broadcast Receiver received intent with no extra data present, Skipping.");
            return;
        }

        final Bundle bundle = intent.getExtras();

        // Each of the three extras must be present as a string, and a missing one ends handling,
        // so the activity never gets a null payload.
        if (bundle.getString("namespace") == null || bundle.getString("name") == null || bundle.getString("payload") == null) {
            log.e("Intent does not contain the required data.");
            return;
        }

        final String namespace = bundle.getString("namespace");
        final String name = bundle.getString("name");
        final String payload = bundle.getString("payload");

        log.d(String.format("Namespace: %s, name: %s, payload: %s", namespace, name, payload));

        // Dispatch uses the namespace extra plus the intent action, while the name extra is only
        // logged.
        if ("DeviceMessaging".equals(namespace)
                && "com.amazon.speech.DeviceMessaging_ComposeMessage".equals(intent.getAction())) {
            // start text message compose activity
            final Intent messageComposeIntent = new Intent(context, ComposeMessagingActivity.class);
            messageComposeIntent.putExtra("payload", payload);
            // Start this as a new task
            messageComposeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A receiver's context is not an activity, so startActivity needs the new-task flag
            // set just above.
            context.startActivity(messageComposeIntent);
        }
    }

}
