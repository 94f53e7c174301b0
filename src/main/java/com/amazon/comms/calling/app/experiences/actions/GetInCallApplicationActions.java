/*
 * Fetches the in-call application actions available to one participant in one call from the ACMS
 * client off the main thread, then hands the list to a runnable. The constructor fixes
 * participant, call and callback. doInBackground calls fetchAvailableActions on the worker thread,
 * and onPostExecute passes its result to the runnable on the UI thread. Credential, service and
 * I/O failures are logged rather than thrown.
 */
package com.amazon.comms.calling.app.experiences.actions;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.amazon.comms.calling.app.experiences.actions.runnables.ApplicationActionsRunnable;
import com.amazon.comms.calling.app.experiences.model.ApplicationAction;
import com.amazon.comms.calling.app.experiences.model.GetAvailableActionsResponse;
import com.amazon.comms.common.network.ACMSClient;
import com.amazon.comms.log.CommsLogger;
import com.google.protobuf.ServiceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.auth.InvalidCredentialsException;

public class GetInCallApplicationActions extends AsyncTask<Void, Void, List<ApplicationAction>> {

    private static final CommsLogger LOG = CommsLogger.getLogger(GetInCallApplicationActions.class);

    private String localParticipantID;
    private String callId;
    private ApplicationActionsRunnable runnable;

    private ACMSClient acmsClient;

    @Override
    protected List<ApplicationAction> doInBackground(final Void... voids) {
        return fetchAvailableActions();
    }

    @Override
    protected void onPostExecute(List<ApplicationAction> result) {
        // Runs on the UI thread once doInBackground returns, so the runnable can touch views
        // directly with the fetched list.
        runnable.run(result);
    }

    public GetInCallApplicationActions(@NonNull final String localParticipantID,
                                       @NonNull final String callId,
                                       @NonNull final ApplicationActionsRunnable runnable) {
        this.localParticipantID = localParticipantID;
        this.callId = callId;
        this.runnable = runnable;
        this.acmsClient = new ACMSClient();
    }

    private List<ApplicationAction> fetchAvailableActions() {
        GetAvailableActionsResponse availableActionsResponse = null;
        try {
            // Stays null when any of the three caught exceptions is thrown, which selects the
            // empty-list branch below.
            availableActionsResponse = acmsClient.getAvailableActions(localParticipantID, callId);
        } catch (InvalidCredentialsException | ServiceException | IOException e) {
            LOG.e("StoryTime: Error occurred while retrieving available actions for in-call experiences");
        }

        // A null response yields a fresh empty list, so a failed fetch reaches the runnable as no
        // actions rather than null; otherwise the response's own actions list is returned as is.
        return availableActionsResponse == null ?
                new ArrayList<ApplicationAction>() :
                availableActionsResponse.actions;
    }
}
