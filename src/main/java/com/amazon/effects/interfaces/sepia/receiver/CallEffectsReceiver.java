/*
 * Turns an incoming broadcast that carries a directive into a start request for
 * EffectHandlerService. Every extra from the broadcast is copied over, so the service sees the
 * same directive payload under a fixed report-state action. Broadcasts without a parsable
 * directive are logged and dropped.
 */
package com.amazon.effects.interfaces.sepia.receiver;

import amazon.speech.simclient.directive.DirectiveIntent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.service.EffectHandlerService;

public class CallEffectsReceiver extends BroadcastReceiver {
    private static final CommsLogger sLog = CommsLogger.getLogger(CallEffectsReceiver.class);

    @SuppressWarnings("checkstyle:RedundantModifier")
    @Override
    public void onReceive(Context context, Intent intent) {
        sLog.d(String.format("Received broadcast intent for action: %s", intent.getAction()));

        // fromIntent yields null when the intent holds no directive, and that case returns early
        // so the service is never started for it.
        DirectiveIntent directiveIntent = DirectiveIntent.fromIntent(intent);

        if(directiveIntent == null){
            sLog.e("Broadcast Receiver received intent with no directive present, Skipping.");
            return;
        }

        // The explicit component sends the intent straight to EffectHandlerService, and the action
        // string is what the service receives as the intent's action.
        Intent serviceIntent = new Intent(context, EffectHandlerService.class);
        serviceIntent.setAction("com.amazon.speech.Augmentation.Effects.HandleReportState");
        serviceIntent.putExtras(intent.getExtras());
        context.startService(serviceIntent);
    }

}
