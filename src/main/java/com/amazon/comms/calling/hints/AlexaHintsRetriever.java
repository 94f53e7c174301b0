/*
 * Asks the Alexa hint service for hints tied to a calling event and reports one caption, or an
 * error message, back through a HintsCallback. Each retrieveHints call builds a request from
 * "COMMS", the event string and the "CALLING" application, then hands the service a new callback.
 * Whatever the service delivers to that callback is routed either to onSuccess or to one of
 * several handlers that are counted by annotation. The client and locale are set once at
 * construction and used by every request.
 */
package com.amazon.comms.calling.hints;

import com.amazon.alexa.hint.client.AlexaHintServiceClient;
import com.amazon.alexa.hint.client.Hint;
import com.amazon.alexa.hint.client.HintContent;
import com.amazon.alexa.hint.client.HintError;
import com.amazon.alexa.hint.client.HintRequest;
import com.amazon.alexa.hint.client.HintResponse;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.google.common.annotations.VisibleForTesting;

import java.util.Locale;

public class AlexaHintsRetriever implements HintsRetriever {

    private AlexaHintServiceClient hintServiceClient;
    private Locale locale;

    public AlexaHintsRetriever(AlexaHintServiceClient hintServiceClient, Locale locale) {
        this.hintServiceClient = hintServiceClient;
        this.locale = locale;
    }

    @Override
    public void retrieveHints(final EventType hintEvent,
            final HintsCallback hintsCallback) {
        // hintEvent.toString() returns the enum's event string, so EventType.CALL_KEYPAD sends
        // "CALL_KEYPAD". A null hintEvent would throw here before any request is sent.
        HintRequest.Builder builder = new HintRequest.Builder("COMMS", hintEvent.toString());
        builder.setApplication("CALLING");

        HintRequest hintRequest = builder.build();
        AlexaHintServiceClient.Callback hintCallback = new AlexaHintServiceClient.Callback() {
            @Count(name = "HintError", source = "HintService_Error")
            @Override
            public void onHintError(String requestId, HintError hintError) {
                //handle hint failure
                StringBuilder errorMessage = new StringBuilder();
                // The message always names the request id, while the error text is added only when
                // a HintError is supplied. For example: "Error getting hint for r1 - Error :
                // timeout".
                errorMessage.append("Error getting hint for ").append(requestId);
                if (hintError != null) {
                    errorMessage.append(" - Error : ").append(hintError.message);
                }
                hintsCallback.onError(errorMessage.toString());

            }

            @Override
            public void onHintResponse(String requestId, HintResponse hintResponse) {
                if (hintResponse != null) {
                    //if there is one or more hints, use the first one
                    Hint[] hints = hintResponse.getHints();
                    // There are three outcomes. A non-empty array yields the first hint's caption.
                    // An empty array means the user has no hints, and hintsCallback is then not
                    // invoked at all. A null array is reported as an error.
                    if ((hints != null) && (hints.length > 0)) {
                        try {
                            // Any exception from the locale lookup or from reading the caption is
                            // caught and passed on with its cause, including a null content. An
                            // exception thrown by hintsCallback.onSuccess is caught here too.
                            HintContent hintContent = hints[0].getHintContent(locale);
                            hintsCallback.onSuccess(hintContent.getCaption());
                        } catch (Exception e) {
                            handleNoHintsForLocaleError(hintsCallback, hintEvent, e);
                        }
                        //if no hints are available for the user
                    } else if ((hints != null) && (hints.length == 0)) {
                        handleNoHintsAvailableForUser();
                        //else, treat as an error
                    } else {
                        handleNoHintsForEventError(hintsCallback, hintEvent);
                    }
                    //treat null response as an error
                } else {
                    handleHintServiceError(hintsCallback, hintEvent);
                }

            }
        };

        // A fresh callback is created for each call and captures that call's hintsCallback and
        // hintEvent, so separate retrievals report to their own callers.
        hintServiceClient.getHints(hintRequest, hintCallback);
    }

    // Only logs and counts through its annotations.
    @Log(message = "No hints available for the current user")
    @Count(name = "NoHintsAvailableForUser", source = "HintService")
    @VisibleForTesting
    private void handleNoHintsAvailableForUser() {
    }

    /**
     * Passes the caught exception to the two-argument onError, so the caller receives the cause
     * along with the event name.
     */
    @Count(name = "NoHintsProvidedForLocale", source = "HintService_Error")
    private void handleNoHintsForLocaleError(HintsCallback hintsCallback,
            EventType hintEvent, Exception e) {
        hintsCallback
                .onError("Error when getting hints from response for event: " + hintEvent.toString(),
                        e);
    }

    @Count(name = "NoHintsProvidedForEvent", source = "HintService_Error")
    private void handleNoHintsForEventError(HintsCallback hintsCallback,
            EventType hintEvent) {
        hintsCallback.onError("No hints were found for event : " + hintEvent.toString());
    }

    /**
     * This uses the same metric name and source as onHintError, so null responses and service
     * errors are counted together.
     */
    @Count(name = "HintError", source = "HintService_Error")
    private void handleHintServiceError(HintsCallback hintsCallback,
            EventType hintEvent) {
        hintsCallback.onError("Received null response from hints service for event : " + hintEvent.toString());
    }
}
