package com.amazon.alexa.timeoutclient.dismissible;

import android.os.ParcelUuid;

/**
 * Passes the timeout service's requests on to a {@link Dismissible.DismissibleCallback}, for
 * clients that are not an activity.
 */
public class GenericDismissible implements Dismissible {

    private final DismissibleCallback mCallback;

    public GenericDismissible(DismissibleCallback callback) {
        mCallback = callback;
    }

    @Override
    public void handleResumeRequest(ParcelUuid clientId) {
        if (mCallback != null) {
            mCallback.onResume();
        }
    }

    @Override
    public void handleDismissRequest(ParcelUuid clientId) {
        if (mCallback != null) {
            mCallback.onDismiss();
        }
    }
}
