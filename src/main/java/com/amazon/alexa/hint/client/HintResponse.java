/*
 * Holds a service request id and the hints returned for a request, replacing a null hint array
 * with an empty one so getHints never returns null.
 */
package com.amazon.alexa.hint.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HintResponse {
    @NonNull
    private final Hint [] mHints;
    private final String mServiceRequestId;

    HintResponse(@Nullable final String serviceRequestId, @Nullable final Hint[] hints) {
        mServiceRequestId = serviceRequestId;
        if (hints == null) {
            mHints = new Hint[0];
        } else {
            // The given array is stored as is, so later changes the caller makes to it show
            // through getHints.
            mHints = hints;
        }
    }

    @NonNull
    public Hint[] getHints() {
        return mHints;
    }

    @Nullable
    public final String getServiceRequestId() {
        return mServiceRequestId;
    }
}
