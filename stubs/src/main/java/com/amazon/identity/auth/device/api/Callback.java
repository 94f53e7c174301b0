/*
 * Stand-in for the sign-in SDK's result callback (not the real thing).
 */
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public interface Callback {
    void onSuccess(Bundle result);

    void onError(Bundle error);
}
