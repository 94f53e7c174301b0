package com.amazon.alexa.timeoutclient.dismissible;

import android.os.ParcelUuid;

/**
 * What the timeout service may ask of a timed client: to come back to the front, or to go away
 * when its timeout runs out.
 */
public interface Dismissible {

    /**
     * The timeout service asks the client to come back to the front.
     *
     * @param clientId the id under which the client registered with the timeout service
     */
    void handleResumeRequest(ParcelUuid clientId);

    /**
     * The timeout service asks the client to go away.
     *
     * @param clientId the id under which the client registered with the timeout service
     */
    void handleDismissRequest(ParcelUuid clientId);

    /**
     * Told by a {@link GenericDismissible} when the timeout service asks it to resume or dismiss.
     */
    interface DismissibleCallback {

        void onResume();

        void onDismiss();
    }
}
