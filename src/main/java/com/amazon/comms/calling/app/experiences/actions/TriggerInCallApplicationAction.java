/*
 * Asks the ACMS client to trigger one action for a participant in a call, off the main thread, and
 * maps the reply to a status code. doInBackground runs triggerActionInBackground on the worker
 * thread, and onPostExecute hands the code to the runnable on the UI thread. Caught credential,
 * service and I/O failures are logged and reported as UNKNOWN, so the runnable still receives a
 * code when the request fails.
 */
package com.amazon.comms.calling.app.experiences.actions;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.amazon.comms.calling.app.experiences.actions.runnables.TriggerActionRunnable;
import com.amazon.comms.calling.app.experiences.model.TriggerActionResponse;
import com.amazon.comms.common.network.ACMSClient;
import com.amazon.comms.log.CommsLogger;
import com.google.protobuf.ServiceException;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.auth.InvalidCredentialsException;

public class TriggerInCallApplicationAction extends AsyncTask<Void, Void, TriggerActionResponse.TriggerStatusCode> {

    private static final CommsLogger LOG = CommsLogger.getLogger(TriggerInCallApplicationAction.class);

    private String localParticipantID;
    private String callId;
    private String actionId;
    private TriggerActionRunnable runnable;

    private ACMSClient acmsClient;

    @Override
    protected TriggerActionResponse.TriggerStatusCode doInBackground(final Void... voids) {
        return triggerActionInBackground();
    }

    @Override
    protected void onPostExecute(final TriggerActionResponse.TriggerStatusCode statusCode) {
        runnable.run(statusCode);
    }

    public TriggerInCallApplicationAction(@NonNull final String localParticipantID,
                                          @NonNull final String callId,
                                          @NonNull final String actionId,
                                          @NonNull final TriggerActionRunnable runnable) {
        this.localParticipantID = localParticipantID;
        this.callId = callId;
        this.actionId = actionId;
        this.runnable = runnable;
        this.acmsClient = new ACMSClient();
    }

    /**
     * @return TriggerActionResponse.TriggerStatusCode or
     *         UNKNOWN in a failure scenario.
     */
    private TriggerActionResponse.TriggerStatusCode triggerActionInBackground() {
        // Remains null if any caught exception is thrown, which sends control to the final UNKNOWN
        // branch.
        TriggerActionResponse triggerActionResponse = null;
        try {
            triggerActionResponse = acmsClient.triggerAction(localParticipantID, callId, actionId);
        } catch (InvalidCredentialsException | ServiceException | IOException e) {
            LOG.e("Error occurred while triggering action for in-call experiences");
        }

        if (triggerActionResponse != null) {
            // An exact match through lookUp wins first; the prefix checks below run only when it
            // returns null.
            final TriggerActionResponse.TriggerStatusCode triggerStatusCode =
                    TriggerActionResponse.TriggerStatusCode.lookUp(triggerActionResponse.statusCode);
            if (triggerStatusCode != null) {
                return triggerStatusCode;
            }

            // Lowercasing with US locale rules keeps the prefix test independent of the device
            // language, so a code like "AMCxyz" or "amc_x" maps to AMC_OPT_IN_REQUIRED.
            if (triggerActionResponse.statusCode.toLowerCase(Locale.US).startsWith("amc")) {
                return TriggerActionResponse.TriggerStatusCode.AMC_OPT_IN_REQUIRED;
            }

            // Checked after the amc prefix, so a code starting with vpc in any case, and matching
            // neither earlier test, maps to VPC_IS_REQUIRED.
            if (triggerActionResponse.statusCode.toLowerCase(Locale.US).startsWith("vpc")) {
                return TriggerActionResponse.TriggerStatusCode.VPC_IS_REQUIRED;
            }

            // A code that matches neither the lookup nor either prefix falls back to UNKNOWN.
            return TriggerActionResponse.TriggerStatusCode.UNKNOWN;

        } else {
            return TriggerActionResponse.TriggerStatusCode.UNKNOWN;
        }
    }
}
