/*
 * Sends a request to enter the GUI for effects, using the session id and report-state token stored
 * in shared preferences. Each call builds a fresh preference reader and a fresh event handler
 * whose payloads are serialized with Gson and sent through the multimodal dispatcher, so nothing
 * is kept between calls.
 */
package com.amazon.effects.interfaces.sepia.receiver;

import android.content.Context;

import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.event.EffectsEventHandler;
import com.amazon.effects.interfaces.sepia.event.GsonFactory;
import com.amazon.effects.interfaces.sepia.event.GsonPayloadFactory;
import com.amazon.effects.interfaces.sepia.event.MultimodalEffectsEventDispatcher;
import com.amazon.effects.interfaces.sepia.viewdata.SharedPreferenceViewDataManager;

public class EffectsInitiationManager {
    private static final CommsLogger sLog = CommsLogger.getLogger(EffectsInitiationManager.class);

    public void initiateEffects(Context context) {
        sLog.d(String.format("Received intent to initiate Sepia effects"));
        SharedPreferenceViewDataManager sharedPreferenceViewDataManager = new SharedPreferenceViewDataManager(context);
        EffectsEventHandler effectsEventHandler = new EffectsEventHandler(new GsonPayloadFactory(new GsonFactory().newGson()), new MultimodalEffectsEventDispatcher(context));
        // The session id and token are whatever the preferences hold at call time, and they are
        // passed on as read with no check for absence.
        effectsEventHandler.sendRequestGuiChange("ENTER_GUI", sharedPreferenceViewDataManager.getEffectsSessionId(), sharedPreferenceViewDataManager.getReportStateToken());

    }
}
