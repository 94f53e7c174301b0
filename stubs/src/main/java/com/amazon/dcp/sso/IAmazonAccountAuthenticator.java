/*
 * Stand-in for the device OS sign-in's account authenticator interface (not the real thing): it is
 * only handed through to the sub-authenticator.
 */
package com.amazon.dcp.sso;

import android.os.IInterface;

public interface IAmazonAccountAuthenticator extends IInterface {
}
