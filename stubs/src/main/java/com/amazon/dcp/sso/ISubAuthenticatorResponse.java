/*
 * Stand-in for the device OS sign-in's sub-authenticator response interface (not the real thing):
 * how a sub-authenticator answers a request.
 */
package com.amazon.dcp.sso;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISubAuthenticatorResponse extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    void onError(int errorCode, String errorMessage) throws RemoteException;
}
