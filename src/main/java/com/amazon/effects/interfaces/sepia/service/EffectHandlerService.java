/*
 * Receives directive intents on the IntentService worker thread, unpacks the directive and hands
 * its payload to a fresh EffectsDirectiveHandler as report-state data. An intent without a
 * directive, or with a null namespace, name or payload, is logged and dropped. Namespace and name
 * are only checked and logged; they do not choose which handler call is made.
 */
package com.amazon.effects.interfaces.sepia.service;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.directive.EffectsDirectiveHandler;

/** EffectHandlerService is an IntentService that passes the payload of a received directive
 *  to the EffectsDirectiveHandler */
public class EffectHandlerService extends IntentService {
    private static final CommsLogger sLog = CommsLogger.getLogger(EffectHandlerService.class);

    public EffectHandlerService() {
        super("EffectHandlerService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        sLog.d(String.format("Received intent for action: %s", intent.getAction()));

        final Context context = this.getApplicationContext();
        final Directive directive = DirectiveIntent.fromIntent(intent);

        if(directive == null) {
            sLog.e("Broadcast Receiver received intent with no directive present, Skipping.");
            return;
        }
        final String namespace = directive.getNamespace();
        final String name = directive.getName();
        final String payload = directive.getPayload();
        if (namespace == null || name == null || payload == null) {
            sLog.e("Intent does not contain the required data.");
            return;
        }
        sLog.d(String.format("Namespace: %s, name: %s, payload: %s", namespace, name, payload));
        // A new handler is built for each intent with the application context rather than the
        // service, which IntentService stops once its queue is empty.
        new EffectsDirectiveHandler(context).handleReportState(payload);
    }
}
