/*
 * Stand-in for the sign-in SDK's callback error (not the real thing).
 */
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public class MAPCallbackErrorException extends Exception {

    public MAPCallbackErrorException(Bundle errorBundle) {
        super(errorBundle.getString("errorMessage"));
    }
}
