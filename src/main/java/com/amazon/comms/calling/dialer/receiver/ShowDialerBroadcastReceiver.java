/*
 * Receives broadcast intents and extracts a Simclient Directive from each. When the directive's
 * namespace is Communications and its name is ShowDialer, it launches the dialer through a
 * deep-link ACTION_VIEW intent. Intents with no directive, or with any other namespace or name,
 * are only logged and start nothing.
 */
package com.amazon.comms.calling.dialer.receiver;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.comms.log.CommsLogger;

/**
 * Broadcast receiver of {@link Intent}s from Simclient with a
 * {@link Directive} for {@value #NAMESPACE} {@value #DIRECTIVE_NAME}.
 *
 * Start Dialer activity when this broadcast is received from Alexa
 */
public class ShowDialerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Logger Instance
     */
    private final static CommsLogger sLog =
            CommsLogger.getLogger(ShowDialerBroadcastReceiver.class);

    /**
     * The Alexa Dialer Skill directive namespace
     */
    private static final String NAMESPACE = "Communications";
    /**
     * The Alexa Dialer Skill directive "ShowDialer"
     */
    private static final String DIRECTIVE_NAME = "ShowDialer";

    @Override public void onReceive(Context context, Intent intent) {
        sLog.d(String.format("Received broadcast intent for action: %s", intent.getAction()));
        // A null result means the intent carried no directive, so the receiver logs and returns
        // early.
        Directive directive = DirectiveIntent.fromIntent(intent);
        if (directive == null) {
            sLog.e("Broadcast Receiver received intent with no directive present, Skipping.");
            return;
        }
        String namespace = directive.getNamespace();
        String name = directive.getName();
        String payload = directive.getPayload();
        // Both values must match their constants exactly and case-sensitively. A null or differing
        // namespace or name falls through to the error log in the else branch.
        if ((namespace != null) && (name != null) && NAMESPACE.equals(namespace) &&
            DIRECTIVE_NAME.equals(name)) {
            sLog.ds(String.format("Namespace: %s, name: %s, payload: %s", namespace, name, payload));
            /*
             * build the uri for starting dialer activity from Alexa
             * com.amazon.comms.calling://dialer?commsid=""
             */
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("com.amazon.comms.calling")
                   .authority("dialer")
                   .appendQueryParameter("commsid", "");
            Uri url = builder.build();

            sLog.ds(String.format("Start dialer activity using deep link: <%s>", url.toString()));
            Intent startDialer = new Intent().setAction(Intent.ACTION_VIEW)
                                             .addCategory(Intent.CATEGORY_DEFAULT);
            startDialer.setData(url);
            // A BroadcastReceiver's context is not an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
            startDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startDialer);
        } else {
            sLog.e(String.format("Intent has Missing/Invalid Namesapce <%s> and/or Directive <%s>",
                                 namespace, name));
        }
    }
}
